/*
 * View contract for the contact events screen: loading and refresh indicators, showing a list or a
 * single event, and an error display that takes a string.
 */
package app.contact.event;

import com.galtavel.app.data.model.item.EventItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

/** Provides interface of contact events */
public interface ContactEventView<P extends BasePresenter> extends BaseView<P> {

    void setLoading(boolean isLoading);

    void setRefreshing(boolean refreshing);

    void showEvents(List<EventItem> items, boolean loadAll);

    void showEvent(EventItem event);

    void showError2(String errorMessage);
}
