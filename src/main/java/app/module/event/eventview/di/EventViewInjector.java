/*
 * Single injection entry point EventViewComponent implements for EventViewActivity.
 */
package app.module.event.eventview.di;

import com.galtavel.app.module.event.eventview.EventViewActivity;

public interface EventViewInjector {
    void inject(EventViewActivity eventViewActivity);
}
