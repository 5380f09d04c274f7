/*
 * Sets an activity's public presenter field directly. injectPresenter and inject both delegate to
 * bindPresenter, so all three calls do the same thing.
 */
package app.mvp;

import com.galtavel.app.mvp.BaseActivity;

public final class ActivityInjector {
    public static <P extends BasePresenter> void bindPresenter(BaseActivity<P> ba, P presenter) {
        ba.presenter = presenter;
    }

    public static <P extends BasePresenter> void injectPresenter(BaseActivity<P> ba, P presenter) {
        bindPresenter(ba, presenter);
    }

    public static <P extends BasePresenter> void inject(BaseActivity<P> ba, P presenter) {
        bindPresenter(ba, presenter);
    }
}
