/*
 * Declares the one injection point, which gives a MonthFragment its month presenter.
 */
package app.module.event.month.di;

import com.galtavel.app.module.event.eventview.month.viewpager.MonthFragment;

public interface MonthComponent {

  void inject(MonthFragment monthFragment);

}
