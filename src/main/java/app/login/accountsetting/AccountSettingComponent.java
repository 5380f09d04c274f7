/*
 * Component contract for injecting the account setting screen's dependencies.
 */
package app.login.accountsetting;

import com.galtavel.app.module.login.accountsetting.AccountSettingActivity;

public interface AccountSettingComponent {
    void inject(AccountSettingActivity activity);
}
