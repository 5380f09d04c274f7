/*
 * Tracks a selection of conversations within a folder for bulk actions, in one of two modes. In
 * the explicit mode, conversations holds the picked items. In select-all mode, isSelectedAll is
 * set, total counts everything, and removed holds the items that were deselected. observerData
 * snapshots the selection as message keys and sets isProgressing, which makes add, remove and
 * updateAll no-ops until clear resets it. The message-list constructor groups messages into
 * conversations.
 */
package com.galtavel.app.data.model.item;

import com.google.gson.annotations.Expose;

import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.format.AccountManager2;
import app.module.folder.message.di.FolderMessagePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class FolderMessageItem extends BaseItem {
    public FolderItem folder;
    public boolean isFlagged;
    public boolean isMute;
    public int total;
    public boolean isSelectedAll;

    public boolean isProgressing = false;

    public boolean isUnread;
    public List<ConversationItem> conversations = new ArrayList<>();

    @Expose
    public String nextLink;
    @Expose
    public String deltaLink;

    public List<ConversationItem> removed = new ArrayList<>();

    // Resolves the key's folder id from its account and attaches a placeholder conversation.
    public static FolderMessagePresenter.MessageKey bindFolder(FolderItem folder, FolderMessagePresenter.MessageKey key) {
        // A key whose subject is already set is returned unchanged, so account lookup runs only
        // for unbound keys.
        if (key.subject != null) {
            return key;
        }
        AccountItem account = AccountManager2.getAccount(key.accountId);
        FolderItem _folder = folder.id != null ? account.getFolderById(folder.id)
                : account.getFolderByName(folder.displayName);
        key.subject = _folder != null ? _folder.id : null;
        key.conversation = new ConversationItem(key.key);
        return key;
    }

    public void add(ConversationItem item) {
        if (isProgressing) return;
        // An equal item already selected replaces the stored instance instead of being appended
        // twice.
        if (isSelectedItem(item)) return;

        removed.remove(item);
        conversations.add(item);
    }

    public void addAll(List<ConversationItem> items) {
        if (isProgressing) return;

        // Items leave removed even when they are then skipped as already selected.
        removed.removeAll(items);
        for (ConversationItem item : items) {
            if (isSelectedItem(item)) continue;
            conversations.add(item);
        }
    }

    public void clear() {
        // Unmarks each conversation before dropping it, so items do not keep showing as selected.
        for (ConversationItem conversation : conversations) {
            conversation.isSelect = false;
        }
        isProgressing = false;
        isSelectedAll = false;
        conversations.clear();
        removed.clear();
    }

    /**
     * With select-all, cached keys are included unless their id appears in the removed or explicit
     * lists. Matching is by whole id in a comma-joined string, for example ",a1,b2,".
     */
    public List<FolderMessagePresenter.MessageKey> getConversations(boolean clearData, List<FolderMessagePresenter.MessageKey> data) {
        List<FolderMessagePresenter.MessageKey> messageKeys = new ArrayList<>();
        // With clearData, explicit selections are left out and only cached keys from select-all
        // can appear.
        if (!clearData) {
            for (ConversationItem conversation : conversations) {
                FolderMessagePresenter.MessageKey key = new FolderMessagePresenter.MessageKey(conversation.id, conversation.accountId);
                key.subject = conversation.folder.id;
                key.conversation = conversation;
                messageKeys.add(key);
            }
        }
        if (isSelectedAll && data != null && !data.isEmpty()) {
            String deletedIds = ",";
            for (ConversationItem conversation : removed) {
                deletedIds += conversation.id + ",";
            }
            for (ConversationItem conversation : conversations) {
                deletedIds += conversation.id + ",";
            }
            for (FolderMessagePresenter.MessageKey item : data) {
                if (deletedIds.contains("," + item.key + ",")) {
                    continue;
                }
                messageKeys.add(item);
            }
        }
        return messageKeys;
    }

    public int getCount() {
        // In select-all mode the count is total minus exclusions, for example 50 minus 3 removed
        // gives 47.
        return isSelectedAll ? total - removed.size() : conversations.size();
    }

    public boolean selectedConversation4SelectAll(ConversationItem item) {
        boolean isSelected;

        // An excluded item stays unselected, while under select-all any other item is selected and
        // added to conversations.
        if (isProgressing || removed.contains(item)) {
            return false;
        }

        isSelected = conversations.contains(item) || isSelectedAll;
        if (isSelected) {
            add(item);
        }
        return isSelected;
    }

    public void remove(ConversationItem item) {
        // Only items currently in conversations move to removed.
        if (isProgressing || !conversations.contains(item)) return;
        conversations.remove(item);
        removed.add(item);
    }

    public boolean toggleSelectAll() {
        // Leaves select-all on while exclusions exist; otherwise it flips the flag, so true with
        // two removed items stays true.
        if (isSelectedAll && !removed.isEmpty()) {
            return isSelectedAll;
        }
        return isSelectedAll = !isSelectedAll;
    }

    public void selectConversation(ConversationItem item) {
        if (item.isSelect) add(item);
        else remove(item);
    }

    public boolean isEmpty() {
        // An empty selection also resets all state through clear.
        boolean result = getCount() == 0;
        if (result) {
            clear();
        }
        return result;
    }

    public void updateAll(int total, FolderItem folder) {
        if (isProgressing) return;
        this.total = total;
        this.folder = folder;
    }

    public Observable<FolderMessagePresenter.MessageKey> observerData(FolderItem folder, List<FolderMessagePresenter.MessageKey> cachedData) {
        List<FolderMessagePresenter.MessageKey> data = getConversations(false, cachedData);
        // Set after the keys are built and reset only by clear, so the selection stays frozen
        // while the stream is consumed.
        isProgressing = true;
        return Observable.from(data).map(messageKey -> bindFolder(folder, messageKey));
    }

    public boolean isAllSelected() {
        if (isSelectedAll && removed.isEmpty()) {
            return true;
        }
        // Also switches to select-all when explicit picks cover everything, for example total 5
        // with 5 conversations; a total of 0 never counts as all selected.
        return total != 0 && getCount() == total
                ? (isSelectedAll = true) : false;
    }

    private boolean isSelectedItem(ConversationItem item) {
        // indexOf matches by equals, so a new instance equal to an old one replaces it in place.
        int position = conversations.indexOf(item);
        if (position == -1)
            return false;
        ConversationItem oldItem = conversations.get(position);
        if (oldItem != item) {
            conversations.set(position, item);
        }
        return true;
    }

    public FolderMessageItem() {
    }

    public FolderMessageItem(List<MessageItem> messages, String nextLink, String deltaLink) {
        this();

        // LinkedHashMap keeps conversations in first-seen order. Lookups use conversationId, while
        // the stored key depends on the key_show_related_email setting, which defaults to true.
        Map<String, List<MessageItem>> map = new LinkedHashMap<>();
        for (MessageItem item : messages) {
            List<MessageItem> conversation = map.get(item.conversationId);
            if (conversation == null) {
                conversation = new ArrayList<>();
                map.put(PreferenceStore.getBoolean("key_show_related_email", true)
                        ? item.conversationId : item.id, conversation);
            }
            conversation.add(item);
        }
        for (List<MessageItem> item : map.values()) {
            conversations.add(new ConversationItem("", item));
        }

        this.nextLink = nextLink;
        this.deltaLink = deltaLink;
    }

    public FolderMessageItem(ConversationItem conversation) {
        this();

        this.conversations.add(conversation);
    }

}
