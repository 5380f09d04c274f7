/*
 * Contract for binding a SignaturePresenter into the signature activity.
 */
package app.ui.signature.account;

import com.galtavel.app.module.setting.signature.account.SignatureActivity;

public interface SignatureInjector {
    void inject(SignatureActivity signatureActivity);
}
