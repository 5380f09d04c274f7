/*
 * Holds process-wide static references: a weak one to the current activity and a strong one to the
 * application.
 */
package ads.webbridge;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

public final class AppContext {
  public static WeakReference<Activity> activityRef;
  public static Application application;

  public static Application getApplication() {
    return application;
  }
}
