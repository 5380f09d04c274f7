package app.ui.callback;

import android.view.View;

/** Provides callback method of view */
public interface ViewCallback {

    /** Called when view is ready */
    void onViewReady(View root);

    /** Called when view is detached */
    void onViewDetached();
}
