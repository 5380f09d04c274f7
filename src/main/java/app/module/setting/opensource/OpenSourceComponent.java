/*
 * Single injection entry point for the open-source screen activity.
 */
package app.module.setting.opensource;

import com.galtavel.app.module.setting.opensource.OpenSourceActivity;

public interface OpenSourceComponent {

    void inject(OpenSourceActivity activity);
}
