/*
 * Keeps sync cursors in PreferenceStore under prefixed string keys, keyed by account, folder,
 * label or calendar id, and turns them into the query for the next request. The getters for
 * folders and calendars follow one order: a stored skip (paging) token wins, then a stored delta
 * token, then a freshly built default. For Outlook the default is a days-to-sync filter or a
 * calendar month window; for Gmail it is a history-id query. The literal "end_sync" stored as a
 * first-time token marks a finished initial download, and isEndSync is the check for it.
 * clearSyncState removes an account's keys together with those of the given folders and calendars,
 * so later getters rebuild their defaults.
 */
package app.sync;

import android.text.TextUtils;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.FolderItem;

import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.format.GmailHelper;
import app.prefs.PreferenceStore;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lưu và cung cấp sync token/query cho trạng thái đồng bộ: tải đầu, Gmail, Outlook,
 * contacts, cửa sổ tháng calendar.
 */
public class SyncTokens {

    /**
     * A missing key reads as "", so a new account counts as still in first-time sync until
     * markTokenSyncEnd or getDefaultSyncQuery stores "end_sync".
     */
    public static boolean isFirstTimeSync(String accountId) {
        return !isEndSync(PreferenceStore.getString("first_time_token_" + accountId, ""));
    }

    public static void clearNextPageGEvent(String accountId) {
        PreferenceStore.remove("next_page_g_event_" + accountId);
    }

    public static void clearSyncGEvent(String accountId) {
        PreferenceStore.remove("sync_g_event_" + accountId);
    }

    /**
     * Only ever set to true in this class; neither clearSyncState nor any other method here
     * removes the "end_get_g_event_" key.
     */
    public static void setEndGetGEvent(String accountId) {
        PreferenceStore.putBoolean("end_get_g_event_" + accountId, true);
    }

    /**
     * The literal is the receiver, so a null token returns false instead of throwing.
     */
    public static boolean isEndSync(String token) {
        return "end_sync".equals(token);
    }

    public static void setFirstTimeContactToken(String accountId, String firstTimeToken) {
        PreferenceStore.putString("first_time_contact_token_" + accountId, firstTimeToken);
    }

    public static void setFirstTimeEventToken(String accountId, String firstTimeToken) {
        PreferenceStore.putString("first_time_event_token_" + accountId, firstTimeToken);
    }

    public static void setFirstTimeToken(String accountId, String firstTimeToken) {
        PreferenceStore.putString("first_time_token_" + accountId, firstTimeToken);
    }

    public static void setNextPageGEvent(String accountId, String nextPageToken) {
        PreferenceStore.putString("next_page_g_event_" + accountId, nextPageToken);
    }

    public static void setSyncNotificationHistoryId(String accountId, String historyId) {
        PreferenceStore.putString("sync_notification_history_id_" + accountId, historyId);
    }

    public static void setSyncCalendarSkipToken(String calendarId, String nextPageToken) {
        PreferenceStore.putString("sync_calendar_skip_token_" + calendarId, nextPageToken);
    }

    public static void setSyncFolderSkipToken(String folderId, String nextPageToken) {
        PreferenceStore.putString("sync_folder_skip_token_" + folderId, nextPageToken);
    }

    public static void setSyncFoldersSkipToken(String accountId, String nextPageToken) {
        PreferenceStore.putString("sync_folders_skip_token_" + accountId, nextPageToken);
    }

    public static void setSyncFolderDeltaToken(String folderId, String deltaLink) {
        PreferenceStore.putString("sync_folder_delta_token_" + folderId, deltaLink);
    }

    public static void setSyncGEvent(String accountId, String nextPageToken) {
        PreferenceStore.putString("sync_g_event_" + accountId, nextPageToken);
    }

    public static void setSyncLabelHistoryId(String labelId, String historyId) {
        PreferenceStore.putString("sync_label_history_id_" + labelId, historyId);
    }

    public static void setSyncMessageHistoryId(String accountId, String historyId) {
        PreferenceStore.putString("sync_message_history_id_" + accountId, historyId);

    }

