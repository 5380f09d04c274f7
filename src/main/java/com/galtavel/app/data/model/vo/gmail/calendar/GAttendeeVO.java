/*
 * Reads an attendee from a Google Calendar event and exposes it through AttendeeDAO, translating
 * Google response values to the Outlook names used elsewhere. GEventVO uses isSelf to pick the
 * current user's entry and getStatus to get the event's response status. setResponseStatus
 * performs the reverse translation.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import com.galtavel.app.data.model.vo.EmailAddressVO;
import com.galtavel.app.data.model.vo.StatusVO;
import com.galtavel.app.data.model.vo.inteface.AttendeeDAO;

import com.google.gson.annotations.SerializedName;

public class GAttendeeVO implements AttendeeDAO {

    @SerializedName("organizer")
    public boolean organizer;
    @SerializedName("responseStatus")
    public String responseStatus;
    @SerializedName("email")
    public String email;
    @SerializedName("self")
    public boolean self;
    @SerializedName("displayName")
    public String displayName;

    @Override
    public EmailAddressVO getEmailAddress() {
        return new EmailAddressVO(displayName, email);
    }

    @Override
    public String getType() {
        // No attendee type is read from Google, so callers always get null.
        return null;
    }

    @Override
    public StatusVO getStatus() {
        StatusVO status;
        // This is the inverse of setResponseStatus, for example needsAction maps to NotResponded.
        // An unrecognised value is passed through unchanged, and a null responseStatus throws
        // NullPointerException.
        switch (responseStatus) {
            case "tentative":
                status = new StatusVO("TentativelyAccepted");
                break;
            case "declined":
                status = new StatusVO("Declined");
                break;
            case "accepted":
                status = new StatusVO("Accepted");
                break;
            case "needsAction":
                status = new StatusVO("NotResponded");
                break;
            default:
                status = new StatusVO(responseStatus);
        }
        return status;
    }

    public boolean isSelf() {
        return self;
    }

    public GAttendeeVO setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * Maps Outlook names to Google values, for example Declined to declined. Any other name keeps
     * the current responseStatus, so getStatus still returns the old value.
     */
    public GAttendeeVO setResponseStatus(String outlookResponseStatus) {
        switch (outlookResponseStatus) {
            case "NotResponded":
                responseStatus = "needsAction";
                break;
            case "TentativelyAccepted":
                responseStatus = "tentative";
                break;
            case "Declined":
                responseStatus = "declined";
                break;
            case "Accepted":
                responseStatus = "accepted";
                break;
            default:
                break;
        }
        return this;
    }
}
