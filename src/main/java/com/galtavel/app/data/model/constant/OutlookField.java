package com.galtavel.app.data.model.constant;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

/**
 * Groups the Outlook-side constants: integer codes for sort, filter, view mode and swipe actions,
 * plus OData query strings for the mail REST API. It also holds search fragments, message and
 * event value names, and extended property ids. The query strings are meant to be concatenated:
 * the FILTER_* bases start with '?', and EXPAND_FIELDS and FILTER_TOP_* start with '&' so they can
 * follow an existing query. Importance ties each level to drawable resource ids.
 */
public class OutlookField {

    public static class Sort {
        /**
         * The DEFAULT alias equals SORT_DATE, so a default sort and a date sort cannot be told
         * apart by value.
         */
        public static final int SORT_DEFAULT            = 800;

        public static final int SORT_DATE               = 800;
        public static final int SORT_SENDER             = 801;
        public static final int SORT_SIZE               = 802;
        public static final int SORT_SUBJECT            = 803;
    }

    public static class Filter {
        /**
         * Sort codes use 800s, filters 700s and view modes 900s, so the codes of different groups
         * never share a value.
         */
        public static final int FILTER_DEFAULT          = 700;

        public static final int FILTER_ALL              = 700;
        public static final int FILTER_TO_ME            = 701;
        public static final int FILTER_READ             = 702;
        public static final int FILTER_UNREAD           = 703;
        public static final int FILTER_ATTACHMENT       = 704;
        public static final int FILTER_FLAGGED          = 705;
        public static final int FILTER_IMPORTANCE       = 706;
        public static final int FILTER_INBOX_ALL        = 707;
        public static final int FILTER_INBOX_FOCUSED    = 708;
        public static final int FILTER_INBOX_OTHERS     = 709;
    }

    public static class ViewDetailMode {
        public static final int SPECIFIC_ACCOUNT        = 900;
        public static final int ALL_ACCOUNT             = 901;
        public static final int SEARCH                  = 902;
        public static final int NOTIF                   = 903;
        public static final int WEAR                    = 904;
    }

    public static class SwipeAction {
        /**
         * The codes are distinct but not in declared order: NONE is 31001 and READ 31006.
         */
        public static final int NONE                    = 31001;
        public static final int READ                    = 31006;
        public static final int FLAG                    = 31005;
        public static final int MOVE                    = 31007;
        public static final int ARCHIVE                 = 31003;
        public static final int DELETE                  = 31004;
        public static final int SCHEDULE                = 31002;
    }

    public static class Api {
        /**
         * Every base query expands the same three things. These are the Event of an event message,
         * attachment metadata only (no content bytes), and the single extended property whose id
         * equals SingleExtendedProperty.FLAG_ID. The variants differ only in $top and in the
         * Focused/Other filter.
         */
        public static final String FILTER_NONE_TOP_50   = "?$top=50&" +
                "$expand=Microsoft.OutlookServices.EventMessage/Event," +
                "Attachments($select=Id,Name,ContentType,IsInline,Size)," +
                "SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')";

        public static final String FILTER_NONE_TOP_200  = "?$top=200&" +
                "$expand=Microsoft.OutlookServices.EventMessage/Event," +
                "Attachments($select=Id,Name,ContentType,IsInline,Size)," +
                "SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')";

        /**
         * Starts with "?&", so the first parameter after '?' is empty and $expand follows it.
         */
        public static final String FILTER_NONE          = "?&" +
                "$expand=Microsoft.OutlookServices.EventMessage/Event," +
                "Attachments($select=Id,Name,ContentType,IsInline,Size)," +
                "SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')";

        /**
         * Filters on InferenceClassification and sorts by it, reusing the values held in
         * Message.Classification.
         */
        public static final String FILTER_FOCUSED       = "?$filter=InferenceClassification eq 'Focused'" +
                "&$orderby=InferenceClassification desc&" +
                "$expand=Microsoft.OutlookServices.EventMessage/Event," +
                "Attachments($select=Id,Name,ContentType,IsInline,Size)," +
                "SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')";

        public static final String FILTER_OTHER         = "?$filter=InferenceClassification eq 'Other'" +
                "&$orderby=InferenceClassification desc&" +
                "$expand=Microsoft.OutlookServices.EventMessage/Event," +
                "Attachments($select=Id,Name,ContentType,IsInline,Size)," +
                "SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')";