    /**
     * Removing "first_time_token_" makes the next getFirstTimeToken call rebuild through
     * getDefaultSyncQuery.
     */
    public static void clearSyncState(String accountId, List<FolderItem> folders,List<CalendarItem> calendarList) {
        PreferenceStore.remove("last_day_to_sync_" + accountId);
        PreferenceStore.remove("last_month_sync_event_" + accountId);
        PreferenceStore.remove("first_time_token_" + accountId);
        PreferenceStore.remove("sync_folders_skip_token_" + accountId);
        PreferenceStore.remove("sync_folders_delta_token_" + accountId);
        PreferenceStore.remove("first_time_contact_token_" + accountId);
        PreferenceStore.remove("sync_folder_delta_token_" + accountId);
        PreferenceStore.remove("first_time_event_token_" + accountId);
        PreferenceStore.remove("sync_label_history_id_" + accountId);
        PreferenceStore.remove("sync_message_history_id_" + accountId);
        // Both lists must be non-null; empty lists only skip the per-item cleanup.
        for (FolderItem f : folders) {
            PreferenceStore.remove("sync_folder_skip_token_" + f.id);
            PreferenceStore.remove("sync_folder_delta_token_" + f.id);
            PreferenceStore.remove("last_sync_in_folder_" + f.id);
            PreferenceStore.remove("sync_label_history_id_" + f.id);
        }
        for (CalendarItem f : calendarList) {
            PreferenceStore.remove("sync_calendar_skip_token_" + f.id);
            PreferenceStore.remove("sync_calendar_delta_token_" + f.id);
        }
    }

    /**
     * Storing "end_sync" is what getFirstTimeContactToken callers compare against with isEndSync.
     */
    public static void markContactSyncEnd(String accountId) {
        setFirstTimeContactToken(accountId, "end_sync");
    }

    public static void markEventSyncEnd(String accountId) {
        setFirstTimeEventToken(accountId, "end_sync");
    }

    /**
     * After this, isFirstTimeSync returns false for the account.
     */
    public static void markTokenSyncEnd(String accountId) {
        setFirstTimeToken(accountId, "end_sync");
    }

    /**
     * The skip token is cleared first because getCalendarSyncToken prefers it; a stale one would
     * hide the new delta link.
     */
    public static void setSyncCalendarDeltaToken(String calendarId, String deltaLink) {
        PreferenceStore.remove("sync_calendar_skip_token_" + calendarId);
        PreferenceStore.putString("sync_calendar_delta_token_" + calendarId, deltaLink);
    }

    /**
     * Ends paging without saving a delta link, so getFolderSyncQuery falls back to any earlier
     * delta token or a rebuilt query. The time is stored in milliseconds.
     */
    public static void markFolderSynced(String folderId) {
        PreferenceStore.remove("sync_folder_skip_token_" + folderId);
        PreferenceStore.putLong("sync_folder_time_" + folderId, System.currentTimeMillis());
    }

    /**
     * Clearing the skip token makes the stored delta link the next query getFolderSyncQuery
     * returns.
     */
    public static void saveFolderSyncState(String folderId, String deltaLink) {
        PreferenceStore.remove("sync_folder_skip_token_" + folderId);
        PreferenceStore.putString("sync_folder_delta_token_" + folderId, deltaLink);
        PreferenceStore.putLong("sync_folder_time_" + folderId, System.currentTimeMillis());
    }

    /**
     * Despite the parameter name, these keys use the "sync_folders_" prefix that
     * getFoldersSyncToken reads with an account id.
     */
    public static void setSyncFoldersDeltaToken(String folderId, String deltaLink) {
        PreferenceStore.remove("sync_folders_skip_token_" + folderId);
        PreferenceStore.putString("sync_folders_delta_token_" + folderId, deltaLink);
    }

    public static String getFirstTimeContactToken(String accountId) {
        return PreferenceStore.getString("first_time_contact_token_" + accountId, "");
    }

    /**
     * The built range query is only the fallback, returned when no token is stored, and it is
     * never saved here. fromBegin picks a page size of 50 instead of 200.
     */
    public static String getFirstTimeEventToken(String accountId, boolean fromBegin) {
        String fullQuery = buildCalendarRangeQuery(accountId) + (fromBegin ? "&$top=50" : "&$top=200");
        return PreferenceStore.getString("first_time_event_token_" + accountId, fullQuery);
    }

    /**
     * An empty or missing token calls getDefaultSyncQuery, which stores its result, so later calls
     * return that stored query.
     */
    public static String getFirstTimeToken(AccountItem accountItem) {
        String token = PreferenceStore.getString("first_time_token_" + accountItem.getId(), "");
        if (TextUtils.isEmpty(token)) return getDefaultSyncQuery(accountItem);
        else return token;
    }

