/*
 * View contract for the week screen. Its only addition to the base view is a callback that
 * receives the loaded list of events.
 */
package app.module.event.eventview.week.di;

import com.galtavel.app.data.model.item.EventItem;
import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface WeekView<P extends BasePresenter> extends BaseView<P> {

    void showEvents(List<EventItem> eventItems);
}
