/*
 * Holds the Outlook sign-in view and builds an OutlookLoginPresenter from the two repositories,
 * that view and AppSchedulerProvider.create(); WebPresenterFactory calls providePresenter on every
 * get().
 */
package app.login.outlook;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class WebModule {
    public final WebContractView view;

    public WebModule(WebContractView view) {
        this.view = view;
    }

    public OutlookLoginPresenter providePresenter(AmosRepository sendRepository,
        MailRepository mailRepository) {
        return new OutlookLoginPresenter(sendRepository, mailRepository, this.view,
            AppSchedulerProvider.create());
    }
}
