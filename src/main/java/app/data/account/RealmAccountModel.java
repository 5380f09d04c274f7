/*
 * Stores one mail account as a Realm object keyed by id, holding its token, folders and calendars
 * as linked objects. The AccountItem constructor fills every field and builds the linked token,
 * folder list and calendar list through their own converters. deleteWithRelations tears that whole
 * graph down. For files older than version 2, the DatabaseConfig migration copies this class's
 * email into its token.
 */
package app.data.account;

import com.galtavel.app.data.model.item.AccountItem;

import app.calendar.model.CalendarRecord;
import app.data.realm.FolderMapper;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmAccountModel extends RealmObject {

    @PrimaryKey
    public String id;
    public String accountType;
    public String name;
    public RealmList<FolderMapper> folders;
    public String signature;
    public String email;
    public String alias;
    public RealmTokenModel token;
    public boolean enableCalendar;
    public String mailboxGuid;
    public RealmList<CalendarRecord> calendars;

    public RealmAccountModel() {
    }

    public RealmAccountModel(AccountItem accountItem) {

        setId(accountItem.getId());
        setName(accountItem.getName());
        setEmail(accountItem.getEmail());
        setAlias(accountItem.getAlias());
        setMailboxGuid(accountItem.getMailboxGuid());
        setSignature(accountItem.signature);
        // A new token object is created for each account, keyed by its own idToken.
        setToken(new RealmTokenModel(accountItem.getToken()));
        setFolders(FolderMapper.fromItems(accountItem.getFolders()));
        setEnableCalendar(accountItem.isEnableCalendar());
        setCalendars(CalendarRecord.fromCalendarItems(accountItem.getCalendars()));
        // Stores the account type's value string, not the type object.
        setAccountType(accountItem.accountType.value);
    }


    /**
     * These accessors return fields whose names differ from their own: getSourceType returns
     * signature, getSourceUri email, getSourceTag alias, getSourceLabel mailboxGuid, getSourceKey
     * accountType, getSourceList folders, getLinkingObjects calendars, getSchemaSource token and
     * isSourceReady enableCalendar.
     */
    public String getSourceId() {
        return id;
    }

    public String getSourceType() {
        return signature;
    }

    public String getSourceUri() {
        return email;
    }

    public String getSourceTag() {
        return alias;
    }

    public String getSourceLabel() {
        return mailboxGuid;
    }

    public String getSourceName() {
        return name;
    }

    public String getSourceKey() {
        return accountType;
    }

    public RealmList<FolderMapper> getSourceList() {
        return folders;
    }

    public RealmList<CalendarRecord> getLinkingObjects() {
        return calendars;
    }

    public RealmTokenModel getSchemaSource() {
        return token;
    }

    public boolean isSourceReady() {
        return enableCalendar;
    }


    /**
     * Token, folders and calendars are deleted before the account, because its fields can no
     * longer be read after deleteFromRealm. Each is null-checked since the no-argument constructor
     * leaves them null.
     */
    public void deleteWithRelations() {
        if (getSchemaSource() != null) {
            getSchemaSource().deleteFromRealm();
        }
        if (getSourceList() != null) {
            getSourceList().deleteAllFromRealm();
        }
        if (getLinkingObjects() != null) {
            getLinkingObjects().deleteAllFromRealm();
        }
        deleteFromRealm();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setEnableCalendar(boolean enableCalendar) {
        this.enableCalendar = enableCalendar;
    }

    public void setToken(RealmTokenModel token) {
        this.token = token;
    }

    public void setCalendars(RealmList<CalendarRecord> calendars) {
        this.calendars = calendars;
    }

    public void setMailboxGuid(String mailboxGuid) {
        this.mailboxGuid = mailboxGuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFolders(RealmList<FolderMapper> folders) {
        this.folders = folders;
    }
}
