/*
 * User record with a nested settings block serialized under "setting"; each getter and setter on
 * UserVO reads or writes the matching field of settings, so the outer object works as a flat front
 * over Settings. The userId constructor creates a fresh Settings with zero, false and empty-list
 * defaults. The no-arg constructor leaves settings null, so settings must be filled by
 * deserialization or later assignment before any accessor is called.
 */
package com.galtavel.app.data.model.vo.amos;

import com.galtavel.app.data.model.item.SignatureItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserVO {
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("setting")
    public Settings settings;

    /**
     * Leaves settings null; Gson fills it from the "setting" key, and if that key is absent every
     * accessor below throws NullPointerException.
     */
    public UserVO() {
    }

    public UserVO(String userId) {
        this.userId = userId;
        settings = new Settings();
    }

    public int getDefaultCalendarView() {
        return settings.defaultCalendarView;
    }

    public int getDefaultMailSort() {
        return settings.defaultMailSort;
    }

    public int getQuiteTimeFrom() {
        return settings.quiteTimeFrom;
    }

    public int getQuiteTimeTo() {
        return settings.quiteTimeTo;
    }

    public int getReminderEventAllDay() {
        return settings.reminderEventAllDay;
    }

    public int getReminderEventCreate() {
        return settings.reminderEventCreate;
    }

    public int getReminderEventInvited() {
        return settings.reminderEventInvited;
    }

    /**
     * Returns the same list object held by settings, so changes the caller makes to it show up in
     * this object.
     */
    public List<SignatureItem> getSignatureMail() {
        return settings.signatureMail;
    }

    public int getSwipeMailLeft() {
        return settings.swipeMailLeft;
    }

    public int getSwipeMailRight() {
        return settings.swipeMailRight;
    }

    public int getWeekCalendarStartDay() {
        return settings.weekCalendarStartDay;
    }

    public boolean isAlertLED() {
        return settings.alertLED;
    }

    public boolean isAlertSound() {
        return settings.alertSound;
    }

    public boolean isAlertVibration() {
        return settings.alertVibration;
    }

    /**
     * Getter names drop the "is" of the Settings fields: isNotifyEventStart reads
     * settings.isNotifyEventStart, and isQuite reads settings.isQuite.
     */
    public boolean isNotifyEventStart() {
        return settings.isNotifyEventStart;
    }

    public boolean isQuite() {
        return settings.isQuite;
    }

    public void setAlertLED(boolean alertLED) {
        settings.alertLED = alertLED;
    }

    public void setAlertSound(boolean alertSound) {
        settings.alertSound = alertSound;
    }

    public void setAlertVibration(boolean alertVibration) {
        settings.alertVibration = alertVibration;
    }

    public void setDefaultCalendarView(int defaultCalendarView) {
        settings.defaultCalendarView = defaultCalendarView;
    }

    public void setDefaultMailSort(int defaultMailSort) {
        settings.defaultMailSort = defaultMailSort;
    }

    public void setNotifyEventStart(boolean notifyEventStart) {
        settings.isNotifyEventStart = notifyEventStart;
    }

    public void setQuite(boolean quite) {
        settings.isQuite = quite;
    }

    public void setQuiteTimeFrom(int quiteTimeFrom) {
        settings.quiteTimeFrom = quiteTimeFrom;
    }

    public void setQuiteTimeTo(int quiteTimeTo) {
        settings.quiteTimeTo = quiteTimeTo;
    }

    public void setReminderEventAllDay(int reminderEventAllDay) {
        settings.reminderEventAllDay = reminderEventAllDay;
    }

    public void setReminderEventCreate(int reminderEventCreate) {
        settings.reminderEventCreate = reminderEventCreate;
    }

    public void setReminderEventInvited(int reminderEventInvited) {
        settings.reminderEventInvited = reminderEventInvited;
    }

    /**
     * Stores the caller's list as given; passing null replaces the empty default with null.
     */
    public void setSignatureMail(List<SignatureItem> signatureMail) {
        settings.signatureMail = signatureMail;
    }

    public void setSwipeMailLeft(int swipeMailLeft) {
        settings.swipeMailLeft = swipeMailLeft;
    }

    public void setSwipeMailRight(int swipeMailRight) {
        settings.swipeMailRight = swipeMailRight;
    }

    public void setWeekCalendarStartDay(int weekCalendarStartDay) {
        settings.weekCalendarStartDay = weekCalendarStartDay;
    }

    public static class Settings {
        @Expose
        public int swipeMailLeft;
        @Expose
        public int swipeMailRight;
        @Expose
        public boolean alertSound;
        @Expose
        public boolean alertVibration;
        @Expose
        public boolean alertLED;
        @Expose
        public int defaultMailSort;
        @Expose
        public int defaultCalendarView;
        @Expose
        public int weekCalendarStartDay;
        /**
         * Plain int with no range checked here, as is quiteTimeTo.
         */
        @Expose
        public int quiteTimeFrom;
        @Expose
        public int quiteTimeTo;
        @Expose
        public int reminderEventCreate;
        @Expose
        public int reminderEventInvited;
        @Expose
        public int reminderEventAllDay;
        @Expose
        public boolean isQuite;
        @Expose
        public boolean isNotifyEventStart;
        /**
         * Starts as an empty list, so a fresh Settings gives an empty list rather than null from
         * getSignatureMail; Gson replaces it when the key holds a list.
         */
        @Expose
        public List<SignatureItem> signatureMail = new ArrayList<>();
    }
}
