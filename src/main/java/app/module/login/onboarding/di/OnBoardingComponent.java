/*
 * Declares the single injection entry point for OnBoardingActivity.
 */
package app.module.login.onboarding.di;

import com.galtavel.app.module.login.onboarding.OnBoardingActivity;

public interface OnBoardingComponent {
  void inject(OnBoardingActivity activity);
}
