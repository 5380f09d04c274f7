// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): the base of an SDK plugin module (id, name, version, vendor, info links, minimum API level).
package com.adkit.ads;

import android.content.Context;

import java.net.URI;
import java.net.URL;

public abstract class AdModule {

    public final Context context;
    public final String id;
    public final String name;
    public final String version;
    public final String vendor;
    public final URI infoUri;
    public final URL infoUrl;
    public final int minApiLevel;

    public AdModule(Context context, String id, String name, String version, String vendor, URI infoUri, URL infoUrl, int minApiLevel) {
        this.context = context;
        this.id = id;
        this.name = name;
        this.version = version;
        this.vendor = vendor;
        this.infoUri = infoUri;
        this.infoUrl = infoUrl;
        this.minApiLevel = minApiLevel;
    }

    public abstract boolean isEnabled();

    public abstract void register();
}
