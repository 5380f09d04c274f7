/*
 * Archive folder screen built on the shared folder message fragment. It sets a fixed fragment tag,
 * reports itself read-only, turns on action mode and uses the common folder message layout.
 */
package app.folder.archive;

import android.os.Bundle;

import com.galtavel.app.module.home.label.FolderMessageFragment;

public class ArchiveFolderFragment extends FolderMessageFragment {

    public static ArchiveFolderFragment newInstance(Bundle bundle) {
        ArchiveFolderFragment fragment = new ArchiveFolderFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentTag("fragment_archive");
        return fragment;
    }

    public boolean isReadOnly() {
        return true;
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
