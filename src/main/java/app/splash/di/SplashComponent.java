/*
 * Entry point that injects a SplashActivity with its presenter.
 */
package app.splash.di;

import com.galtavel.app.module.splash.SplashActivity;

public interface SplashComponent {
    void inject(SplashActivity activity);
}
