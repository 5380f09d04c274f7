// Stand-in for the BravoTra ad mediation SDK (com.bravotra.sdk, not served, not run): a native ad's click link, trackers, texts and images.
package com.bravotra.sdk.nativeads;

import java.util.List;

public class NativeAd {

    private String link;
    private List<Tracker> trackerList;
    private List<TextItem> texts;
    private List<ImageItem> images;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTrackerList(List<Tracker> trackerList) {
        this.trackerList = trackerList;
    }

    public void setTexts(List<TextItem> texts) {
        this.texts = texts;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }
}
