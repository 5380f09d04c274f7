/*
 * Contract for the onboarding screen; it adds nothing to BaseView.
 */
package app.module.login.onboarding.di;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface OnBoardingView <P extends BasePresenter> extends BaseView<P> {}
