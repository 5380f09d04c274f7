/*
 * Supplies ad content and creates an ad, returning an AdError.
 */
package ads.adapter;

import com.adkit.ads.AdContext;
import com.adkit.ads.AdError;

public interface Lifecycle {
	AdContent getContent();

	AdError createAd(AdContext context, AdContent request);
}
