package ads.adapter;

import java.util.Collections;
import java.util.Map;

public final class AdContent {
	public final String content;
	public final Map<String, Object> metadata;

	public AdContent(String content, Map<String, Object> metadata) {
		this.content = content;
		// The wrapper is read-only but is a view, so later changes to the caller's map still show;
		// null stays null.
		if(metadata != null) {
			this.metadata = Collections.unmodifiableMap(metadata);
		} else {
			this.metadata = null;
		}
	}

	public String getContent() {
		return content;
	}

	public Map<String, Object> getMetadata() {
		return metadata;
	}

	/**
	 * Returns a {@link String} view of this ad content data.
	 *
	 * @return a {@link String} view of this ad content data
	 */
	@Override
	public String toString() {
		return "AdContent{" +
				"content='" + content + '\'' +
				", metadata=" + metadata +
				'}';
	}
}
