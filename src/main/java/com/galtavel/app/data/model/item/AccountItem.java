/*
 * Holds one mail account (identity, token, folders, calendars, signature). It is built from an
 * Outlook profile, a Gmail profile or a stored Realm record, and it answers folder and calendar
 * lookups. The provider constructors call setInfo first so that id is set before setFolders or
 * setLabels use it. setFolders records the archive and scheduled folder ids in PreferenceStore
 * under id-prefixed keys, and getArchiveFolder and getScheduledFolder read those keys back.
 * setCalendars shares a login counter in PreferenceStore to give each email an avatar color slot.
 */
package com.galtavel.app.data.model.item;

import android.text.TextUtils;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.model.vo.inteface.CalendarDAO;
import com.google.gson.annotations.Expose;

import app.data.account.RealmAccountModel;
import app.api.auth.BaseItem;
import app.format.AccountManager2;
import app.format.DisplayUtils;
import app.prefs.PreferenceStore;

import io.realm.RealmList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountItem extends BaseItem implements Serializable {
    /**
     * Transient, so Java serialization skips it; it stays 1 unless the int constructor supplies
     * another value.
     */
    public transient int viewType = 1;

    @Expose
    public String id;
    @Expose
    public String alias;
    @Expose
    public String name;
    @Expose
    public String email;
    @Expose
    public String mailboxGuid;
    @Expose
    public List<CalendarItem> calendars;
    @Expose
    public List<FolderItem> folders;
    /**
     * Null when built by the no-arg, int or id/email/name constructors.
     */
    public AccountType accountType;
    @Expose
    public TokenItem token;
    /**
     * Set true by the Outlook constructor and copied by the Realm constructor; the Gmail
     * constructor leaves it false.
     */
    public boolean isEnableCalendar;
    @Expose
    public String signature;

    public AccountItem() {
    }

    public AccountItem(int itemType) {
        this.viewType = itemType;
    }

    /**
     * Constructor for Outlook Account Item
     */
    public AccountItem(TokenItem tokenItem, OutlookProfileVO profileVO, List<FolderVO> folders, String signature, List<? extends CalendarDAO> calendarList) {
        token = tokenItem;
        this.signature = signature;

        // setInfo has to run before setFolders, because setFolders builds its preference keys from
        // this.id.
        setInfo(profileVO);
        setFolders(folders);
        isEnableCalendar = true;
        setCalendars(calendarList);
        accountType = AccountType.OUTLOOK;
    }

    /**
     * Constructor for Gmail Account Item
     */
    public AccountItem(TokenItem tokenItem, GmailProfileVO profileVO, List<LabelVO> folders, String signature, List<? extends CalendarDAO> calendarList) {
        this.token = tokenItem;
        this.signature = signature;

        // setInfo fills id before setLabels passes this.id on to FolderItem.from.
        setInfo(profileVO);
        setLabels(folders);
        setCalendars(calendarList);
        accountType = AccountType.GMAIL;
    }

    /**
     * Constructor for Account Item from DAO
     */
    public AccountItem(RealmAccountModel entity) {
        this.id = entity.id;
        this.name = entity.name;
        this.email = entity.email;
        this.alias = entity.alias;
        this.mailboxGuid = entity.mailboxGuid;
        this.accountType = AccountType.get(entity.accountType);

        this.token = new TokenItem(entity.token);
        this.folders = FolderItem.from(entity.folders);
        this.calendars = CalendarItem.from(entity.calendars);
        this.signature = entity.signature;
        this.isEnableCalendar = entity.enableCalendar;
    }


    /**
     * Leaves token, folders, calendars and accountType null.
     */
    public AccountItem(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.name = displayName;
    }

    /**
     * Converts each stored record with the Realm constructor; a null list gives an empty list,
     * never null.
     */
    public static List<AccountItem> from(RealmList<RealmAccountModel> projects) {
        List<AccountItem> listItems = new ArrayList<>();
        if (projects == null) return listItems;

        for (RealmAccountModel entity : projects) {
            listItems.add(new AccountItem(entity));
        }
        return listItems;
    }

    /**
     * Update information of account from OutlookProfileVO
     *
     * @param info {@link OutlookProfileVO}
     */
    public void setInfo(OutlookProfileVO info) {
        this.id = info.getAccountId();
        this.name = info.getAccountName();
        this.email = info.getAccountEmail();
        this.alias = info.getAccountAlias();
        this.mailboxGuid = info.getAccountMailboxGuid();
    }

    /**
     * Update information of account from GmailProfileVO
     *
     * @param info {@link GmailProfileVO}
     */
    public void setInfo(GmailProfileVO info) {
        // The email is used as the id too; alias and mailboxGuid are not touched.
        this.id = info.email;
        this.name = info.name;
        this.email = info.email;
    }

    private void ensureHasFoldersList() {
        if (folders == null) folders = new ArrayList<>();
    }

    private void ensureHasCalendarsList() {
        if (calendars == null) calendars = new ArrayList<>();
    }

    /**
     * Appends one FolderItem per FolderVO to the existing list, so calling it twice adds
     * duplicates. A null argument still leaves folders non-null.
     */
    public void setFolders(List<FolderVO> folders) {
        ensureHasFoldersList();

        if (folders == null) return;

        for (FolderVO folderVO : folders) {
            FolderItem item = new FolderItem(folderVO);
            this.folders.add(item);
            // Archive is matched by well-known name, and its id is stored under id +
            // FOLDER_ARCHIVE for getArchiveFolder. Because of the else-if, a folder matched as
            // archive is never checked as scheduled.
            if (OutlookFolder.Archive.name.equalsIgnoreCase(item.wellKnownName)) {
                PreferenceStore.putString(this.id + OutlookField.Mapping.FOLDER_ARCHIVE, item.id);
            } else if (OutlookFolder.Scheduled.name.equalsIgnoreCase(item.displayName)) {
                item.type = OutlookFolder.Scheduled.ordinal();
                item.wellKnownName = OutlookFolder.Scheduled.name;

                PreferenceStore.putString(this.id + OutlookField.Mapping.FOLDER_SCHEDULE, item.id);
            }
        }
    }

    /**
     * Replaces the list reference itself; the given list is shared, not copied.
     */
    public void setFoldersList(List<FolderItem> folders) {
        this.folders = folders;
    }

    public void addFolder(FolderItem item) {
        ensureHasFoldersList();
        folders.add(item);
    }

    public void setLabels(List<LabelVO> labels) {
        ensureHasFoldersList();
        // Replaces any existing folders with the converted labels, using the current this.id, so
        // setInfo has to run first.
        this.folders = FolderItem.from(labels, this.id);
    }

    /**
     * Returns a copy, so callers can change the result without touching the account's folders;
     * getListFolders returns the live list.
     */
    public List<FolderItem> getFolders() {
        return new ArrayList<>(folders);
    }

    public List<FolderItem> getListFolders() {
        return folders;
    }

    /**
     * Appends one CalendarItem per source calendar, and gives this email an avatar color slot
     * while it has none.
     */
    public void setCalendars(List<? extends CalendarDAO> calendars) {
        ensureHasCalendarsList();

        if (calendars == null) return;

        for (CalendarDAO calendarDAO : calendars) {
            // The counter is read anew on each pass; the default -1 makes the first value 0.
            int keyCount = PreferenceStore.getInt("key_count_login", -1);
            keyCount++;

            // A slot is assigned only while the email's color is -1, as keyCount modulo the number
            // of avatar drawables. For example, a stored count of 6 with 6 drawables gives
            // keyCount 7 and slot 1. The counter is saved only when a slot is assigned.
            if (AccountManager2.getColorTable(this.email) == -1) {
                AccountManager2.setColorTable(this.email, keyCount % DisplayUtils.avatarDrawableIds.length);
                PreferenceStore.putInt("key_count_login", keyCount);
            }

            CalendarItem item = new CalendarItem(calendarDAO);
            this.calendars.add(item);
        }
    }

    public TokenItem getToken() {
        return token;
    }

    /**
     * Changes the existing token in place, then hands this whole account to
     * AccountManager2.saveAccount.
     */
    public void updateToken(TokenVO token) {
        this.token.update(token);
        AccountManager2.saveAccount(this);
    }

    public String getMailboxGuid() {
        return mailboxGuid;
    }

    public void setMailboxGuid(String mailboxGuid) {
        this.mailboxGuid = mailboxGuid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Id of the folder containing the inbox, or null if there is no inbox.
     */
    public String getRootFolder() {
        return getRootFolder(folders);
    }

    /**
     * Finds the first folder whose well-known name is exactly "inbox" (case-sensitive, unlike
     * getFolderByName) and returns its parent id. An inbox with no parent yields "", while no
     * inbox or a null list yields null, so callers can tell the two apart.
     */
    public static String getRootFolder(List<FolderItem> folders) {
        if (folders == null) return null;

        for (FolderItem dto : folders) {
            if ("inbox".equals(dto.wellKnownName)) {
                String rootFolderId = dto.parentFolderId;
                return rootFolderId == null ? "" : rootFolderId;
            }
        }

        return null;
    }

    /**
     * Looks up the id setFolders stored for this account id. Returns null if none was stored or if
     * that id is not in the current folder list.
     */
    public FolderItem getScheduledFolder() {
        String folderId = PreferenceStore.getString(this.id + OutlookField.Mapping.FOLDER_SCHEDULE, "");

        if (!TextUtils.isEmpty(folderId)) {
            return getFolderById(folderId);
        }

        return null;
    }

    /**
     * Same as getScheduledFolder, but uses the archive key.
     */
    public FolderItem getArchiveFolder() {
        String folderId = PreferenceStore.getString(this.id + OutlookField.Mapping.FOLDER_ARCHIVE, "");
        if (!TextUtils.isEmpty(folderId)) {
            return getFolderById(folderId);
        }
        return null;
    }

    public FolderItem getTrashFolder() {
        return getFolderByName(OutlookFolder.Trash.name);
    }

    public FolderItem getInboxFolder() {
        return getFolderByName(OutlookFolder.Inbox.name);
    }

    public FolderItem getSpamFolder() {
        return getFolderByName(OutlookFolder.Spam.name);
    }

    /**
     * Case-insensitive match on wellKnownName, returning the first hit; a null name or null list
     * gives null.
     */
    public FolderItem getFolderByName(String name) {
        if (name != null && folders != null) {
            for (FolderItem dto : folders) {
                if (name.equalsIgnoreCase(dto.wellKnownName)) {
                    return dto;
                }
            }
        }

        return null;
    }

    /**
     * Like getFolderByName, but matches displayName.
     */
    public FolderItem getFolderByDisplayName(String displayName) {
        if (displayName != null && folders != null) {
            for (FolderItem dto : folders) {
                if (displayName.equalsIgnoreCase(dto.displayName)) {
                    return dto;
                }
            }
        }

        return null;
    }

    /**
     * Exact, case-sensitive id match; the first hit wins.
     */
    public FolderItem getFolderById(String id) {
        if (id != null && folders != null) {
            for (FolderItem dto : folders) {
                if (dto.id.equals(id)) {
                    return dto;
                }
            }
        }

        return null;
    }

    /**
     * Works on a copy, so this account's folder list is unchanged. For Gmail accounts, folders
     * typed Archive or Outbox are dropped; other account types get every folder.
     */
    public List<FolderItem> getSyncFolders(AccountItem account) {
        List<FolderItem> folders = new ArrayList<>(this.folders);

        if (accountType == AccountType.GMAIL) {
            // The index advances only when nothing was removed, since a removal shifts the next
            // folder into slot i.
            for (int i = 0; i < folders.size(); ) {
                FolderItem dto = folders.get(i);

                if (OutlookFolder.Archive.ordinal() == dto.type ||
                        OutlookFolder.Outbox.ordinal() == dto.type) {
                    folders.remove(i);
                    continue;
                }
                i++;
            }
        }

        return folders;
    }


    /**
     * Returns the first calendar flagged as default, or null if none is.
     */
    public CalendarItem getDefaultCalendar() {
        for (CalendarItem calendarDTO : calendars) {
            if (calendarDTO.isDefaultCalendar) {
                return calendarDTO;
            }
        }
        return null;
    }

    public CalendarItem getCalendarById(String id) {
        // A null or empty list returns null without searching.
        if (calendars != null && !calendars.isEmpty()) {
            for (CalendarItem calendarDTO : calendars) {
                if (calendarDTO.id.equals(id)) {
                    return calendarDTO;
                }
            }
        }
        return null;
    }

    public List<CalendarItem> getCalendars() {
        return this.calendars;
    }


    /**
     * update
     */
    public void update(AccountItem project) {
        // Copies identity, token and the folder and calendar list references from project, so both
        // items then share the same lists. accountType, signature and isEnableCalendar are not
        // copied.
        this.id = project.getId();
        this.name = project.getName();
        this.email = project.getEmail();
        this.alias = project.getAlias();
        this.mailboxGuid = project.getMailboxGuid();
        this.token = project.getToken();

        this.folders = project.getListFolders();
        this.calendars = project.getCalendars();
    }

    /**
     * Renames (action 2001) or removes (action 2002) the folder with the given id.
     *
     * @return the folder's index before the change, or -1 if it was not found
     */
    public int updateFolder(String id, String name, int action) {
        // A null or empty id returns -1 without searching.
        if (!TextUtils.isEmpty(id)) {
            for (FolderItem dto : folders) {
                if (dto.id.equals(id)) {
                    // The index is taken before any removal, so for a removal it is the position
                    // the folder had.
                    int folderIndex = folders.indexOf(dto);
                    if (2001 == action) {
                        dto.displayName = name;
                    } else if (2002 == action) {
                        // Returning right after the removal ends the loop, so the iterator never
                        // steps over the changed list. An action other than 2001 or 2002 changes
                        // nothing but still returns the index.
                        folders.remove(dto);
                    }

                    return folderIndex;
                }
            }
        }

        return -1;
    }


    public boolean isEnableCalendar() {
        return isEnableCalendar;
    }

}
