/*
 * Lets the login activity receive its dependencies from whichever component implements inject.
 */
package app.login.outlook;

import com.galtavel.app.module.login.outlook.OutlookLoginActivity;

public interface OutlookLoginInjector {
    void inject(OutlookLoginActivity activity);
}
