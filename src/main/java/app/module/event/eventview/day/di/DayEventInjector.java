/*
 * Single injection entry point that DayEventComponent implements for DayEventFragment.
 */
package app.module.event.eventview.day.di;

import com.galtavel.app.module.event.eventview.day.fragment.DayEventFragment;

public interface DayEventInjector {
    void inject(DayEventFragment eventFragment);
}
