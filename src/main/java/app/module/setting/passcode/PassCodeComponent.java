/*
 * Single injection entry point for the passcode screen activity.
 */
package app.module.setting.passcode;

import com.galtavel.app.module.setting.passcode.PassCodeActivity;

public interface PassCodeComponent {

    void inject(PassCodeActivity activity);
}
