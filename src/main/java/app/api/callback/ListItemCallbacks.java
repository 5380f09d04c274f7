/*
 * Receives a tapped list row's position, item, view and icon id.
 */
package app.api.callback;

import android.view.View;

import app.api.auth.BaseItem;

public interface ListItemCallbacks<T extends BaseItem> {
    void onItemClick(int position, T item, View view, int iconId);
}
