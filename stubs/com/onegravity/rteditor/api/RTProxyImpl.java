// Stand-in for android-rteditor (com.onegravity.rteditor, not served): an RTProxy over an activity.
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl implements RTProxy {
    public final Activity activity;

    public RTProxyImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
