/*
 * View callbacks the splash presenter drives: next screen, forced update, profile state, and
 * closing on error.
 */
package app.splash.di;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface SplashView<P extends BasePresenter> extends BaseView<P> {
    void navigateToNext(boolean hasAccounts);

    void showUpdateRequired(String latestVersion);

    void close();

    void showProfileReady(boolean hasProfile);
}
