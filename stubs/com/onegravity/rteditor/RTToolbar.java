// Stand-in for android-rteditor (com.onegravity.rteditor, not served): a formatting toolbar that acts on an editor.
package com.onegravity.rteditor;

public interface RTToolbar {
    void setEditor(RTEditText editor);
}
