/*
 * Stores one event attendee as a Realm object, built from any of three input shapes: an
 * AttendeeDAO with an account id, an AttendeeItem, or a bare RecipientItem. Each shape ends up as
 * a type string, an optional ResponseStatusModel and a MessageRecipient. The static from...
 * helpers map whole lists through those constructors, and deleteWithRelations removes the linked
 * status and recipient rows along with the attendee itself.
 */
package app.calendar.model;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AttendeeItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.inteface.AttendeeDAO;

import app.data.realm.MessageRecipient;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class AttendeeRecord extends RealmObject {
    public String type;
    public MessageRecipient emailAddress;
    public ResponseStatusModel status;

    public AttendeeRecord() {
    }

    /**
     * Only this path checks status for null before wrapping it; the address's name and address are
     * copied into a new RecipientVO tied to accountId.
     */
    public AttendeeRecord(AttendeeDAO attendeeItem, String accountId) {
        setType(attendeeItem.getType());
        if (attendeeItem.getStatus() != null)
            setStatus(new ResponseStatusModel(attendeeItem.getStatus()));
        setEmailAddress(new MessageRecipient(accountId,
                new RecipientVO(attendeeItem.getEmailAddress().name,
                        attendeeItem.getEmailAddress().address)));
    }

    public AttendeeRecord(AttendeeItem attendeeItem) {
        setType(attendeeItem.type);
        // Unlike the DAO constructor, the status is wrapped here without a null check.
        setStatus(new ResponseStatusModel(attendeeItem.status));
        setEmailAddress(new MessageRecipient(attendeeItem.emailAddress));
    }

    /**
     * A plain recipient carries no response, so status stays null and the type falls back to the
     * default invitation type.
     */
    public AttendeeRecord(RecipientItem attendeeItem) {
        setType(OutlookField.Event.ATTENDEE_DEFAULT_INVITATION_TYPE);
        setEmailAddress(new MessageRecipient(attendeeItem));
    }


    /**
     * Null input returns an empty list rather than null, and otherwise one record per item in
     * input order; for example, two AttendeeItems give a two-element list. The other two helpers
     * follow the same rule.
     */
    public static RealmList<AttendeeRecord> fromAttendeeItems(List<AttendeeItem> attendeeItems) {
        RealmList<AttendeeRecord> result = new RealmList<>();
        if (attendeeItems == null) {
            return result;
        }

        for (AttendeeItem item : attendeeItems) {
            result.add(new AttendeeRecord(item));
        }
        return result;
    }

    public static RealmList<AttendeeRecord> fromRecipientItems(List<RecipientItem> recipientItems) {
        RealmList<AttendeeRecord> result = new RealmList<>();
        if (recipientItems == null) {
            return result;
        }

        for (RecipientItem item : recipientItems) {
            result.add(new AttendeeRecord(item));
        }
        return result;
    }

    public static RealmList<AttendeeRecord> fromAttendeeDAOs(List<AttendeeDAO> attendeeDAOS, String accountId) {
        RealmList<AttendeeRecord> result = new RealmList<>();
        if (attendeeDAOS == null) {
            return result;
        }

        for (AttendeeDAO item : attendeeDAOS) {
            result.add(new AttendeeRecord(item, accountId));
        }
        return result;
    }

    /**
     * The linked rows are deleted first because this object's fields can no longer be read once
     * deleteFromRealm runs on it, which would leave the status and recipient behind.
     */
    public void deleteWithRelations() {
        if (getStatus() != null) {
            getStatus().deleteFromRealm();
        }
        if (getEmailAddress() != null) {
            getEmailAddress().deleteFromRealm();
        }
        deleteFromRealm();
    }

    public void setStatus(ResponseStatusModel status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEmailAddress(MessageRecipient emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getType() {
        return type;
    }

    public ResponseStatusModel getStatus() {
        return status;
    }

    public MessageRecipient getEmailAddress() {
        return emailAddress;
    }
}
