/*
 * View contract for showing a loaded event list under a date label and switching a progress bar's
 * loading state.
 */
package app.feature.mail.ui.event;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtavel.app.data.model.item.EventItem;

import java.util.List;

public interface EventListView {

    void showEvents(List<EventItem> eventList, TextView dateText);
    void setLoading(ProgressBar progressBar, boolean loading);
}
