/*
 * Single injection entry point for the do-not-disturb settings activity.
 */
package app.module.setting.disturb;

import com.galtavel.app.module.setting.disturb.DisturbSettingActivity;

public interface DisturbComponent {

    void inject(DisturbSettingActivity activity);
}
