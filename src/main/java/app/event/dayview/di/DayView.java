/*
 * View contract for the day screen, to which DayPresenter pushes a loaded list of event items
 * through showDayEvents.
 */
package app.event.dayview.di;

import app.mvp.BasePresenter;
import app.mvp.BaseView;
import com.galtavel.app.data.model.item.EventItem;

import java.util.List;

public interface DayView<P extends BasePresenter> extends BaseView<P> {

  void showDayEvents(List<EventItem> data);
}
