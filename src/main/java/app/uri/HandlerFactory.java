/*
 * Supplies a fresh UriHandler on each getHandler call, each one holding the Context given to the
 * constructor.
 */
package app.uri;

import android.content.Context;

import ads.adapter.AdAdapter;
import ads.adapter.HandlerProvider;

/**
 * <p>
 * Creates handlers for:
 * <ul>
 *     <li>experience/uri-v1</li>
 * </ul>
 */
public class HandlerFactory implements HandlerProvider {
    public Context context;

    public HandlerFactory(Context context) {
        this.context = context;
    }

    @Override
    public AdAdapter getHandler() {
        // No handler instance is reused; all share the stored context.
        return new UriHandler(context);
    }
}
