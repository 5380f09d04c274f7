/*
 * Tracks local changes to one message: its id, subject, body, recipients, a compose action stored
 * as an ordinal, a read boolean and two tri-state flag strings. Each flag is null when nothing is
 * pending, otherwise "true" or "false". The toggle methods update the flags, and SyncRecordInfo
 * later copies them and turns them into a SyncUpdateVO.
 */
package app.data.model.sync;

import app.account.realm.c2;
import app.account.realm.g0;

public class DraftRecord extends g0 implements c2 {

    /**
     * Stored by ordinal in type, so NONE is 0 and this order must stay stable for saved records.
     */
    public enum ComposeAction{
        NONE, COMPOSE, UPDATE, REPLY, REPLY_ALL, FORWARD
    }

    public String id,primaryFlag,secondaryFlag, recipients, body, subject;
    public int type;
    public boolean read;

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

    public DraftRecord(String id, String subject){
        setType(ComposeAction.NONE.ordinal());
        this.secondaryFlag = null;
        this.primaryFlag = null;
        this.recipients = null;
        setId(id);
        setSubject(subject);
    }

    // A change opposite to the pending one cancels it.
    public void togglePrimaryFlag(boolean value){
        if(c1() == null)
            setPrimaryFlag(String.valueOf(value));
        else
            if(isNotTrueString(c1()) == value)
                setPrimaryFlag(null);
            else
                setPrimaryFlag(String.valueOf(value));
    }

    /**
     * Same rules as togglePrimaryFlag, applied to secondaryFlag, which SyncRecordInfo sends as the
     * read state.
     */
    public void toggleSecondaryFlag(boolean value){
        if(A0() == null)
            setSecondaryFlag(String.valueOf(value));
        else
            if(isNotTrueString(A0()) == value)
                setSecondaryFlag(null);
            else
                setSecondaryFlag(String.valueOf(value));
    }

    public void setDraftType(ComposeAction action){
        setType(action.ordinal());
    }

    @Override
    public int l() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String a() {
        return id;
    }

    @Override
    public String c1() {
        return primaryFlag;
    }

    public void setPrimaryFlag(String primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    @Override
    public String A0() {
        return secondaryFlag;
    }

    public void setSecondaryFlag(String secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String s() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    @Override
    public String j() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public boolean j0() {
        return read;
    }

    @Override
    public String u() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
