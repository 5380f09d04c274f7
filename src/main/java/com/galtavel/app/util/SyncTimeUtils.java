package com.galtavel.app.util;

import app.format.DateTimeUtils;
import app.prefs.PreferenceStore;

/**
 * Receive time (epoch seconds) of the oldest message loaded so far, per account and per folder,
 * kept in the preferences. Paging to older mail asks for messages received before it; until a page
 * has been stored it is the current time.
 */
public final class SyncTimeUtils {

    static final String ACCOUNT_OLDEST_TIME = "sync_oldest_time_account_";
    static final String FOLDER_OLDEST_TIME = "sync_oldest_time_folder_";

    private SyncTimeUtils() {
    }

    public static int getAccountOldestTime(String accountId) {
        return PreferenceStore.getInt(ACCOUNT_OLDEST_TIME + accountId, DateTimeUtils.nowSeconds());
    }

    public static void setAccountOldestTime(String accountId, int time) {
        PreferenceStore.putInt(ACCOUNT_OLDEST_TIME + accountId, time);
    }

    /**
     * Folder ids are unique across accounts (Gmail label keys carry the account id), so the folder
     * id alone keys the value; accountId is taken for symmetry with the account form.
     */
    public static int getFolderOldestTime(String accountId, String folderId) {
        return PreferenceStore.getInt(FOLDER_OLDEST_TIME + folderId, DateTimeUtils.nowSeconds());
    }

    public static void setFolderOldestTime(String folderId, int time) {
        PreferenceStore.putInt(FOLDER_OLDEST_TIME + folderId, time);
    }
}
