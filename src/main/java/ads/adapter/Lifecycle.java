package ads.adapter;

public interface Lifecycle {
	AdContent getContent();

	/**
	 * Builds an ad from the request content and returns an AdError describing the outcome.
	 */
	AdError createAd(AdContext context, AdContent request);
}
