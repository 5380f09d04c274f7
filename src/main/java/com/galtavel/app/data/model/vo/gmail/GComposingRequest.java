/*
 * Compose request body carrying only a thread id.
 */
package com.galtavel.app.data.model.vo.gmail;

import app.format.GmailHelper;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

public class GComposingRequest {
    @SerializedName("threadId")
    public String threadId;

    /**
     * Null or empty input gives a null threadId, which Gson leaves out by default; any other value
     * goes through GmailHelper.stripThreadPrefix first.
     */
    public GComposingRequest(String threadId) {
        this.threadId = TextUtils.isEmpty(threadId) ? null : GmailHelper.stripThreadPrefix(threadId);
    }
}
