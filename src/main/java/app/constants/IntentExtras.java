/*
 * Returns fixed key strings for extras. A value stored under one getter's key is found only by
 * code that reads it with the same getter or the same literal.
 */
package app.constants;

public class IntentExtras {

    public static String getBroadcastActionKey() {
        return "broadcase_action";
    }

    public static String getMessageItemKey() {
        return "message_item";
    }

    public static String getIsStateOnlineKey() {
        return "is_state_online";
    }

    public static String getContactItemKey() {
        return "contact_item";
    }

    public static String getEventItemKey() {
        return "event_item";
    }

    public static String getConversationIdKey() {
        return "conversation_id";
    }

    public static String getNotificationMessageIdKey() {
        return "notification_message_id";
    }

    /**
     * This string differs from the one getConversationIdKey returns, so both identifiers can be
     * carried side by side without overwriting each other.
     */
    public static String getNotificationConversationIdKey() {
        return "notification_conversation_id";
    }

    public static String getNotificationEventIdKey() {
        return "notification_event_id";
    }

    public static String getSchedulerEventIdKey() {
        return "scheduler_event_id";
    }

    public static String getIsRemindEventKey() {
        return "is_remind_event";
    }
}
