/*
 * Captures a result item, listener, position, data object and dialog when created. On each list
 * click it forwards them, with the click's own arguments, to GlobalUtils.handleDialogError. The
 * fields are final, so every click reuses the same captured values.
 */
package app.format;

import android.app.Dialog;
import android.view.View;

import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;
import com.galtavel.app.data.model.item.ActionResultItem;
import app.ui.callback.ActionResultListener;
import com.galtavel.app.util.GlobalUtils;

public final class ActionHandler implements ListItemCallbacks {
    public final Dialog dialog;
    public final int position;
    public final Object data;
    public final ActionResultItem result;
    public final ActionResultListener item;

    public ActionHandler(ActionResultItem result, ActionResultListener item, int i, Object obj, Dialog dialog) {
        this.result = result;
        this.item = item;
        this.position = i;
        this.data = obj;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(int i, BaseItem baseItem, View view, int i2) {
        GlobalUtils.handleDialogError(result, item, position, data, dialog, i, baseItem, view, i2);
    }
}