    public static String getCalendarSyncToken(String accountId, String calendarId) {
        String query = PreferenceStore.getString("sync_calendar_skip_token_" + calendarId, "");
        if (!TextUtils.isEmpty(query)) return query;

        query = PreferenceStore.getString("sync_calendar_delta_token_" + calendarId, "");
        if (!TextUtils.isEmpty(query)) return query;

        return buildCalendarRangeQuery(accountId);
    }

    /**
     * For Gmail the fallback starts from the label's history id, or from the account's message
     * history id when none is stored for the label. Other account types get the Outlook expand
     * query plus the days filter.
     */
    public static String getFolderSyncQuery(AccountItem accountItem, String folderId) {
        String query = PreferenceStore.getString("sync_folder_skip_token_" + folderId, "");
        if (!TextUtils.isEmpty(query)) return query;

        query = PreferenceStore.getString("sync_folder_delta_token_" + folderId, "");
        if (!TextUtils.isEmpty(query)) return query;

        if (accountItem.accountType == AccountType.GMAIL) {
            return String.format("?startHistoryId=%1$s&labelId=%2$s&maxResults=100",
                    getLabelHistoryId(accountItem.getId(), folderId), GmailHelper.stripLabelKey(accountItem.getId(), folderId));
        }

        return "?&$expand=Microsoft.OutlookServices.EventMessage/Event,Attachments($select=Id,Name,ContentType,IsInline,Size),SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')" + buildSyncDaysFilter(accountItem.getId());
    }

    /**
     * "?" is a bare query with no parameters, used when neither a skip nor a delta token is
     * stored.
     */
    public static String getFoldersSyncToken(String accountId) {
        String query = PreferenceStore.getString("sync_folders_skip_token_" + accountId, "");
        if (!TextUtils.isEmpty(query)) return query;

        query = PreferenceStore.getString("sync_folders_delta_token_" + accountId, "");
        if (!TextUtils.isEmpty(query)) return query;

        return "?";
    }

    /**
     * Builds the next first-time mail query from the days-to-sync setting (default 60) and the
     * stored last-day bound, then saves it as the first-time token.
     */
    public static String getDefaultSyncQuery(AccountItem accountItem) {
        int dayToSync = PreferenceStore.getInt("key_days_sync" + accountItem.getId(), 60);
        // afterCal is midnight dayToSync days ago; milliseconds are left unchanged.
        Calendar afterCal = Calendar.getInstance();
        afterCal.add(Calendar.DAY_OF_MONTH, -dayToSync);
        afterCal.set(Calendar.HOUR_OF_DAY, 0);
        afterCal.set(Calendar.MINUTE, 0);
        afterCal.set(Calendar.SECOND, 0);

        int lastDayToSyncInSeconds = AccountManager2.getLastDayToSync(accountItem.getId());
        // The 1000L multiplier promotes the math to long; multiplying the int seconds by an int
        // 1000 would overflow for current dates.
        Date beforeDate = new Date(lastDayToSyncInSeconds * 1000L);

        String query = "";

        if (accountItem.accountType == AccountType.GMAIL) {
            query = "?includeSpamTrash=true&maxResults=100";
        } else if (accountItem.accountType == AccountType.OUTLOOK) {
            query = "?$top=200&$expand=Microsoft.OutlookServices.EventMessage/Event,Attachments($select=Id,Name,ContentType,IsInline,Size),SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')";
        }

        // With a setting of 99 no lower bound is added; the else-if branch below handles that
        // case.
        if (dayToSync != 99) {
            // A new window is fetched when no bound is stored or the stored bound is not earlier
            // than afterCal. For example, raising the setting from 60 to 90 days puts afterCal
            // before the stored 60-day bound, so the query covers only the range from 90 days ago
            // up to that bound. Lowering it from 90 to 60 leaves the stored bound earlier than
            // afterCal, which yields "end_sync".
            if (lastDayToSyncInSeconds == 0 || !beforeDate.before(afterCal.getTime())) {
                if (accountItem.accountType == AccountType.GMAIL) {
                    // The Gmail q value opens a quote here and closes it after the optional
                    // before: clause.
                    query += "&q=\"after:" + DateTimeUtils.formatIso(afterCal.getTime());
                    if (lastDayToSyncInSeconds != 0 && beforeDate.after(afterCal.getTime())) {
                        query += " AND before:" + DateTimeUtils.formatIso(beforeDate);
                    }
                    query += "\"";
                } else if (accountItem.accountType == AccountType.OUTLOOK) {
                    query += "&$filter=ReceivedDateTime ge " + DateTimeUtils.formatDefault(afterCal.getTime());
                    if (lastDayToSyncInSeconds != 0 && beforeDate.after(afterCal.getTime())) {
                        query += " AND ReceivedDateTime lt " + DateTimeUtils.formatDefault(beforeDate);
                    }
                    query += "&$orderby=ReceivedDateTime desc";
                }
                // afterCal becomes the stored bound, so the next call only fetches older mail if
                // the setting is raised again.
                AccountManager2.setLastDayToSync(accountItem.getId(), DateTimeUtils.millisToSeconds(afterCal.getTimeInMillis()));
            } else {
                query = "end_sync";
            }
        } else if (lastDayToSyncInSeconds != 0) {
            if (accountItem.accountType == AccountType.GMAIL) {
                query += "&q=\"before:" + DateTimeUtils.formatIso(beforeDate) + "\"";
            } else if (accountItem.accountType == AccountType.OUTLOOK) {
                query += "&$filter=ReceivedDateTime lt " + DateTimeUtils.formatDefault(beforeDate);
                query += "&$orderby=ReceivedDateTime desc";
            }
        }
        // Every result is stored, including "end_sync", so choosing "end_sync" also makes
        // isFirstTimeSync return false.
        setFirstTimeToken(accountItem.getId(), query);
        return query;
    }

