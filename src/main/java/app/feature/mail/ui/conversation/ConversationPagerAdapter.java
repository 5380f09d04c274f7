package app.feature.mail.ui.conversation;

import androidx.fragment.app.Fragment;

import mail.detail.pager.ConversationPagerActivity;

import c.l.a.h_2;
import c.l.a.k_2;

import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.home.HomeActivity;

import java.util.List;

/**
 * Pager adapter with one ConversationFragment per conversation. The list is held by reference, so
 * later changes to it show up in e().
 */
public class ConversationPagerAdapter extends k_2 {
    public List<ConversationItem> conversations;
    public int mode;
    public ConversationPagerActivity activity;

    public ConversationPagerAdapter(ConversationPagerActivity activity, h_2 fm, List<ConversationItem> conversations, int mode) {
        super(fm);
        this.activity = activity;
        this.mode = mode;
        this.conversations = conversations;
    }

    @Override
    public int e() {
        return conversations.size();
    }

    @Override
    public Fragment u(int index) {
        ConversationFragment fragment = new ConversationFragment();
        ConversationItem conversation = conversations.get(index);
        // Each fragment gets its position, the total count and whether the host is HomeActivity.
        // For example, the 3rd of 10 pages gets 2 and 10.
        fragment.setConversationArguments(index, e(), conversation.accountId,
                conversation.folder.id, conversation.folder.type, conversation.id, conversation.messageId,
                mode, activity instanceof HomeActivity);
        return fragment;
    }
}
