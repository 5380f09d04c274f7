/*
 * Contract for injecting a presenter into the swipe-actions settings activity.
 */
package e.e.a.j.i.swipeactions;

import com.galtavel.app.module.setting.swipeactions.SwipeActionsSettingActivity;

public interface SwipeActionsInjector {

  void inject(SwipeActionsSettingActivity activity);
}
