/*
 * Collects the Gmail-side constants: search query fragments, label ids, MIME header and body type
 * names, and sync query strings. It also builds the Realm filter for showing a label's messages.
 * labelCondition narrows a MessageRecord query in place by substring matches on folderId. It adds
 * exclusions for the system labels other than the folder chosen by ordinal. shouldHide checks a
 * LabelVO id against a fixed list.
 */
package com.galtavel.app.data.model.constant;

import com.galtavel.app.data.model.vo.gmail.LabelVO;

import app.data.realm.MessageRecord;

import io.realm.RealmQuery;

import java.util.Arrays;
import java.util.List;

public class GmailField {

    public static class Search{
        /**
         * Positional format pattern: String.format(FILTER_ALL, "x") gives ?q="x", so the whole
         * term is quoted.
         */
        public static final String FILTER_ALL         = "?q=\"%1$s\"";

        public static final String FILTER_FROM        = "from:%1$s";
        public static final String FILTER_TO          = "to:%1$s";
        public static final String FILTER_SUBJECT     = "subject:%1$s";

        /**
         * The leading spaces on this fragment and the next two let them be appended straight after
         * a term such as from:x.
         */
        public static final String FILTER_ANY_WHERE   = " in:anywhere";
        public static final String FILTER_ATTACHMENT  = " has:attachment";

        public static final String FILTER_FOLDER      = " in:%1$s";
    }


    public static class Label{
        public static final String LABEL_ID_SUFFIX    = "_#";

        public static final String LABEL_ID_INFIX     = "_";

        public static final String ALL_MAIL           = "ALL_MAIL";
        public static final String ALL_MAIL_NAME      = "All Mail";

        public static final String DRAFT              = "DRAFT";
        public static final String TRASH              = "TRASH";
        public static final String SPAM               = "SPAM";
        public static final String SENT               = "SENT";
        public static final String OUTBOX             = "OUTBOX";
        public static final String ARCHIVE            = "ARCHIVE";


        public static final String INBOX              = "INBOX";
        /**
         * Holds the same string as CATEGORY_PERSONAL, so both constants name one label.
         */
        public static final String FOCUSED            = "CATEGORY_PERSONAL";

        public static final String CATEGORY           = "CATEGORY";
        public static final String CATEGORY_PREFIX    = "CATEGORY_";
        public static final String CATEGORY_PERSONAL  = "CATEGORY_PERSONAL";
        public static final String CATEGORY_SOCIAL    = "CATEGORY_SOCIAL";
        public static final String CATEGORY_PROMOTIONS= "CATEGORY_PROMOTIONS";
        public static final String CATEGORY_UPDATES   = "CATEGORY_UPDATES";
        public static final String CATEGORY_FORUMS    = "CATEGORY_FORUMS";

        public static final String UNREAD             = "UNREAD";
        public static final String FLAGGED            = "STARRED";
        public static final String IMPORTANT          = "IMPORTANT";
        public static final String CHAT               = "CHAT";

        /**
         * Built with Arrays.asList, so the list is fixed-size: set works on it, but add or remove
         * throws.
         */
        public static final List<String> HIDE_LABELS = Arrays.asList(
                IMPORTANT, UNREAD, FLAGGED, CHAT
        );

        /**
         * Conditions chained on a RealmQuery are ANDed, and contains is a substring test. For
         * folderId "CATEGORY_SOCIAL", a record therefore needs both CATEGORY_SOCIAL and INBOX in
         * its folderId. Then, unless index maps to that folder, it must also lack DRAFT, TRASH,
         * SPAM and OUTBOX. folderId must be non-null because .contains is called on it. index must
         * be -1 (Custom) or a valid OutlookFolder ordinal.
         */
        public static RealmQuery<MessageRecord> labelCondition(RealmQuery<MessageRecord> query, String folderId, int index){
            query.contains("folderId", folderId);
            if (folderId.contains(GmailField.Label.CATEGORY_PREFIX)) {
                query.contains("folderId", INBOX);
            }

            // A -1 index yields Custom, which equals none of the four folders checked below, so
            // all four labels are excluded.
            OutlookFolder type = OutlookFolder.getType(index);

            // Exclude the system labels other than the one being shown
            labelCondition(query, type, OutlookFolder.Draft, DRAFT);
            labelCondition(query, type, OutlookFolder.Trash, TRASH);
            labelCondition(query, type, OutlookFolder.Spam, SPAM);
            labelCondition(query, type, OutlookFolder.Outbox, OUTBOX);

            return query;
        }

        /**
         * Mutates the query passed in rather than a copy. When the shown folder is typeCurrent it
         * adds nothing, so for example the Trash view still includes TRASH messages.
         */
        public static void labelCondition(RealmQuery<MessageRecord> query, OutlookFolder type, OutlookFolder typeCurrent, String labelId){
            if (type == typeCurrent) return;
            // The group keeps the not() bound to this single contains condition.
            query.beginGroup().not()
                    .contains("folderId", labelId)
                    .endGroup();
        }

        public static boolean shouldHide(LabelVO label){
            return HIDE_LABELS.contains(label.id);
        }
    }


    public static class Message{
        public static class Header {
            public static final String DATE   = "Date";

            public static final String FROM   = "From";
            public static final String BCC    = "Bcc";
            public static final String CC     = "Cc";
            public static final String TO     = "To";

            public static final String SUBJECT= "Subject";

            public static final String CONTENT_ID = "Content-ID";
        }

        public static class Body {
            public static final String MIME_TYPE_MULTI_MIXED = "multipart/mixed";
            public static final String MIME_TYPE_MULTI_ALTER = "multipart/alternative";
            public static final String MIME_TYPE_MULTI_RELATED = "multipart/related";

            public static final String MIME_TYPE_TEXT = "text/plain";
            public static final String MIME_TYPE_HTML = "text/html";
        }
    }

    public static class AllMessage {

        /**
         * DEFAULT_SYNC_PARTIAL takes the start history id as %1$s and the label id as %2$s. The
         * full and partial strings request 100 results, which matches PAGE_SIZE.
         */
        public static final String DEFAULT_SYNC_50 = "?includeSpamTrash=true&maxResults=50";
        public static final String DEFAULT_SYNC_PARTIAL = "?startHistoryId=%1$s&labelId=%2$s&maxResults=100";
        public static final String DEFAULT_SYNC_FULL = "?includeSpamTrash=true&maxResults=100";
        public static final int PAGE_SIZE = 100;
    }

    public static class Thread {
        public static final String THREAD_ID_PREFIX   = "thread_";
    }

}
