/*
 * Bundles the state of one ad request. Placement, listener, metadata, adapter class, timeout and
 * callback are fixed at construction. The entry list starts empty but can be filled later, and the
 * closed, ready and failed flags start false and stay publicly writable.
 */
package ads.adapter;

import com.adkit.ads.AdEntry;
import com.adkit.ads.AdListener;
import com.adkit.ads.AdPlacement;

import com.verizon.ads.VASAds;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
	public final AdPlacement placement;
	public final VASAds.AdRequestCallback callback;
	public final List<AdEntry> entries;
	public final AdListener listener;
	public final RequestMetadata metadata;
	public final Class adapterClass;
	public final int timeout;
	public boolean closed;
	public boolean ready;
	public boolean failed;

	public AdRequest(AdPlacement placement, AdListener listener, RequestMetadata metadata, Class adapterClass, int timeout, VASAds.AdRequestCallback callback) {
		this.placement = placement;
		this.listener = listener;
		this.metadata = metadata;
		this.timeout = timeout;
		this.callback = callback;
		this.adapterClass = adapterClass;
		this.entries = new ArrayList<>();
	}
}
