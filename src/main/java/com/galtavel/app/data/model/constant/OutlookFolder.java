/*
 * Lists the mail folder kinds, each with a REST well-known id and a lowercase name. Ordinals
 * double as the folder index used elsewhere: getOrdinal turns a name into an index, and
 * getType(int) turns it back. Folders with a null id are not system folders, and Custom is the
 * fallback for empty or unknown names.
 */
package com.galtavel.app.data.model.constant;

import android.text.TextUtils;

public enum OutlookFolder {
    Inbox("Inbox", "inbox"),
    Draft("Drafts", "drafts"),
    Trash("DeletedItems", "deleteditems"),
    Sent("SentItems", "sentitems"),
    Outbox("Outbox", "outbox"),
    Spam("JunkEmail", "junkemail"),
    Archive(null, "archive"),
    Scheduled(null, "scheduled"),
    Category("Category", "category"),
    Custom(null, null)
    ;


    public String id;
    public String name;

    OutlookFolder (String id, String name){
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the ordinal of the first constant whose name equals folderName, or -1. For example,
     * "junkemail" gives 5 (Spam), and "" or an unknown name gives -1. Custom's null name never
     * equals a non-empty string.
     */
    public static int getOrdinal(String folderName){
        int index = -1;
        if (TextUtils.isEmpty(folderName)) return index;
        for (int i = 0; i < OutlookFolder.values().length; i++) {
            if (TextUtils.equals(OutlookFolder.values()[i].name, folderName)){
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Archive, Scheduled and Custom have null ids, so they are the only folders that report false.
     */
    public boolean isSystemFolder() {
        return this.id != null;
    }

    /**
     * Uses the same exact, case-sensitive name lookup as getOrdinal, but returns Custom where
     * getOrdinal would return -1.
     */
    public static OutlookFolder getType(String folderName){
        if (TextUtils.isEmpty(folderName)) return Custom;
        for (OutlookFolder folder : OutlookFolder.values()){
            if (TextUtils.equals(folder.name, folderName)){
                return folder;
            }
        }

        return Custom;
    }

    /**
     * Reverses getOrdinal: -1 maps to Custom, and 5 maps to Spam. Any other value outside 0..9
     * throws ArrayIndexOutOfBoundsException.
     */
    public static OutlookFolder getType(int index){
        if (index == -1) return Custom;
        return OutlookFolder.values()[index];
    }
}
