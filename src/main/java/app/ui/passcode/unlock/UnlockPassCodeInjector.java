/*
 * Contract for binding an UnlockPresenter into the unlock pass-code activity.
 */
package app.ui.passcode.unlock;

import com.galtavel.app.module.setting.passcode.unlock.UnLockPassCodeActivity;

public interface UnlockPassCodeInjector {
    void inject(UnLockPassCodeActivity unLockPassCodeActivity);
}
