// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): tells whether a browser that opens Custom Tabs is installed.
package com.adkit.ads;

import android.content.Context;
import android.content.Intent;

public class CustomTabs {

    private final Context context;

    public CustomTabs(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService");
        return !context.getPackageManager().queryIntentServices(service, 0).isEmpty();
    }
}
