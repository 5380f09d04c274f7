/*
 * Models a meeting attendee (type, recipient address and response status), converted from a stored
 * AttendeeRecord or an API AttendeeVO. Status is set only when the source has one, so it may stay
 * null. Both list helpers return an empty list for null input.
 */
package com.galtavel.app.data.model.item;

import com.galtavel.app.data.model.vo.AttendeeVO;
import com.google.gson.annotations.Expose;

import app.calendar.model.AttendeeRecord;

import io.realm.RealmList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendeeItem implements Serializable {
    @Expose
    public String type;
    @Expose
    public RecipientItem emailAddress;
    @Expose
    public StatusItem status;

    public AttendeeItem(AttendeeRecord dao) {
        type = dao.getType();
        emailAddress = new RecipientItem(dao.getEmailAddress());
        if (dao.getStatus() != null) {
            status = new StatusItem(dao.getStatus());
        }
    }

    public AttendeeItem(String accountEmail, AttendeeVO dto) {
        type = dto.getType();
        if (dto.getStatus() != null) {
            status = new StatusItem(dto.getStatus());
        }
        emailAddress = new RecipientItem(accountEmail, dto.getEmailAddress());
    }

    public AttendeeItem(RecipientItem emailAddress) {
        this.emailAddress = emailAddress;
    }

    public static List<AttendeeItem> from(RealmList<AttendeeRecord> existingAttendeeEntity) {
        List<AttendeeItem> listItems = new ArrayList<>();
        if (existingAttendeeEntity == null) return listItems;
        for (AttendeeRecord item : existingAttendeeEntity) {
            listItems.add(new AttendeeItem(item));
        }

        return listItems;
    }

    public static List<AttendeeItem> fromVO(String accountEmail, List<AttendeeVO> attendeeVOList) {
        List<AttendeeItem> listItems = new ArrayList<>();
        if (attendeeVOList == null) return listItems;

        for (AttendeeVO dto : attendeeVOList) {
            listItems.add(new AttendeeItem(accountEmail, dto));
        }

        return listItems;
    }

    /**
     * Prefers the recipient's name and falls back to the address when the name is null; an empty
     * name is returned as is. Gives "" when there is no recipient.
     */
    public String getName() {
        if (emailAddress == null) return "";
        String name = emailAddress.name;
        if (name == null) {
            return emailAddress.address;
        }
        return name;
    }
}
