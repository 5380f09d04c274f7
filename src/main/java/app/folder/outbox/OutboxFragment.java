/*
 * Outbox screen on the shared folder message fragment. It never shows a load-more footer, routes
 * item click id 2001 to a presenter confirmation that moves the item to drafts, and allows swipe
 * delete and swipe read.
 */
package app.folder.outbox;

import android.os.Bundle;
import android.view.View;

import app.api.auth.BaseItem;

import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.home.label.FolderMessageFragment;

public class OutboxFragment extends FolderMessageFragment {

    public static OutboxFragment newInstance(Bundle bundle) {
        OutboxFragment fragment = new OutboxFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentTag("fragment_outbox");
        return fragment;
    }

    /**
     * 无需展示加载更多
     */
    @Override
    public void hideLoading() {
        // Both the adapter footer and the empty load-more row are hidden, and the base hideLoading
        // is not called.
        adapter.setFooterVisible(false);
        rlLoadMoreEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int viewId, BaseItem item, View view, int position) {
        // Id 2001 asks the presenter to confirm a move to drafts and passes the adapter position
        // along; 2002 is ignored and other ids fall through to the base class.
        switch (viewId) {
            case 2001: {
                presenter.confirmMoveToDraft((ConversationItem) item, position);
                break;
            }
            case 2002: {
                // no action
                break;
            }
            default:
                super.onItemClick(viewId, item, view, position);
                break;
        }
    }

    @Override
    public boolean isSwipeDeleteAllowed() {
        return true;
    }

    @Override
    public boolean isSwipeReadAllowed() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return com.galtavel.mailcalendarforhotmailandoutlook.R.layout.fragment_folder_message;
    }
}
