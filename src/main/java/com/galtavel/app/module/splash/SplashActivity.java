package com.galtavel.app.module.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.splash.di.DaggerSplashComponent;
import app.splash.di.SplashModule;
import app.splash.di.SplashPresenter;
import app.splash.di.SplashView;

/**
 * The launcher screen. Its presenter reads the app config and the stored profile, then this screen
 * opens onboarding (no profile) or home (a valid profile), or asks for an update.
 */
public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView<SplashPresenter> {

    static final String ONBOARDING_ACTIVITY = "com.galtavel.app.module.login.onboarding.OnBoardingActivity";
    static final String HOME_ACTIVITY = "com.galtavel.app.module.home.HomeActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        DaggerSplashComponent.builder()
                .setAppComponent(getAppComponent())
                .setSplashModule(new SplashModule(this))
                .build()
                .inject(this);
        presenter.loadConfig();
    }

    @Override
    public void navigateToNext(boolean hasAccounts) {
        Intent intent = new Intent();
        intent.setClassName(this, hasAccounts ? HOME_ACTIVITY : ONBOARDING_ACTIVITY);
        startActivity(intent);
        finish();
    }

    /**
     * A valid profile goes home; an invalid one goes back to sign-in.
     */
    @Override
    public void showProfileReady(boolean hasProfile) {
        navigateToNext(hasProfile);
    }

    @Override
    public void showUpdateRequired(String latestVersion) {
        showAlertDialogWithListener(getString(R.string.message_update_required, latestVersion), null,
                (dialog, which) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    close();
                }, getString(R.string.text_update), false);
    }

    @Override
    public void close() {
        finish();
    }
}
