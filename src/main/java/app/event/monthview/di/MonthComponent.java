/*
 * Declares the injection entry point that gives a MonthEventFragment its presenter.
 */
package app.event.monthview.di;

import com.galtavel.app.module.event.eventview.month.fragment.MonthEventFragment;

public interface MonthComponent {
  void inject(MonthEventFragment fragment);
}
