/*
 * Writes a presenter straight into a fragment's public presenter field, with no other setup.
 */
package app.mvp;

import com.galtavel.app.mvp.BaseActivity;

public final class ActivityPresenterBinder {
    public static <T extends BaseActivity, P extends BasePresenter> void bindPresenter(BaseFragment<T, P> bf, P presenter) {
        bf.presenter = presenter;
    }
}
