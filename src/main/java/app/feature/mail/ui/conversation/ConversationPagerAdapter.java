/*
 * Supplies a ViewPager with one conversation page per list entry, building each page's fragment on
 * demand from the list item at that index. The host activity and a mode value are fixed at
 * construction and passed into every fragment, and the list size drives both getCount() and the
 * total each fragment is told about.
 */
package app.feature.mail.ui.conversation;

import androidx.fragment.app.Fragment;

import mail.detail.pager.ConversationPagerActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.home.HomeActivity;

import java.util.List;

/**
 * Pager adapter with one ConversationFragment per conversation. The list is held by reference, so
 * later changes to it show up in getCount().
 */
public class ConversationPagerAdapter extends FragmentStatePagerAdapter {
    public List<ConversationItem> conversations;
    public int mode;
    public ConversationPagerActivity activity;

    public ConversationPagerAdapter(ConversationPagerActivity activity, FragmentManager fm, List<ConversationItem> conversations, int mode) {
        super(fm);
        this.activity = activity;
        this.mode = mode;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Fragment getItem(int index) {
        // A new fragment is made on each call, since the state adapter only asks for one when it
        // has no saved instance to reuse. For a 3-item list, index 1 gives the fragment index 1
        // and total 3.
        ConversationFragment fragment = new ConversationFragment();
        ConversationItem conversation = conversations.get(index);
        fragment.setConversationArguments(index, getCount(), conversation.accountId,
                conversation.folder.id, conversation.folder.type, conversation.id, conversation.messageId,
                mode, activity instanceof HomeActivity);
        return fragment;
    }
}
