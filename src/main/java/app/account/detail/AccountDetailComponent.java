/*
 * Dagger component contract that supplies dependencies to the account detail activity.
 */
package app.account.detail;

import com.galtavel.app.module.setting.account.AccountDetailActivity;

public interface AccountDetailComponent {
	void inject(AccountDetailActivity activity);

}
