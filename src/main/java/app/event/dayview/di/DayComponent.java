/*
 * Declares the single injection entry point that gives a DayFragment its presenter.
 */
package app.event.dayview.di;

import com.galtavel.app.module.event.eventview.day.viewpager.DayFragment;

public interface DayComponent {
  void inject(DayFragment fragment);
}
