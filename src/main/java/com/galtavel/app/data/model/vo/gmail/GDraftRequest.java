/*
 * Draft request body whose nested message carries the thread id; the constructor leaves the draft
 * id null.
 */
package com.galtavel.app.data.model.vo.gmail;

import app.format.GmailHelper;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

public class GDraftRequest {
    @SerializedName("id")
    public String id;
    @SerializedName("message")
    public Message message;

    public GDraftRequest(String threadId) {
        this.message = new Message(threadId);
    }

    public static class Message {
        @SerializedName("threadId")
        public String threadId;

        /**
         * Null or empty thread ids become null, and others pass through
         * GmailHelper.stripThreadPrefix, the same as in GComposingRequest.
         */
        public Message(String threadId) {
            this.threadId = TextUtils.isEmpty(threadId) ? null : GmailHelper.stripThreadPrefix(threadId);
        }
    }
}
