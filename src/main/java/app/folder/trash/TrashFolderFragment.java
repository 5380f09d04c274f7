/*
 * Trash folder screen on the shared folder message fragment. On item change code 20010 it hands
 * every listed conversation to the home activity's presenter to empty the trash, and otherwise
 * defers to the base class.
 */
package app.folder.trash;

import android.os.Bundle;

import app.api.auth.BaseItem;

import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.home.label.FolderMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class TrashFolderFragment extends FolderMessageFragment {

    public static TrashFolderFragment newInstance(Bundle bundle) {
        TrashFolderFragment fragment = new TrashFolderFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentTag("fragment_trash");
        return fragment;
    }

    @Override
    public void onItemChanged(int code, BaseItem item) {
        if (code == 20010) {
            // All items in the adapter are sent, not only selected ones. The host activity must be
            // a HomeActivity for the cast below to succeed. An empty adapter still leads to an
            // emptyTrash call with an empty list.
            List<ConversationItem> selectedList = adapter.getItems();

            // pass on copies that carry only id and folder
            ArrayList<ConversationItem> copyList = new ArrayList<>();
            for (ConversationItem conversationItem : selectedList) {
                copyList.add(new ConversationItem(conversationItem.id, conversationItem.folder));
            }
            ((HomeActivity) activity).presenter.emptyTrash(copyList);
        } else {
            super.onItemChanged(code, item);
        }
    }

    @Override
    public boolean isActionModeEnabled() {
        return true;
    }

    public boolean isEmptyAllowed() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return com.galtavel.mailcalendarforhotmailandoutlook.R.layout.fragment_folder_message;
    }
}
