// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): which views of an ad layout show which parts of a native ad.
package com.mopub.nativeads;

public class ViewBinder {
    public final int layoutId;
    public final int mainImageId;
    public final int iconImageId;
    public final int titleId;
    public final int textId;
    public final int privacyInformationIconImageId;
    public final int callToActionId;

    ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        titleId = builder.titleId;
        textId = builder.textId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
        callToActionId = builder.callToActionId;
    }

    /**
     * This stub's Builder has no addExtra, which MoPub's ViewBinder.Builder offers for binding
     * further native ad fields to view ids, so only the fields listed here can be bound.
     */
    public static class Builder {
        final int layoutId;
        int mainImageId;
        int iconImageId;
        int titleId;
        int textId;
        int privacyInformationIconImageId;
        int callToActionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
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

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
