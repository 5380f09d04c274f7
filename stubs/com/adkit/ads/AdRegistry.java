// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): the registry of content-type handlers that plugin modules register.
package com.adkit.ads;

import java.util.HashMap;
import java.util.Map;

public final class AdRegistry {

    private static final Map<String, Object> HANDLERS = new HashMap<>();

    private AdRegistry() {
    }

    public static synchronized void register(String contentType, Object handler) {
        HANDLERS.put(contentType, handler);
    }
}
