/*
 * Single-method contract through which a SettingActivity receives its presenter; SettingComponent
 * implements it.
 */
package app.setting.presenter;

import com.galtavel.app.module.setting.SettingActivity;

public interface SettingInjector {

    void inject(SettingActivity activity);
}
