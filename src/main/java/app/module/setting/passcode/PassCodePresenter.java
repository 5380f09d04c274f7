/*
 * Passcode screen presenter with no behaviour of its own. It only hands the view, scheduler
 * provider and mail data source to BasePresenter.
 */
package app.module.setting.passcode;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

public class PassCodePresenter extends BasePresenter<PassCodeView> {
    public PassCodePresenter(AmosRepository amosRepository, MailDataSource mailRepository,
                             PassCodeView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailRepository);
    }

}