    /**
     * The time is zeroed before the days are subtracted, so the filter starts at midnight;
     * milliseconds are left unchanged.
     */
    public static String buildReceivedSinceQuery(int days) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return "&$filter=ReceivedDateTime ge " + DateTimeUtils.formatDefault(cal.getTime());
    }

    public static String getNextPageGEvent(String accountId) {
        return PreferenceStore.getString("next_page_g_event_" + accountId, "");
    }

    /**
     * Đọc history id đã lưu cho notification; mặc định lấy message history id.
     */
    public static long getNotificationHistoryId(String accountId) {
        // The message history id is the fallback for an unset notification id. If both are empty,
        // Integer.MAX_VALUE is returned.
        String messageHistoryId = getMessageHistoryId(accountId);

        String notificationId = PreferenceStore.getString("sync_notification_history_id_" + accountId, messageHistoryId);
        if (TextUtils.isEmpty(notificationId)) {
            return Integer.MAX_VALUE;
        } else {
            // Long.parseLong throws NumberFormatException if the stored value is not numeric.
            return Long.parseLong(notificationId);
        }
    }

    public static String buildSyncDaysFilter(String accountId) {
        int days = PreferenceStore.getInt("key_days_sync" + accountId, 60);
        // A setting of 99 adds no date filter, matching the branch in getDefaultSyncQuery.
        if (days == 99) return "";
        return buildReceivedSinceQuery(days);
    }

    public static String getFolderDeltaToken(String folderId) {
        return PreferenceStore.getString("sync_folder_delta_token_" + folderId, "");
    }

    /**
     * Both ends are first moved to the first day of the current month at midnight, then shifted by
     * the configured month offsets. SYNC_EVENT_PROPERTY receives the start date first and the end
     * date second.
     */
    public static String buildCalendarRangeQuery(String accountId) {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        cal.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS);
        Date startDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_NEXT);

        Date endDate = cal.getTime();

        return String.format(OutlookField.Event.Sync.SYNC_EVENT_PROPERTY, DateTimeUtils.formatDefault(startDate), DateTimeUtils.formatDefault(endDate));
    }

    public static String getSyncGEvent(String eventid) {
        return PreferenceStore.getString("sync_g_event_" + eventid, "");
    }

    public static String getLabelHistoryId(String accountId, String labelId) {
        String historyId = PreferenceStore.getString("sync_label_history_id_" + labelId, "");
        if (historyId.isEmpty()) {//  chưa sync gmail label thì lấy history từ my email
            historyId = getMessageHistoryId(accountId);
        }
        // The result can still be empty when neither the label history id nor the message history
        // id is stored.
        return historyId;
    }

    public static String getMessageHistoryId(String eventid) {
        return PreferenceStore.getString("sync_message_history_id_" + eventid, "");
    }

    public static boolean isGEventEnd(String accountId) {
        // Defaults to false until setEndGetGEvent has run for the account.
        return PreferenceStore.getBoolean("end_get_g_event_" + accountId, false);
    }
}
