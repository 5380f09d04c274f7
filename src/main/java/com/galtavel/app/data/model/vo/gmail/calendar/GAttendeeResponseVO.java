/*
 * Serializes one attendee entry for an outgoing Google Calendar event body. GNewEventVO fills one
 * entry per recipient through the chained setters, and each setter returns this.
 */
package com.galtavel.app.data.model.vo.gmail.calendar;

import com.google.gson.annotations.SerializedName;

public class GAttendeeResponseVO {

    @SerializedName("email")
    public String email;
    @SerializedName("responseStatus")
    public String responseStatus;
    @SerializedName("comment")
    public String comment;

    public GAttendeeResponseVO setEmail(final String email) {
        this.email = email;
        return this;
    }

    /**
     * Translates an Outlook response name into the Google value, for example TentativelyAccepted
     * becomes tentative. Any other name leaves responseStatus as it was, and a null argument
     * throws NullPointerException from the switch.
     */
    public GAttendeeResponseVO setResponseStatus(String outlookResponseStatus) {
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

    public GAttendeeResponseVO setComment(String comment) {
        this.comment = comment;
        return this;
    }
}
