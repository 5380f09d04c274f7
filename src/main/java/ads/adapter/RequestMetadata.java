/*
 * Request metadata holds supported orientations plus user, app, placement and extras maps, exposed
 * through unmodifiable views. A nested builder copies an existing instance's collections into
 * fresh HashMap and ArrayList objects and stages values in pending maps. Its build() merges those
 * pending entries into the matching maps before handing them to the private constructor. Getters
 * return the views, or null for any section that was never set.
 */
package ads.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains optional request metadata.
 */
public final class RequestMetadata {
	private List<String> supportedOrientations;
	private Map<String, Object> userData;
	private Map<String, Object> appData;
	private Map<String, Object> placementData;
	private Map<String, Object> extras;

	/**
	 * Leaves every section null.
	 */
	public RequestMetadata() {
	}

	/**
	 * Wraps the given collections without copying, so each view stays backed by the map or list
	 * passed in.
	 */
	private RequestMetadata(Map<String, Object> userData, Map<String, Object> appData, Map<String, Object> placementData, Map<String, Object> extras, List<String> supportedOrientations) {
		this.userData = unmodifiableMap(userData);
		this.appData = unmodifiableMap(appData);
		this.placementData = unmodifiableMap(placementData);
		this.extras = unmodifiableMap(extras);
		// A null orientation list stays null rather than becoming empty.
		if (supportedOrientations != null) {
			this.supportedOrientations = Collections.unmodifiableList(supportedOrientations);
		}
	}

	/**
	 * Null in gives null out, which lets absent sections stay distinguishable from empty ones.
	 */
	public static <T> Map<String, T> unmodifiableMap(Map<String, T> map) {
		if (map == null) {
			return null;
		}
		return Collections.unmodifiableMap(map);
	}

	public Map<String, Object> getAppData() {
		return this.appData;
	}

	public Map<String, Object> getExtras() {
		return this.extras;
	}

	public Map<String, Object> getPlacementData() {
		return this.placementData;
	}

	public List<String> getSupportedOrientations() {
		return this.supportedOrientations;
	}

	public Map<String, Object> getUserData() {
		return this.userData;
	}

	@Override
	public String toString() {
		return String.format("RequestMetadata{supportedOrientations: %s, userData: %s, appData: %s, placementData: %s, extras: %s}", new Object[]{this.supportedOrientations, this.userData, this.appData, this.placementData, this.extras});
	}

	public static final class RequestMetadataBuilder {
		public Map<String, Object> userData;
		public Map<String, Object> appData;
		public Map<String, Object> placementData;
		public Map<String, Object> extras;
		public List<String> supportedOrientations;
		/**
		 * Staged entries that build() merges into the matching section; setMediator stages into
		 * the app map.
		 */
		public final Map<String, Object> pendingUserData = new HashMap();
		public final Map<String, Object> pendingAppData = new HashMap();
		public final Map<String, Object> pendingPlacementData = new HashMap();

		/**
		 * Shallow copy, so builder edits do not reach the source instance's backing maps.
		 */
		public static <T> Map<String, T> copyMap(Map<String, T> map) {
			if (map == null) {
				return null;
			}
			return new HashMap(map);
		}

		public static <T> List<T> copyList(List<T> list) {
			if (list == null) {
				return null;
			}
			return new ArrayList(list);
		}

		/**
		 * A null source leaves all sections null; otherwise each section is shallow-copied.
		 */
		public RequestMetadataBuilder(RequestMetadata requestMetadata) {
			if (requestMetadata != null) {
				this.userData = copyMap(requestMetadata.userData);
				this.appData = copyMap(requestMetadata.appData);
				this.placementData = copyMap(requestMetadata.placementData);
				this.extras = copyMap(requestMetadata.extras);
				this.supportedOrientations = copyList(requestMetadata.supportedOrientations);
			}
		}

		public RequestMetadata build() {
			// Pending entries overwrite existing keys. For example, appData {mediator: A} plus
			// pending {mediator: B} gives B. A null section is created only when its pending map
			// has entries.
			if (!this.pendingUserData.isEmpty()) {
				if (this.userData == null) {
					this.userData = new HashMap();
				}
				this.userData.putAll(this.pendingUserData);
			}
			if (!this.pendingPlacementData.isEmpty()) {
				if (this.placementData == null) {
					this.placementData = new HashMap();
				}
				// placementData may be the very map given to setPlacementData, so this putAll
				// writes into the caller's map.
				this.placementData.putAll(this.pendingPlacementData);
			}
			if (!this.pendingAppData.isEmpty()) {
				if (this.appData == null) {
					this.appData = new HashMap();
				}
				this.appData.putAll(this.pendingAppData);
			}
			// Extras and orientations pass through without merging.
			return new RequestMetadata(this.userData, this.appData, this.placementData, this.extras, this.supportedOrientations);
		}

		/**
		 * Takes effect only at build(), where it overrides any mediator key already in appData.
		 */
		public RequestMetadataBuilder setMediator(String mediator) {
			this.pendingAppData.put("mediator", mediator);
			return this;
		}

		public Map<String, Object> getPlacementData() {
			return this.placementData;
		}

		/**
		 * Stores the map by reference, replacing any copied placement data; pending placement
		 * entries are still merged at build().
		 */
		public RequestMetadataBuilder setPlacementData(Map<String, Object> placementData) {
			this.placementData = placementData;
			return this;
		}
	}
}
