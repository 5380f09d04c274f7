/*
 * Turns stored attendee records into Gson-mapped attendee objects read through the AttendeeDAO
 * getters. The type is copied as is, while status and email address are wrapped in their own value
 * objects.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.vo.inteface.AttendeeDAO;

import app.calendar.model.AttendeeRecord;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class AttendeeVO implements AttendeeDAO {
    @SerializedName("Type")
    public String type;
    @SerializedName("Status")
    public StatusVO status;
    @SerializedName("EmailAddress")
    public EmailAddressVO emailAddress;

    /**
     * Status and address stay null when the record has none, so readers must check them.
     */
    public AttendeeVO(AttendeeRecord entity) {
        this.type = entity.getType();
        if (entity.getStatus()!=null) {
            this.status = new StatusVO(entity.getStatus());
        }
        if (entity.getEmailAddress()!=null) {
            this.emailAddress = new EmailAddressVO(entity.getEmailAddress());
        }
    }

    /**
     * Returns a new empty list for null or empty input, never null; otherwise it returns one
     * AttendeeVO per record, in the same order.
     */
    public static List<AttendeeVO> from(RealmList<AttendeeRecord> list) {
        List<AttendeeVO> result = new ArrayList<>();
        if (list==null || list.isEmpty()) {
            return result;
        }
        for (AttendeeRecord entity : list) {
            result.add(new AttendeeVO(entity));
        }
        return result;
    }

    @Override
    public EmailAddressVO getEmailAddress() {
        return emailAddress;
    }

    @Override
    public StatusVO getStatus() {
        return status;
    }

    @Override
    public String getType() {
        return type;
    }
}
