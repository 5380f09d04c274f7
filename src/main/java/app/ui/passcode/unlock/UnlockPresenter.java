/*
 * Presenter for the unlock screen. Its only action forwards a confirm click to the view, which
 * shows a confirm popup anchored on the clicked view; construction hands the view, scheduler and
 * mail repository to BasePresenter.
 */
package app.ui.passcode.unlock;

import android.view.View;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

public class UnlockPresenter extends BasePresenter<UnlockView> {

    public UnlockPresenter(AmosRepository amosRepository,
                    MailDataSource mailRepository,
                    UnlockView view,
                    SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailRepository);
    }

    public void onConfirmClick(View anchorView) {
        view.showPopupConfirm(anchorView);
    }
}
