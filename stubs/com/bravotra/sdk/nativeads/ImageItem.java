// Stand-in for the BravoTra ad mediation SDK (com.bravotra.sdk, not served, not run): a named image URL of a native ad, with its size.
package com.bravotra.sdk.nativeads;

public class ImageItem {

    public final String name;
    public final String url;
    public final int width;
    public final int height;

    public ImageItem(String name, String url, int width, int height) {
        this.name = name;
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
