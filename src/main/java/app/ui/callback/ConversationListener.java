package app.ui.callback;

import app.api.auth.BaseItem;

/**
 * Callback for listening the onItemChanged events
 *
 * @param <T> the type of the item
 */
public interface ConversationListener<T extends BaseItem> {

	/** Called when an action is performed on the item */
	void onItemChanged(int action, T item);
}
