/*
 * Keeps per-account state for a mail and calendar app in two stores: a Realm database holding
 * accounts, calendars, messages, events, contacts, drafts and message-folder links, and
 * PreferenceStore keys built from a fixed prefix plus an account, folder, calendar or mail-address
 * id. Each Realm method opens the default instance, queries it, builds plain item objects such as
 * AccountItem or CalendarItem, and closes the instance before returning. getProfile gathers every
 * stored account into a ProfileItem. buildUserVO, syncUserSettings and saveUserSettings move
 * settings between preferences and a UserVO, whose cached JSON is used to detect changes.
 * deleteAccount removes an account together with its Realm records, pending reminders and
 * preferences.
 */
package app.format;

import android.content.Context;
import android.text.TextUtils;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.model.item.SignatureItem;
import com.galtavel.app.data.model.vo.amos.UserVO;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.calendar.model.CalendarRecord;
import app.calendar.model.EventModel;
import app.constants.PreferenceKeys;
import app.constants.ReminderOption;
import app.data.account.RealmAccountModel;
import app.data.contact.RealmContactModel;
import app.data.model.sync.DraftRecord;
import app.data.model.sync.MessageFolderEntity;
import app.data.realm.MessageRecord;
import app.notification.NotificationHelper;
import app.prefs.PreferenceStore;
import app.sync.SyncTokens;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AccountManager2 {


  /**
   * Returns without changes when no account with this id is stored. Messages whose receivedTime is
   * strictly below the cutoff are deleted, and a message at exactly the cutoff is kept.
   */
  public static void deleteMessagesBefore(Calendar sinceTime, String accountID) {
    Realm realm = Realm.getDefaultInstance();
    RealmQuery<RealmAccountModel> query = realm.where(RealmAccountModel.class);
    query.equalTo("id", accountID);
    if (query.findFirst() == null) {
      realm.close();
      return;
    }
    // Realm writes must run inside a transaction, so it is opened before the query whose results
    // deleteChildren removes.
    realm.beginTransaction();
    RealmQuery<MessageRecord> query2 = realm.where(MessageRecord.class);
    query2.equalTo("accountId", accountID);
    // The cutoff goes through DateTimeUtils.millisToSeconds before it is compared, so it is on the
    // same scale as the stored receivedTime values.
    query2.lessThan("receivedTime", DateTimeUtils.millisToSeconds(sinceTime.getTimeInMillis()));
    RealmResults<MessageRecord> msgs = query2.findAll();
    for (final MessageRecord message : msgs) {
      message.deleteChildren();
    }
    realm.commitTransaction();
    realm.close();
  }

  public static void clearReLoginFlag(String accountID, AccountType type) {
    // The key joins the account id and the type's value, so one id has a separate flag for each
    // AccountType. markNeedReLogin and isNeedReLogin build the identical key.
    String key = "key_need_to_re_login_" + accountID + "_" + type.value;
    PreferenceStore.putBoolean(key, false);
  }

  public static void setAccountFilter(String accountId, boolean isFiltered) {
    PreferenceStore.putBoolean("key_account_filter_id_" + accountId, isFiltered);
  }

  public static void setAccountNotify(String accountId, boolean isNotified) {
    PreferenceStore.putBoolean("key_account_notify_id_" + accountId, isNotified);
  }

  public static void setColorTable(String mailAddress, int colorID) {
    PreferenceStore.putInt("key_color_table_" + mailAddress, colorID);
  }

  public static void setLastMonthSyncEvent(String accountID, String timeStamp) {
    PreferenceStore.putString("last_month_sync_event_" + accountID, timeStamp);
  }

  /**
   * getLastSyncInFolder reads this back and treats 0 as unset, falling back to the account's day
   * count.
   */
  public static void setLastSyncInFolder(String folderID, int sinceDay) {
    PreferenceStore.putInt("last_sync_in_folder_" + folderID, sinceDay);
  }

  public static void setLastDayToSync(String accountId, int dayCount) {
    PreferenceStore.putInt("last_day_to_sync_" + accountId, dayCount);
  }

  public static void setLastViewAccountId(String accountId) {
    // A null or empty id removes the key instead of storing "", so getLastViewAccountId returns
    // null in that case.
    if (TextUtils.isEmpty(accountId)) PreferenceStore.remove("key_last_view_account_id");
    else PreferenceStore.putString("key_last_view_account_id", accountId);
  }

  public static void setMuteConversations(String accountId, String conversations) {
    PreferenceStore.putString("key_mute_conversations_" + accountId, conversations);
  }

  public static void setNoSyncFolders(String accountID, String strFolders) {
    PreferenceStore.putString("key_no_sync_folders_" + accountID, strFolders);
  }

  public static void markNeedReLogin(String accountID, AccountType type) {
    String key = "key_need_to_re_login_" + accountID + "_" + type.value;
    PreferenceStore.putBoolean(key, true);
  }

  public static void setUserId(String userId) {
    PreferenceStore.putString("key_user_id", userId);
  }

  public static void setFolderAllSynced(String folderID, boolean isAll) {
    PreferenceStore.putBoolean("key_folder_is_all_synced_" + folderID, isAll);
  }

  /**
   * copyToRealmOrUpdate inserts the account or replaces the stored one with the same primary key,
   * so saving an existing account overwrites it.
   */
  public static void saveAccount(AccountItem account) {
    Realm realm = Realm.getDefaultInstance();
    RealmAccountModel realmAcc = new RealmAccountModel(account);
    realm.beginTransaction();
    realm.copyToRealmOrUpdate(realmAcc);
    realm.commitTransaction();
    realm.close();
  }

  /**
   * Does nothing when buildUserVO returns null, that is when no accounts are stored. Otherwise the
   * current settings are serialized to JSON and compared with the last cached JSON. Only when they
   * differ is the new JSON cached, the upload flag set and the settings upload service started.
   */
  public static void syncUserSettings(Context context) {
    String old = PreferenceStore.getString(PreferenceKeys.getSettingsLatestKey(), "");
    UserVO userVO = buildUserVO();
    if (userVO == null) return;
    String newSettings = PreferenceStore.toJson(userVO);
    boolean same = TextUtils.equals(newSettings, old);
    if (!same) {
      PreferenceStore.putString(PreferenceKeys.getSettingsLatestKey(), newSettings);
      PreferenceStore.putBoolean(PreferenceKeys.getUploadSettingsKey(), true);
      SyncDataService.startSettingsUpload(context);
    }
  }

  /**
   * The calendar re-login flag is read and then cleared before anything else is checked, so it is
   * reset even when the method returns false early. Returns true only when at least one Gmail
   * account was deleted. An empty account list or a cleared flag gives false without deleting
   * anything.
   */
  public static boolean reLoginGmailAccounts(ProfileItem profile) {
    boolean isNeedLogin = isReLoginForCalendar();
    setReLoginForCalendar(false);
    List<AccountItem> accounts = profile.getAccounts();
    boolean haveGmail = false;
    if (accounts.isEmpty() || !isNeedLogin) return false;

    for (final AccountItem account : accounts) {
      // Gmail accounts are deleted locally.
      if (account.accountType == AccountType.GMAIL) {
        deleteAccount(account.getId());
        haveGmail = true;
      }
    }
    return haveGmail;
  }

  public static AccountItem getAccountById(String id) {
    // A null id returns null without opening Realm. The found record is turned into an AccountItem
    // before realm.close, because Realm objects cannot be read after their instance is closed.
    if (id == null) return null;

    AccountItem account = null;
    Realm realm = Realm.getDefaultInstance();
    RealmQuery<RealmAccountModel> query = realm.where(RealmAccountModel.class);
    query.equalTo("id", id);
    final RealmAccountModel accountEntity = query.findFirst();
    if (accountEntity != null) {
      account = new AccountItem(accountEntity);
    }
    realm.close();
    return account;
  }

  public static AccountItem getAccountByEmail(String email) {
    if (email == null) return null;

    AccountItem found = null;
    Realm realm = Realm.getDefaultInstance();
    RealmQuery<RealmAccountModel> query = realm.where(RealmAccountModel.class);
    query.equalTo("email", email);
    final RealmAccountModel account = query.findFirst();
    if (account != null) {
      found = new AccountItem(account);
    }
    realm.close();
    return found;
  }

  public static CalendarItem getCalendarById(String calendarId) {
    if (calendarId == null) return null;

    CalendarItem found = null;
    Realm realm = Realm.getDefaultInstance();
    RealmQuery<CalendarRecord> query = realm.where(CalendarRecord.class);
    query.equalTo("id", calendarId);
    CalendarRecord calendar = query.findFirst();
    if (calendar != null) {
      found = new CalendarItem(calendar);
    }
    realm.close();
    return found;
  }

  public static int getColorTable(String mailAddress) {
    // Returns -1 when no color has been stored for this address.
    return PreferenceStore.getInt("key_color_table_" + mailAddress, -1);
  }

  public static String getLastMonthSyncEvent(String accountID) {
    return PreferenceStore.getString("last_month_sync_event_" + accountID, "");
  }

  /**
   * The folder's own value wins, and 0 falls through to the account value. For example, a folder
   * value of 7 returns 7, while an unset folder with last_day_to_sync_ of 30 returns 30. When
   * neither is set, the result is 0. accountId is used only for the fallback.
   */
  public static int getLastSyncInFolder(String accountId, String folderId) {
    int days = PreferenceStore.getInt("last_sync_in_folder_" + folderId, 0);
    if (days != 0) return days;
    days = getLastDayToSync(accountId);
    return days;
  }

  public static int getLastDayToSync(String accountId) {
    return PreferenceStore.getInt("last_day_to_sync_" + accountId, 0);
  }

  public static String getLastViewAccountId() {
    // A missing or empty stored id both come back as null.
    String s = PreferenceStore.getString("key_last_view_account_id", "");
    if (TextUtils.isEmpty(s)) return null;
    return s;
  }

  /**
   * Builds a two-level list with one header node per account email, whose children are that
   * account's calendars. In popup mode, calendars with canEdit false are left out. Accounts left
   * with no calendars get no header. The first header starts expanded.
   */
  public static List<CalendarSelectorAdapter.CalendarNode> buildCalendarSelectorItems(final boolean isPopup) {
    List<CalendarSelectorAdapter.CalendarNode> listHeaders = new ArrayList<>();
    List<AccountItem> accounts = getProfile().getAccounts();
    for (final AccountItem acc : accounts) {

      List<CalendarItem> calendars = acc.getCalendars();
      String key = acc.getEmail();
      List<CalendarSelectorAdapter.CalendarNode> childNodes = null;
      if (calendars != null && !calendars.isEmpty()) {
        childNodes = new ArrayList<>();
        for (final CalendarItem calendar : calendars) {
          if (isPopup && !calendar.canEdit) continue;

          // The flag passed into each node comes from DayViewUtils.isCalendarEnabled for the
          // calendar id, not from isDefaultCalendar.
          boolean isDefault = DayViewUtils.isCalendarEnabled(calendar.id);
          // The default calendar's node uses the account email as its label in place of the
          // CalendarItem and is inserted at index 0. If several calendars are flagged default, the
          // last one seen ends up first.
          if (calendar.isDefaultCalendar) {
            // The default calendar is listed first.
            childNodes.add(0, new CalendarSelectorAdapter.CalendarNode(key, calendar.id, key, isDefault));
          } else {
            childNodes.add(new CalendarSelectorAdapter.CalendarNode(key, calendar, isDefault));
          }
        }
      }

      if (childNodes != null && childNodes.size() > 0) {
        listHeaders.add(new CalendarSelectorAdapter.CalendarNode(key, key, acc.getEmail(), childNodes));
      }
    }
    // Only the first account header is marked expanded.
    if (!listHeaders.isEmpty()) listHeaders.get(0).expanded = true;
    return listHeaders;
  }

  /**
   * Returns null when there is no profile or no account. Otherwise it adds one SignatureItem per
   * account email and copies each setting from preferences, using the default shown when a key is
   * missing. These keys are the ones saveUserSettings writes.
   */
  public static UserVO buildUserVO() {
    ProfileItem profile = getProfile();
    if (profile == null) return null;

    List<AccountItem> accounts = profile.getAccounts();
    if (accounts.isEmpty()) return null;

    String userId = profile.getUserId();
    UserVO userVO = new UserVO(userId);
    for (AccountItem acc : accounts) {
      SignatureItem signature = new SignatureItem(acc.getEmail(), acc.signature);
      userVO.getSignatureMail().add(signature);
    }

    userVO.setSwipeMailLeft(PreferenceStore.getInt("key_swipe_left_action", 31003));
    userVO.setSwipeMailRight(PreferenceStore.getInt("key_swipe_right_action", 31004));
    userVO.setDefaultMailSort(PreferenceStore.getInt("key_default_sort", 800));

    userVO.setDefaultCalendarView(PreferenceStore.getInt(PreferenceKeys.getDefaultViewEventKey(), PreferenceKeys.getDefaultListView()));
    userVO.setWeekCalendarStartDay(PreferenceStore.getInt(PreferenceKeys.getStartWeekKey(), PreferenceKeys.getSyncVersion()));

    userVO.setReminderEventCreate(PreferenceStore.getInt(PreferenceKeys.getRemindCreateKey(), ReminderOption.Minutes10Before.minutes));
    userVO.setReminderEventAllDay(PreferenceStore.getInt(PreferenceKeys.getRemindAllDayKey(), ReminderOption.Hour3Before.minutes));

    userVO.setAlertSound(PreferenceStore.getBoolean("key_alert_sound", true));
    userVO.setAlertVibration(PreferenceStore.getBoolean("key_alert_vibration", true));
    userVO.setAlertLED(PreferenceStore.getBoolean("key_alert_led", true));

    userVO.setQuite(PreferenceStore.getBoolean("key_disturb_on_off", false));
    userVO.setQuiteTimeFrom(PreferenceStore.getInt("key_disturb_time_from", 1380));
    userVO.setQuiteTimeTo(PreferenceStore.getInt("key_disturb_time_to", 420));

    return userVO;
  }

  public static String getMuteConversations(String accountId) {
    // The default when nothing is stored is ",".
    return PreferenceStore.getString("key_mute_conversations_" + accountId, ",");
  }

  public static String getNoSyncFolders(String accountID) {
    return PreferenceStore.getString("key_no_sync_folders_" + accountID, "");
  }

  /**
   * With no stored accounts, it removes the stored user id and returns null, so callers must check
   * for null. Otherwise every account becomes an AccountItem before the instance is closed. The
   * user id comes from preferences and is "" if unset.
   */
  public static ProfileItem getProfile() {
    List<AccountItem> accounts = new ArrayList<>();
    Realm realm = Realm.getDefaultInstance();
    RealmQuery<RealmAccountModel> query = realm.where(RealmAccountModel.class);
    RealmResults<RealmAccountModel> realmAccounts = query.findAll();

    if (realmAccounts.isEmpty()) {
      realm.close();
      PreferenceStore.remove("key_user_id");
      return null;
    }

    for (final RealmAccountModel account : realmAccounts) {
      AccountItem acc = new AccountItem(account);
      accounts.add(acc);
    }
    realm.close();

    String userId = getUserId();
    return new ProfileItem(userId, accounts);
  }

  /**
   * Falls back to the app's default signature string in several cases: userVo is null, its
   * settings are null, its signature list is null or empty, or no entry matches accountEmail. The
   * first entry whose email matches wins.
   */
  public static String getSignature(UserVO userVo, String accountEmail) {
    String signature = DisplayUtils.getAppString(R.string.default_signature);
    if (userVo == null) return signature;
    if (userVo.settings == null) return signature;
    List<SignatureItem> signatures = userVo.getSignatureMail();
    if (signatures == null || signatures.isEmpty()) return signature;

    for (SignatureItem item : signatures) {
      if (TextUtils.equals(item.getEmail(), accountEmail)) {
        return item.getSignature();
      }
    }

    return signature;
  }

  public static String getUserId() {
    return PreferenceStore.getString("key_user_id", "");
  }

  /**
   * Writes nothing when isSync is true, or when userVO or its settings is null. Otherwise it
   * stores the JSON under the key syncUserSettings compares against, then copies each setting into
   * the same preference keys buildUserVO reads.
   */
  public static void saveUserSettings(UserVO userVO, boolean isSync) {
    if (!isSync && userVO != null && userVO.settings != null) {
      String settingsStr = PreferenceStore.toJson(userVO);
      PreferenceStore.putString(PreferenceKeys.getSettingsLatestKey(), settingsStr);
      PreferenceStore.putInt("key_swipe_left_action", userVO.getSwipeMailLeft());
      PreferenceStore.putInt("key_swipe_right_action", userVO.getSwipeMailRight());
      PreferenceStore.putInt("key_default_sort", userVO.getDefaultMailSort());

      PreferenceStore.putInt(PreferenceKeys.getDefaultViewEventKey(), userVO.getDefaultCalendarView());
      PreferenceStore.putInt(PreferenceKeys.getStartWeekKey(), userVO.getWeekCalendarStartDay());

      PreferenceStore.putInt(PreferenceKeys.getRemindCreateKey(), userVO.getReminderEventCreate());
      PreferenceStore.putInt(PreferenceKeys.getRemindAllDayKey(), userVO.getReminderEventAllDay());

      PreferenceStore.putBoolean("key_alert_sound", userVO.isAlertSound());
      PreferenceStore.putBoolean("key_alert_vibration", userVO.isAlertVibration());
      PreferenceStore.putBoolean("key_alert_led", userVO.isAlertLED());
      PreferenceStore.putBoolean("key_disturb_on_off", userVO.isQuite());
      PreferenceStore.putInt("key_disturb_time_from", userVO.getQuiteTimeFrom());
      PreferenceStore.putInt("key_disturb_time_to", userVO.getQuiteTimeTo());
    }
  }

  public static boolean isAccountFilterEnabled(String accountId) {
    // Unset accounts count as enabled, so the default is true.
    return PreferenceStore.getBoolean("key_account_filter_id_" + accountId, true);
  }

  public static boolean isAccountNotifyEnabled(String accountId) {
    return PreferenceStore.getBoolean("key_account_notify_id_" + accountId, true);
  }

  public static boolean isFolderAllSynced(String folderID) {
    // Unset folders count as not fully synced.
    return PreferenceStore.getBoolean("key_folder_is_all_synced_" + folderID, false);
  }

  public static boolean isReLoginForCalendar() {
    // The default is true, so on fresh preferences reLoginGmailAccounts will act on its first
    // call.
    return PreferenceStore.getBoolean("key_re_login_for_calendar", true);
  }

  /**
   * Clears every preference and then stores the calendar re-login flag as false. That write has to
   * come after clear: without it, the flag would read its default of true, and a later
   * reLoginGmailAccounts would delete Gmail accounts. Realm data is not touched here.
   */
  public static void logout(final Context context) {
    PreferenceStore.clear();
    setReLoginForCalendar(false);
    GlobalUtils.toggleRescheduleAlarm(AmosApplication.getInstance().getApplicationContext(), true);

    SyncDataService.stopSync(context);
    ShortcutBadger.applyCount(context, 0);
    NotificationHelper.clearAccountNotifications(context);
  }

  public static boolean isNeedReLogin(String accountID, AccountType type) {
    String key = "key_need_to_re_login_" + accountID + "_" + type.value;
    return PreferenceStore.getBoolean(key, false);
  }

  public static void setReLoginForCalendar(boolean isLogin) {
    PreferenceStore.putBoolean("key_re_login_for_calendar", isLogin);
  }

  /**
   * Returns without changes when no account with this id exists. Otherwise it clears sync state,
   * cancels notifications, deletes every Realm record tied to the account in one transaction, and
   * then removes the account's preferences.
   */
  public static void deleteAccount(String id) {
    Realm realm = Realm.getDefaultInstance();
    RealmQuery<RealmAccountModel> query = realm.where(RealmAccountModel.class);
    query.equalTo("id", id);
    RealmAccountModel acc = query.findFirst();
    if (acc == null) {
      realm.close();
      return;
    }

    // The email, folders and calendars are copied out before deleteWithRelations. The account object
    // cannot be used once deleted, and the calendars are still needed for the preference cleanup
    // below.
    String email = acc.getSourceUri();
    List<FolderItem> folders = FolderItem.from(acc.getSourceList());
    List<CalendarItem> calendars = CalendarItem.from(acc.getLinkingObjects());
    // Sync state is cleared from the copied folder and calendar lists while the account record
    // still exists.
    SyncTokens.clearSyncState(id, folders, calendars);

    NotificationHelper.cancelNotifications(acc.getSourceUri());

    realm.beginTransaction();
    acc.deleteWithRelations();

    RealmQuery<MessageRecord> msgQuery = realm.where(MessageRecord.class);
    msgQuery.equalTo("accountId", id);
    RealmResults<MessageRecord> msgs = msgQuery.findAll();
    for (final MessageRecord message : msgs) {
      // A MessageItem is built from each record before deleteChildren, so the scheduled send can
      // be cancelled while the record is still readable.
      GlobalUtils.cancelScheduledMessage(new MessageItem(message));
      message.deleteChildren();
    }

    RealmQuery<EventModel> eventQuery = realm.where(EventModel.class);
    eventQuery.equalTo("accountId", id);

    RealmResults<EventModel> events = eventQuery.findAll();
    for (final EventModel event : events) {
      // Reminders are cancelled using an EventItem built before releaseNested, for the same reason
      // as the messages above.
      GlobalUtils.cancelEventReminder(new EventItem(event));
      event.releaseNested();
    }

    RealmQuery<RealmContactModel> groupQuery = realm.where(RealmContactModel.class);
    groupQuery.equalTo("accountId", id);
    for (final RealmContactModel group : groupQuery.findAll()) {
      group.deleteWithRelations();
    }

    RealmQuery<DraftRecord> draftQuery = realm.where(DraftRecord.class);
    draftQuery.equalTo("accountId", id);
    // Drafts and message-folder links are removed in bulk with deleteAllFromRealm instead of
    // record by record.
    draftQuery.findAll().deleteAllFromRealm();

    RealmQuery<MessageFolderEntity> msgFolderQuery = realm.where(MessageFolderEntity.class);
    msgFolderQuery.equalTo("accountId", id);
    msgFolderQuery.findAll().deleteAllFromRealm();

    realm.commitTransaction();

    realm.close();

    // Preferences are removed only after the transaction is committed and Realm is closed, using
    // the email and calendars copied out earlier.
    PreferenceStore.remove(id + OutlookField.Mapping.FOLDER_ARCHIVE);
    PreferenceStore.remove(id + OutlookField.Mapping.FOLDER_SCHEDULE);
    PreferenceStore.remove("key_days_sync" + id);
    PreferenceStore.remove("key_no_sync_folders_" + id);
    PreferenceStore.remove("key_account_filter_id_" + id);
    PreferenceStore.remove("key_account_notify_id_" + id);
    PreferenceStore.remove("key_color_table_" + email);
    for (final CalendarItem item : calendars) {
      // The color key follows whether the calendar is the default one. For example, the default
      // calendar uses "key_color_table_" plus the account email, while a calendar with id "cal1"
      // uses "key_color_table_cal1".
      PreferenceStore.remove("key_color_table_" + (item.isDefaultCalendar ? email : item.id));
      PreferenceStore.remove("key_store_calendar_id_" + item.id);
    }
  }

  public static AccountItem getAccount(String id) {
    return getAccountById(id);
  }

  public static ProfileItem getInstance() {
    return getProfile();
  }

  /**
   * The account the user looks at now is the last one viewed.
   */
  public static String getCurrentAccountId() {
    return getLastViewAccountId();
  }

  /**
   * A profile is usable when it has a user id from the backend and at least one account with a
   * token.
   */
  public static boolean isProfileValid(ProfileItem profile) {
    // Every account must have a non-null token, so a single account without one makes the result
    // false. A null profile, an empty user id, or a null or empty account list also give false.
    if (profile == null || TextUtils.isEmpty(profile.getUserId())) return false;
    List<AccountItem> accounts = profile.getAccounts();
    if (accounts == null || accounts.isEmpty()) return false;
    for (AccountItem account : accounts) {
      if (account.getToken() == null) return false;
    }
    return true;
  }

  /**
   * With no profile left, whatever was stored for a previous one is cleared as on logout.
   */
  public static void clearProfile(Context context) {
    logout(context);
  }

  /**
   * Pinned conversations, kept per account as one comma-delimited string such as ",a,b,". The
   * empty list is ",".
   */
  public static String getHiddenConversations(String accountId) {
    return PreferenceStore.getString("key_hidden_conversations_" + accountId, ",");
  }

  public static void setHiddenConversations(String accountId, String conversations) {
    PreferenceStore.putString("key_hidden_conversations_" + accountId, conversations);
  }

  /**
   * True when the folder is the Sent folder of one of the stored accounts.
   */
  public static boolean isSentFolder(String folderId) {
    // Loads the full profile from Realm on each call. A null folder id, or having no accounts,
    // returns false.
    if (folderId == null) return false;
    ProfileItem profile = getProfile();
    if (profile == null) return false;
    for (AccountItem account : profile.getAccounts()) {
      // Each account's Sent folder is found by the name OutlookFolder.Sent.name and compared by
      // id.
      FolderItem sent = account.getFolderByName(OutlookFolder.Sent.name);
      if (sent != null && folderId.equals(sent.id)) return true;
    }
    return false;
  }

  /**
   * Folders of the account whose sync is off: its no-sync list (the folders left unticked in
   * account setup), on which the folder list says sync is turned off.
   */
  public static List<String> getRelatedEmailFolderIds(String accountId) {
    // Splits on commas, and Java drops trailing empty pieces but keeps leading ones. For example,
    // "a,b" gives [a, b], ",a,b," gives ["", a, b], and "" gives one empty string. The list comes
    // from Arrays.asList, so it is fixed-size and add or remove throws
    // UnsupportedOperationException.
    return Arrays.asList(getNoSyncFolders(accountId).split(","));
  }

  /**
   * Whether the contact list shows this account's contacts ("local_id" for the phone's own): the
   * same per-account contact filter the filter list toggles.
   */
  public static boolean isContactsShown(String accountId) {
    return isAccountFilterEnabled(accountId);
  }
}
