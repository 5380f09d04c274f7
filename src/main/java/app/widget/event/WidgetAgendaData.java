/*
 * Holds one widget's agenda selection: an account, a show-all flag, and a list of calendars each
 * paired with its checked state.
 */
package app.widget.event;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.CalendarItem;

import app.api.auth.BaseItem;

import java.util.List;

public class WidgetAgendaData extends BaseItem {
    public AccountItem account;
    public boolean showAll;
    public List<CalendarSelection> calendars;

    public WidgetAgendaData(AccountItem account, boolean showAll, List<CalendarSelection> calendars) {
        this.account = account;
        this.showAll = showAll;
        this.calendars = calendars;
    }

    /**
     * Pairs one calendar with whether it is checked.
     */
    public static class CalendarSelection {
        public CalendarItem calendar;
        public boolean isChecked;

        public CalendarSelection(CalendarItem calendar, boolean isChecked) {
            this.calendar = calendar;
            this.isChecked = isChecked;
        }
    }
}
