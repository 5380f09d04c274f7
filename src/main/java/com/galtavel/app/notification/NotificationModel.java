/*
 * Carries one push-notification entry that Gson fills from the JSON keys named in the
 * @SerializedName annotations, and that Android components can pass to each other as a Parcelable.
 * The Parcel constructor reads the five strings in exactly the order writeToParcel writes them:
 * id, dataType, changeType, emailAddress, historyId. Any field that is added or reordered must
 * change both methods together, or values land in the wrong fields.
 */
package com.galtavel.app.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationModel implements Parcelable {

    @Expose
    @SerializedName("ChangeType")
    public String changeType;

    @Expose
    @SerializedName("DataType")
    public String dataType;

    @Expose
    @SerializedName("Id")
    public String id;

    @Expose
    @SerializedName("emailAddress")
    public String emailAddress;

    @Expose
    @SerializedName("historyId")
    public String historyId;

    public NotificationModel(Parcel in) {
        id = in.readString();
        dataType = in.readString();
        changeType = in.readString();
        emailAddress = in.readString();
        historyId = in.readString();
    }

    /**
     * True only when emailAddress is neither null nor empty; entries without an address have
     * nothing to sync by.
     */
    public boolean hasEmailAddress() {
        return !TextUtils.isEmpty(emailAddress);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dataType);
        dest.writeString(changeType);
        dest.writeString(emailAddress);
        dest.writeString(historyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

}
