/*
 * Declares the one injection point, which gives a WeekEventFragment its week presenter.
 */
package app.module.event.week.di;

import com.galtavel.app.module.event.eventview.week.fragment.WeekEventFragment;

public interface WeekComponent {

  void inject(WeekEventFragment weekEventFragment);

}
