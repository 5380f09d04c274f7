package mail.detail.pager;

import app.feature.mail.ui.conversation.MailDetailPresenter;
import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.format.SchedulerProvider;

import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.SyncDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks read and unread message ids and the page listeners for a conversation pager.
 */
public class ConversationBasePresenter<V extends BaseView> extends BasePresenter<V> {
    public List<MailDetailPresenter.PageListener> listeners;
    public List<String> readIds;
    public List<String> unreadIds;
    public int loadState = LAZYLOADING;
    public String currentId;
    public String focusId;
    /**
     * Load states. LAZYLOADINGEND can only follow LAZYLOADINGOK; see setState.
     */
    protected static final int LAZYLOADING       = 20100;
    protected static final int LAZYLOADINGOK     = 20101;
    protected static final int LAZYLOADINGEND    = 20102;


    public ConversationBasePresenter(V view, SchedulerProvider schedulerProvider, MailDataSource repository) {
        super(view, schedulerProvider, repository);
        readIds = new ArrayList<>();
        unreadIds = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public void setIds(String currentId, String messageId) {
        this.currentId = currentId;
        this.focusId = messageId;
    }

    public void onConversationLoaded(int index, int offset, String conversationId, String messageId) {
        readIds.add(messageId);
        unreadIds.remove(messageId);
        notifyView(conversationId, index);
    }

    public void notifyView(String conversationId, int index) {
        // Any conversation other than currentId triggers a sync. Nothing is synced while currentId
        // is null.
        if (currentId != null && !currentId.equals(conversationId)) {
            startSync(conversationId);
        }
        // The focused message counts as unread until it is read or explicitly marked, so it is
        // tracked even before its page loads.
        if (focusId != null && !readIds.contains(focusId) && !unreadIds.contains(focusId)) {
            unreadIds.add(focusId);
        }
        // view must be a ConversationPagerActivity. It closes only when no ids are tracked at all.
        if (readIds.isEmpty() && unreadIds.isEmpty()) {
            ((ConversationPagerActivity) view).close();
        } else {
            ((ConversationPagerActivity) view).onDataChanged(index, conversationId, readIds, unreadIds);
        }
    }

    public void notifyPageSelected(int position) {
        for (MailDetailPresenter.PageListener listener : listeners) {
            listener.onPageSelected(position);
        }
    }

    public void markUnread(String messageId) {
        if (unreadIds.contains(messageId)) {
            return;
        }
        unreadIds.add(messageId);
    }

    public void setState(int state) {
        // END is ignored unless the state is OK. For example, LAZYLOADING followed by END stays
        // LAZYLOADING.
        if (LAZYLOADINGEND == state) {
            if (loadState == LAZYLOADINGOK) {
                loadState = LAZYLOADINGEND;
            }
        } else {
            loadState = state;
        }
    }

    public void addListener(int position, MailDetailPresenter.PageListener listener) {
        listeners.add(listener);
        // A newly added listener gets the given position immediately.
        listener.onPageSelected(position);
    }

    public void startSync(String conversationId) {
        SyncDataService.syncConversation(view.getContext(), conversationId);
    }

    public void removeListener(MailDetailPresenter.PageListener listener) {
        listeners.remove(listener);
    }
}
