// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): opens an ad's link in a browser (a Custom Tab when asked for, else whatever the system picks).
package com.adkit.ads.support.state;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlHandler {

    private UrlHandler() {
    }

    public static boolean launchCustomTab(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("android.support.customtabs.extra.SESSION", (android.os.Bundle) null);
        return start(context, intent);
    }

    public static boolean openUrl(Context context, String url) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
