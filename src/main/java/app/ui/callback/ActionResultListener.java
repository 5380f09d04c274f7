package app.ui.callback;

import android.app.Dialog;

/**
 * A listener to pass the result of a previous performed action
 *
 * @param <T> the type of resource
 * @param <R> the type of result
 */
public interface ActionResultListener<T, R> {

    /**
     * Called when a dialog button is clicked
     *
     * @param requestCode the request code
     * @param result      the dialog result
     * @param resource    the data resource
     * @param dialog      the dialog
     */
    void onDialogPositive(int requestCode, R result, T resource, Dialog dialog);

    /**
     * Called when a dialog negative button is clicked
     *
     * @param requestCode the request code
     * @param result      the dialog result
     * @param resource    the data resource
     * @param dialog      the dialog
     */
    void onDialogNegative(int requestCode, R result, T resource, Dialog dialog);
}
