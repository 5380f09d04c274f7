/*
 * Presenter for the choose-login screen. All sign-in behaviour comes unchanged from
 * GmailLoginPresenter, with the mail repository serving as its data source.
 */
package app.login.choose;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import app.format.SchedulerProvider;
import app.login.gmail.GmailLoginPresenter;

public class ChooseLoginPresenter extends GmailLoginPresenter<ChooseLoginView> {

    public ChooseLoginPresenter(AmosRepository amosRepository, MailDataSource dataSource, ChooseLoginView view, SchedulerProvider schedulerProvider) {
        super(amosRepository, view, schedulerProvider, dataSource);
    }

}
