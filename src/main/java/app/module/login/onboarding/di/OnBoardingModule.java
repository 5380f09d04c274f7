/*
 * Holds the onboarding view and builds an OnBoardingPresenter from the two repositories, that view
 * and AppSchedulerProvider.create(); OnBoardingPresenterFactory calls it once per get().
 */
package app.module.login.onboarding.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class OnBoardingModule {
  public final OnBoardingView view;

  public OnBoardingModule(OnBoardingView view) {
    this.view = view;
  }

  public OnBoardingPresenter providePresenter(AmosRepository sendRepository,
      MailRepository mailRepository) {

    return new OnBoardingPresenter(sendRepository, mailRepository, view,
        AppSchedulerProvider.create());
  }
}
