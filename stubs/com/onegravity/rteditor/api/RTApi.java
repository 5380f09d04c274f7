// Stand-in for android-rteditor (com.onegravity.rteditor, not served): the context, host and media factory an RTManager works with.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {
    public final Context context;
    public final RTProxy proxy;
    public final RTMediaFactory mediaFactory;

    public RTApi(Context context, RTProxy proxy, RTMediaFactory mediaFactory) {
        this.context = context;
        this.proxy = proxy;
        this.mediaFactory = mediaFactory;
    }
}
