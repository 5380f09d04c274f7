/*
 * Inbox screen on the shared folder message fragment, turning on action mode, focused inbox
 * support and moving, with the common layout.
 */
package app.folder.inbox;

import android.os.Bundle;

import com.galtavel.app.module.home.label.FolderMessageFragment;

public class InboxFragment extends FolderMessageFragment {

    public static InboxFragment newInstance(Bundle bundle, boolean unifiedInbox) {
        InboxFragment fragment = new InboxFragment();
        fragment.setArguments(bundle);
        // The unified flag only picks the fragment tag, fragment_unified_inbox or fragment_inbox;
        // the same bundle becomes the arguments either way.
        if (unifiedInbox) {
            fragment.setFragmentTag("fragment_unified_inbox");
        } else {
            fragment.setFragmentTag("fragment_inbox");
        }
        return fragment;
    }

    @Override
    public boolean isActionModeEnabled() {
        return true;
    }

    @Override
    public boolean supportsFocusedInbox() {
        return true;
    }

    public boolean isMoveEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return com.galtavel.mailcalendarforhotmailandoutlook.R.layout.fragment_folder_message;
    }
}
