/*
 * Calls the event screen's presenter makes on its view: show the flattened calendar list, open the
 * mode popup anchored at a view with the current mode, apply a mode, and show a dialog with a
 * click listener.
 */
package app.module.event.eventview.di;

import android.content.DialogInterface;
import android.view.View;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import app.format.DayViewUtils;
import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface EventViewContract<P extends BasePresenter> extends BaseView<P> {

    void showCalendars(List<CalendarSelectorAdapter.CalendarNode> items);

    void showViewTypePopup(View view, DayViewUtils.CalendarMode initialSelectedItem);

    void showViewType(DayViewUtils.CalendarMode mode);

    void showDialog(DialogInterface.OnClickListener listener);
}
