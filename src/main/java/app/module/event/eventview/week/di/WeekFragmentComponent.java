/*
 * Declares the single injection entry point that the generated week component implements for a
 * WeekFragment.
 */
package app.module.event.eventview.week.di;

import com.galtavel.app.module.event.eventview.week.viewpager.WeekFragment;

public interface WeekFragmentComponent {
    void inject(WeekFragment weekFragment);
}
