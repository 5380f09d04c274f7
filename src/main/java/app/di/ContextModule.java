/*
 * Holds a Context given at construction and hands it back unchanged.
 */
package app.di;

import android.content.Context;

public class ContextModule {

    Context context;


    public ContextModule(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


}
