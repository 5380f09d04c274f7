/*
 * Keeps the settings view and builds a SettingPresenter from the two repositories, that view and
 * the scheduler from AppSchedulerProvider.getInstance().
 */
package app.setting.presenter;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class SettingModule {
    private final SettingView view;

    public SettingModule(SettingView view) {
        this.view = view;
    }

    SettingPresenter createPresenter(AmosRepository amos, MailRepository mail) {
        return new SettingPresenter(amos, mail, view, AppSchedulerProvider.getInstance());
    }
}
