// Stand-in for the BravoTra ad mediation SDK (com.bravotra.sdk, not served, not run): a named text of a native ad.
package com.bravotra.sdk.nativeads;

public class TextItem {

    public final String name;
    public final String text;

    public TextItem(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
