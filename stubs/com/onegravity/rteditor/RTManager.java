// Stand-in for android-rteditor (com.onegravity.rteditor, not served): joins editors to toolbars and sets when the toolbars show.
package com.onegravity.rteditor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;

import java.util.ArrayList;
import java.util.List;

public class RTManager {

    public enum ToolbarVisibility {
        AUTOMATIC, SHOW, HIDE
    }

    public static final String KEY_VISIBILITY = "RTManager.toolbarVisibility";

    public final RTApi api;
    public final List<ViewGroup> toolbarContainers = new ArrayList<>();
    public final List<RTToolbar> toolbars = new ArrayList<>();
    public final List<RTEditText> editors = new ArrayList<>();
    public ToolbarVisibility visibility = ToolbarVisibility.AUTOMATIC;

    public RTManager(RTApi api, Bundle savedInstanceState) {
        this.api = api;
        if (savedInstanceState != null && savedInstanceState.getString(KEY_VISIBILITY) != null) {
            visibility = ToolbarVisibility.valueOf(savedInstanceState.getString(KEY_VISIBILITY));
        }
    }

    public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar) {
        toolbarContainers.add(toolbarContainer);
        toolbars.add(toolbar);
        if (!editors.isEmpty()) {
            toolbar.setEditor(editors.get(editors.size() - 1));
        }
        updateVisibility();
    }

    /**
     * The toolbars act on the editor registered last, and on any registered editor that gets
     * focus.
     */
    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {
        editors.add(editor);
        editor.richTextEditing = useRichTextEditing;
        for (RTToolbar toolbar : toolbars) {
            toolbar.setEditor(editor);
        }
        editor.focusListeners.add(hasFocus -> {
            if (hasFocus) {
                for (RTToolbar toolbar : toolbars) {
                    toolbar.setEditor(editor);
                }
            }
            updateVisibility();
        });
    }

    public void setToolbarVisibility(ToolbarVisibility visibility) {
        this.visibility = visibility;
        updateVisibility();
    }

    public final void updateVisibility() {
        boolean show;
        switch (visibility) {
            case SHOW:
                show = true;
                break;
            case HIDE:
                show = false;
                break;
            default:
                show = false;
                for (RTEditText editor : editors) {
                    show |= editor.hasFocus();
                }
        }
        for (ViewGroup container : toolbarContainers) {
            container.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_VISIBILITY, visibility.name());
    }

    /**
     * Lets go of the editors and toolbars; isSaved tells whether the state was saved first.
     */
    public void onDestroy(boolean isSaved) {
        // This stub ignores isSaved and only drops its lists. In android-rteditor the flag goes on
        // to the editors, which delete media added during editing when it is false.
        for (RTToolbar toolbar : toolbars) {
            toolbar.setEditor(null);
        }
        toolbars.clear();
        toolbarContainers.clear();
        editors.clear();
    }
}
