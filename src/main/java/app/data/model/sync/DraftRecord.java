/*
 * Tracks local changes to one message: its message id, account id, transaction id, recipients, a
 * compose action stored as an ordinal, a synced boolean and two tri-state flag strings. Each flag
 * is null when nothing is pending, otherwise "true" or "false". The toggle methods update the
 * flags, and SyncRecordInfo later copies them and turns them into a SyncUpdateVO.
 */
package app.data.model.sync;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DraftRecord extends RealmObject {

    /**
     * Stored by ordinal in type, so NONE is 0 and this order must stay stable for saved records.
     */
    public enum ComposeAction{
        NONE, COMPOSE, UPDATE, REPLY, REPLY_ALL, FORWARD
    }

    public String accountId,primaryFlag,secondaryFlag, recipients, transactionId;
    @PrimaryKey
    public String messageId;
    public int type;
    public boolean isSynced;

    public DraftRecord() {
        setType(ComposeAction.NONE.ordinal());
        this.secondaryFlag = null;
        this.primaryFlag = null;
        this.recipients = null;
    }

    /**
     * Anything other than the exact string "true", including null, counts as false.
     */
    public final boolean isNotTrueString(String value){
        return !"true".equals(value);
    }

    public DraftRecord(String accountId, String messageId){
        setType(ComposeAction.NONE.ordinal());
        this.secondaryFlag = null;
        this.primaryFlag = null;
        this.recipients = null;
        setAccountId(accountId);
        setMessageId(messageId);
    }

    // A change opposite to the pending one cancels it.
    public void togglePrimaryFlag(boolean value){
        if(getPrimaryFlag() == null)
            setPrimaryFlag(String.valueOf(value));
        else
            if(isNotTrueString(getPrimaryFlag()) == value)
                setPrimaryFlag(null);
            else
                setPrimaryFlag(String.valueOf(value));
    }

    /**
     * Same rules as togglePrimaryFlag, applied to secondaryFlag, which SyncRecordInfo sends as the
     * read state.
     */
    public void toggleSecondaryFlag(boolean value){
        if(getSecondaryFlag() == null)
            setSecondaryFlag(String.valueOf(value));
        else
            if(isNotTrueString(getSecondaryFlag()) == value)
                setSecondaryFlag(null);
            else
                setSecondaryFlag(String.valueOf(value));
    }

    public void setDraftType(ComposeAction action){
        setType(action.ordinal());
    }

    public int getType() {
        return type;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPrimaryFlag() {
        return primaryFlag;
    }

    public void setPrimaryFlag(String primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    public String getSecondaryFlag() {
        return secondaryFlag;
    }

    public void setSecondaryFlag(String secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSynced(boolean synced) {
        this.isSynced = synced;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
