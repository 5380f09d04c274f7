/*
 * Draft folder screen on top of the shared folder message fragment. It reroutes two item click
 * ids, allows swipe delete and swipe read, and reuses the common folder message layout.
 */
package app.folder.draft;

import android.os.Bundle;
import android.view.View;

import app.api.auth.BaseItem;

import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.home.label.FolderMessageFragment;

public class DraftFolderFragment extends FolderMessageFragment {

    public static DraftFolderFragment newInstance(Bundle bundle) {
        DraftFolderFragment fragment = new DraftFolderFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentTag("fragment_draft");
        return fragment;
    }

    @Override
    public void onItemClick(int viewId, BaseItem item, View view, int position) {
        // View id 2001 opens the conversation's latest message through the presenter instead of
        // the base handling, and 2002 is swallowed; every other id goes to the base class. The
        // cast means an item arriving with 2001 must be a ConversationItem, or a
        // ClassCastException is thrown.
        switch (viewId) {
            case 2001: {
                presenter.openLatestMessage((ConversationItem) item);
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
