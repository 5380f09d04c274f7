/*
 * Loads the remote app config and turns it into a single splash outcome on the view: force an
 * update, move to the next screen, or report whether the stored profile is ready. loadConfig
 * subscribes to the repository, and the result goes to handleConfig or handleError; an error
 * closes the view.
 */
package app.splash.di;

import com.galtavel.app.data.model.item.ConfigItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.source.MailDataSource;

import app.format.AccountManager2;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

import java.util.concurrent.TimeUnit;

public class SplashPresenter extends BasePresenter<SplashView> {
    public SplashPresenter(MailDataSource dataSource, SplashView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, dataSource);
    }

    @Override
    public void handleError(Throwable t) {
        super.handleError(t);
        view.close();
    }

    public void loadConfig() {
        // The config is mapped and held back 250 ms before the scheduler transform, and the
        // subscription is registered through addDisposable.
        addDisposable(dataSource.getConfigApp()
                .map(ConfigItem::new)
                .delay(250, TimeUnit.MILLISECONDS)
                .compose(schedulersTransformer())
                .subscribe(this::handleConfig, this::handleError));
    }

    public final void handleConfig(ConfigItem config) {
        String latestVersion = config.getVersionApp();
        // the installed version is older than the latest published one
        if (compareVersions("1.0.8", latestVersion) < 0) {
            view.showUpdateRequired(latestVersion);
            return;
        }

        // With no stored profile, the profile is cleared and the view moves on with false; a
        // stored but invalid profile shows not-ready instead.
        ProfileItem profile = AccountManager2.getProfile();
        if (profile == null) {
            AccountManager2.clearProfile(context);
            view.navigateToNext(false);
            return;
        }

        if (!AccountManager2.isProfileValid(profile)) {
            view.showProfileReady(false);
            return;
        }

        ProfileItem userProfile = AccountManager2.getProfile();
        if (userProfile != null) {
            view.showProfileReady(true);
            return;
        }

        AccountManager2.clearProfile(context);
        view.navigateToNext(true);
    }

    /**
     * Compares dot-separated versions number by number, treating missing parts as zero: 1.0.8
     * against 1.0.10 compares 8 with 10 and returns -1, while 1.0 against 1.0.0 returns 0.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? versionPart(x[i]) : 0;
            long q = i < y.length ? versionPart(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Keeps only the leading digits, so 8-beta becomes 8 and rc1 becomes empty, which counts
        // as 0.
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
