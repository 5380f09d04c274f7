/*
 * Holds one Gmail label with its message and thread counts, and derives a human-readable name for
 * it.
 */
package com.galtavel.app.data.model.vo.gmail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LabelVO {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public String displayName;

    @SerializedName("messageListVisibility")
    public String messageListVisibility;

    @SerializedName("labelListVisibility")
    public String labelListVisibility;

    @SerializedName("type")
    public String type;

    @SerializedName("messagesTotal")
    public int messagesTotal;

    @SerializedName("messagesUnread")
    public int messagesUnread;

    @SerializedName("threadsTotal")
    public int threadsTotal;

    @SerializedName("threadsUnread")
    public int threadsUnread;

    /**
     * An explicit displayName wins over name; system names are split on underscores and each piece
     * is capitalized, e.g. CATEGORY_SOCIAL becomes Category Social.
     */
    public String getDisplayName() {
        String name = this.displayName != null ? this.displayName : this.name;
        if (name != null && isSystemFolder()) {
            String[] split = name.split("_");
            for (int i = 0; i < split.length; i++) {
                split[i] = formatName(split[i]);
            }
            name = TextUtils.join(" ", split);
        }
        return name;
    }

    /**
     * Expects a non-empty value; upper-cases the first character and lower-cases the rest.
     */
    public static String formatName(String value) {
        return String.valueOf(value.charAt(0)).toUpperCase() + value.substring(1).toLowerCase();
    }

    public boolean isSystemFolder() {
        return "system".equals(type);
    }
}
