/*
 * Spam folder screen on the shared folder message fragment, overriding only a fixed fragment tag,
 * enabled action mode and the common folder message layout.
 */
package app.folder.spam;

import android.os.Bundle;

import com.galtavel.app.module.home.label.FolderMessageFragment;

public class SpamFolderFragment extends FolderMessageFragment {

    public static SpamFolderFragment newInstance(Bundle bundle) {
        SpamFolderFragment fragment = new SpamFolderFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentTag("fragment_spam");
        return fragment;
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
