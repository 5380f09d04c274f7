/*
 * Returns fixed action strings for broadcasts. Each getter returns one literal, so a sender and
 * its receiver agree by calling the same getter.
 */
package app.constants;

public class BroadcastActions {
    public static String getNetworkChangeAction() {
        return "com.example.calendarapp.network.change";
    }

    public static String getNotifUpdateAction() {
        return "com.example.calendarapp.notif.update";
    }

    public static String getScheduleCompleteAction() {
        return "com.example.calendarapp.message.schedule.complete";
    }
}
