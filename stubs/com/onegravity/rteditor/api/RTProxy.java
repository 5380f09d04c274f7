// Stand-in for android-rteditor (com.onegravity.rteditor, not served): what the editor needs from its host.
package com.onegravity.rteditor.api;

import android.app.Activity;

public interface RTProxy {
    Activity getActivity();
}
