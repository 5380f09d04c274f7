/*
 * Declares the single injection entry point for the choose-login activity.
 */
package app.login.choose;

import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;

public interface ChooseLoginComponent {

    void inject(ChooseLoginActivity activity);
}
