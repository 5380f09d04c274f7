/*
 * Screen for a folder passed in the arguments, built on the shared folder message fragment, with
 * action mode on and the common layout.
 */
package app.folder.extended;

import android.os.Bundle;

import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.module.home.label.FolderMessageFragment;

public class ExtendedFolderFragment extends FolderMessageFragment {

    public static ExtendedFolderFragment newInstance(Bundle bundle) {
        ExtendedFolderFragment fragment = new ExtendedFolderFragment();
        fragment.setArguments(bundle);
        // The tag is built from the folder id, so distinct ids give distinct tags, e.g. id 7 gives
        // fragment_extend7; without an arg_folder parcel no tag is set at all.
        FolderItem folder = (FolderItem) bundle.getParcelable("arg_folder");
        if (folder != null) {
            fragment.setFragmentTag("fragment_extend" + folder.id);
        }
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
