/*
 * Scheduled folder screen on the shared folder message fragment, with action mode, the common
 * layout and one item change code handled locally.
 */
package app.folder.scheduled;

import android.os.Bundle;

import app.api.auth.BaseItem;

import com.galtavel.app.module.home.label.FolderMessageFragment;

public class ScheduledFolderFragment extends FolderMessageFragment {

    public static ScheduledFolderFragment newInstance(Bundle bundle) {
        ScheduledFolderFragment fragment = new ScheduledFolderFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentTag("fragment_scheduled");
        return fragment;
    }

    @Override
    public void onItemChanged(int code, BaseItem item) {
        // Code 20002 redraws only the row found by indexOf, which depends on the item's equals
        // matching the adapter's entry; every other code goes to the base class.
        if (code == 20002) {
            this.adapter.notifyItemChanged(this.adapter.getItems().indexOf(item));
        } else {
            super.onItemChanged(code, item);
        }
    }

    @Override
    public boolean isActionModeEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return com.galtavel.mailcalendarforhotmailandoutlook.R.layout.fragment_folder_message;
    }
}
