/*
 * Contract between CreateEventPresenter and the event editing screen. The presenter pushes times,
 * reminder, calendar and attendee suggestions through the show and set methods, then reads the
 * user's input back through the getters when saving. It also inherits event list display from
 * EventListView.
 */
package app.feature.mail.ui.event.create;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.RecipientItem;

import app.feature.mail.ui.event.EventListView;
import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface CreateEventView<E extends BasePresenter> extends BaseView<E>, EventListView {

    void showTimeRangeError(int startTime, int endTime);
    void closeWithResult(String eventId);
    void showEventDetails(EventItem event, AccountItem selectedAccount);
    void showAttendees(List<RecipientItem> recipientList);
    void showReminder(int minutesBeforeStart);
    void showStartEnd(int start, int end);
    void showTimeRange(int startTime, int endTime);
    void showCalendars(List<CalendarSelectorAdapter.CalendarNode> calendarList,
                       String selectedId);

    void showCalendarError();
    void setReminderEnabled(boolean enabled, int minutesBeforeStart);
    void setCalendarInfo(String id, String accountEmail,
                         String calendarName, boolean isExistingCalendar
    );

    /**
     * False means nothing to save, so confirmDiscardChanges shows no dialog.
     */
    boolean isSaveAllowed();

    String getCalendarId();

    /**
     * saveEvent may append entries to the returned list for Gmail accounts.
     */
    List<RecipientItem> getAttendees();

    String getBody();

    String getLocation();

    boolean isAllDay();

    /**
     * When this returns false, validateAndSave saves nothing.
     */
    boolean hasAttendees();
}
