/*
 * Reuses GmailLoginPresenter for the onboarding screen and adds no members of its own. The
 * constructor passes its arguments on in the parent's order, with the mail data source moved to
 * the end.
 */
package app.module.login.onboarding.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import app.format.SchedulerProvider;
import app.login.gmail.GmailLoginPresenter;

public class OnBoardingPresenter extends GmailLoginPresenter<OnBoardingView> {

  public OnBoardingPresenter(AmosRepository amosRepository, MailDataSource mailDataSource,
      OnBoardingView view,
      SchedulerProvider schedulerProvider) {
    super(amosRepository, view, schedulerProvider, mailDataSource);
  }
}
