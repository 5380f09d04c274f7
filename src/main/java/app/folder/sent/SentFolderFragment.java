/*
 * Sent folder screen on the shared folder message fragment. It answers true to isInboxTab, enables
 * action mode and swipe read, and uses the common layout.
 */
package app.folder.sent;

import android.os.Bundle;

import com.galtavel.app.module.home.label.FolderMessageFragment;

public class SentFolderFragment extends FolderMessageFragment {

    public static SentFolderFragment newInstance(Bundle bundle) {
        SentFolderFragment fragment = new SentFolderFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentTag("fragment_sent");
        return fragment;
    }

    @Override
    public boolean isInboxTab() {
        return true;
    }

    @Override
    public boolean isActionModeEnabled() {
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