        /**
         * Holds the same expansion with a leading '&', for appending after a query that already
         * has a '?'.
         */
        public static final String EXPAND_FIELDS      = "&" +
                "$expand=Microsoft.OutlookServices.EventMessage/Event," +
                "Attachments($select=Id,Name,ContentType,IsInline,Size)," +
                "SingleValueExtendedProperties($filter=PropertyId eq 'Integer 0x1090')";

        public static final int SYNC_PAGE_SIZE          = 100;

        public static final String FILTER_TOP_50        = "&$top=50";
        public static final String FILTER_TOP_200       = "&$top=200";


    }

    public static class Search {
        /**
         * Each of these opens a quoted $search term without closing it; FILTER_ATTACHMENT ends
         * with the closing quote. For example, FILTER_FROM with "a" followed by FILTER_ATTACHMENT
         * with "true" gives ?$search="from:a hasattachment:true".
         */
        public static final String FILTER_ALL         = "?$search=\"%1$s";

        public static final String FILTER_FROM        = "?$search=\"from:%1$s";
        public static final String FILTER_TO          = "?$search=\"to:%1$s";
        public static final String FILTER_SUBJECT     = "?$search=\"subject:%1$s";

        public static final String FILTER_ATTACHMENT  = " hasattachment:%1$s\"";

        /**
         * A path segment rather than a query, so it goes before the '?' part of the URL.
         */
        public static final String FILTER_FOLDER      = "/mailfolders/%1$s/";
    }

    public static class Message{

        public static class Body {
            public static String TYPE_TEXT  = "Text";
            public static String TYPE_HTML  = "HTML";
        }

        public static class Classification {
            public static String TYPE_FOCUSED   = "Focused";
            public static String TYPE_OTHER   = "Other";
        }

        public static enum Importance {

            /**
             * -1 stands for "no icon" on Normal, so callers must test for it before using the
             * value as a drawable id.
             */
            Normal(-1, -1),
            Low(R.drawable.ic_low_priority, R.drawable.ic_low_priority_with_padding),
            High(R.drawable.ic_high_priority, R.drawable.ic_high_priority_with_padding);

            public int icon;
            public int iconWithPadding;

            Importance(int icon, int iconWithPadding) {
                this.icon = icon;
                this.iconWithPadding = iconWithPadding;
            }
        }
    }

    public static class Event {

        public static enum ResponseType {
            None,
            Organizer,
            TentativelyAccepted,
            Accepted,
            Declined,
            NotResponded
        }

        public static class Type {
            public static String SERIES_MASTER     = "SeriesMaster";
            public static String SERIES_EXCEPTION  = "Exception";
            public static String SERIES_OCCURRENCE = "Occurrence";
        }

        public static class Sync {
            /**
             * The two %s slots take the start and end date-times in that order.
             * MONTH_SYNC_PREVIOUS and MONTH_SYNC_NEXT give a window from 3 months back to 24
             * months ahead.
             */
            public static String SYNC_EVENT_PROPERTY = "?startdatetime=%s&enddatetime=%s";
            public static int MONTH_SYNC_PREVIOUS    = -3;
            public static int MONTH_SYNC_NEXT        = 24;
        }

        public static String ATTENDEE_DEFAULT_INVITATION_TYPE         = "Required";
        public static int WEAR_DAY_NEXT                               = 14;                    //Get event from today to N day next
        public static int WIDGET_DAY_NEXT                             = 14;                    //Get event from today to N day next
    }

    public static class Calendar {
        public static final String PRIMARY_CALENDAR = "calendar";
    }

    public static class Mapping {
        public static String FOLDER_ARCHIVE  = "folder_archive";
        public static String FOLDER_SCHEDULE = "folder_schedule";
    }

    public static class Attachment {
        public static String TYPE_FILE  = "#Microsoft.OutlookServices.FileAttachment";
        public static String TYPE_ITEM  = "#Microsoft.OutlookServices.ItemAttachment";
    }

    public static class SingleExtendedProperty {
        /**
         * FLAG_VALUE and UN_FLAG_VALUE are string values paired with FLAG_ID, the same property id
         * that the Api queries expand.
         */
        public static String FLAG_ID    = "Integer 0x1090";
        public static String AMOS_ID    = "String {A06AF757-CE44-4356-AE77-A3D1F9E9BC06} Name Amos_Id";
        public static String FLAG_VALUE = "2";
        public static String UN_FLAG_VALUE = "0";
    }

}
