/*
 * View side of the day strip: the presenter passes it the full day list, then the position to
 * scroll to.
 */
package app.module.event.eventview.day.di;

import app.event.model.DayItem;
import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface DayEventContract<P extends BasePresenter> extends BaseView<P> {

    void showDays(List<DayItem> dayItems);

    void scrollToPosition (int position);

}
