/*
 * Holds the callbacks that ListPresenter.loadEvents drives: two progress flags, plus showEvents
 * for the fetched events and the presenter's all-day flag.
 */
package app.event.listview.di;

import app.mvp.BasePresenter;
import app.mvp.BaseView;
import com.galtavel.app.data.model.item.EventItem;

import java.util.List;

public interface ListView<P extends BasePresenter> extends BaseView<P> {
    void setLoading(boolean isLoading);
    void setRefreshing(boolean isRefreshing);
    void showEvents(List<EventItem> data,boolean allDayOnly);

}
