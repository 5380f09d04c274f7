/*
 * Holds one set of search criteria: an account, search text, an optional folder, attachment and
 * received-message flags, and which message field the text is matched against, with plain getters
 * and setters that do no validation.
 */
package com.galtavel.app.data.model.item;

import app.api.auth.BaseItem;

import java.io.Serializable;

public class FilterSearchItem extends BaseItem implements Serializable {
    /**
     * The defaults describe an unrestricted search: empty text, no folder, both flags off and
     * filterSearch ALL.
     */
    public String accountId = "";
    public String content = "";
    public FolderItem folder = null;
    public boolean hasAttachment = false;
    public boolean isMessageReceive = false;
    public FILTER_SEARCH filterSearch = FILTER_SEARCH.ALL;

    /**
     * Chooses the message field the content text is matched in; each new instance starts with ALL.
     */
    public enum FILTER_SEARCH {
        ALL,
        FROM,
        TO,
        SUBJECT;

        FILTER_SEARCH() {
        }
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getContent() {
        return this.content;
    }

    public FILTER_SEARCH getFilterSearch() {
        return this.filterSearch;
    }

    public FolderItem getFolder() {
        return this.folder;
    }

    public boolean isHasAttachment() {
        return this.hasAttachment;
    }

    public boolean isMessageReceive() {
        return this.isMessageReceive;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFilterSearch(FILTER_SEARCH filterSearch) {
        this.filterSearch = filterSearch;
    }

    public void setFolder(FolderItem folder) {
        this.folder = folder;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setMessageReceive(boolean isMessageReceive) {
        this.isMessageReceive = isMessageReceive;
    }
}
