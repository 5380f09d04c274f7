// Stand-in for the MoPub SDK's Facebook Audience Network adapter (com.mopub, not run here): the renderer for Facebook native ads.
package com.mopub.nativeads;

/**
 * This stub only keeps the binder and never creates or fills an ad view. MoPub's renderer inflates
 * layoutId and binds each part of a Facebook native ad to the view ids held in FacebookViewBinder.
 */
public class FacebookAdRenderer implements MoPubAdRenderer {
    public final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public static class FacebookViewBinder {
        public final int layoutId;
        public final int mediaViewId;
        public final int adIconViewId;
        public final int titleId;
        public final int textId;
        public final int advertiserNameId;
        public final int adChoicesRelativeLayoutId;
        public final int callToActionId;

        FacebookViewBinder(Builder builder) {
            layoutId = builder.layoutId;
            mediaViewId = builder.mediaViewId;
            adIconViewId = builder.adIconViewId;
            titleId = builder.titleId;
            textId = builder.textId;
            advertiserNameId = builder.advertiserNameId;
            adChoicesRelativeLayoutId = builder.adChoicesRelativeLayoutId;
            callToActionId = builder.callToActionId;
        }

        public static class Builder {
            final int layoutId;
            int mediaViewId;
            int adIconViewId;
            int titleId;
            int textId;
            int advertiserNameId;
            int adChoicesRelativeLayoutId;
            int callToActionId;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public Builder mediaViewId(int id) {
                mediaViewId = id;
                return this;
            }

            public Builder adIconViewId(int id) {
                adIconViewId = id;
                return this;
            }

            public Builder titleId(int id) {
                titleId = id;
                return this;
            }

            public Builder textId(int id) {
                textId = id;
                return this;
            }

            public Builder advertiserNameId(int id) {
                advertiserNameId = id;
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                adChoicesRelativeLayoutId = id;
                return this;
            }

            public Builder callToActionId(int id) {
                callToActionId = id;
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
