// Stand-in for the Verizon Ads SDK (com.verizon.ads, ad network SDK, not run): the video player view, and the factory registered for "video/player-v1".
package com.verizon.ads.videoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public class VerizonVideoPlayerView extends FrameLayout {

    public VerizonVideoPlayerView(Context context) {
        super(context);
    }

    public static class Factory {
    }
}
