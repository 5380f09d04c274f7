/*
 * Plain holder of six string identifiers: partner, campaign, advertiser, placement, ad and video.
 */
package vast.model;

public class MoatExtension {
    public String partnerCode;
    public String campaignId;
    public String advertiserId;
    public String placementId;
    public String adId;
    public String videoId;
}
