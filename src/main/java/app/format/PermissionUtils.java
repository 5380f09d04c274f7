/*
 * Wraps AndroidX permission checks and requests behind static helpers and small callback types.
 * requestPermission calls onGranted at once when the permission is already held; otherwise it
 * starts the system request, whose answer arrives in the activity's onRequestPermissionsResult
 * under the given request code, and this class does not call the callback in that case.
 */
package app.format;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * App permission util class.
 */

public class PermissionUtils {

    /**
     * Lets callers plug in their own way to request a permission and report the outcome through a
     * PermissionCallback.
     */
    public interface PermissionRequester {
        void request(String permission, PermissionCallback callback);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Makes onDenied a no-op so subclasses only have to implement onGranted.
     */
    public abstract static class PermissionCallbackAdapter implements PermissionCallback {
        @Override
        public void onDenied() {
        }
    }

    public static void requestPermission(Activity activity, String permission, int requestCode,
                                         PermissionCallback callback) {
        if (hasPermission(activity, permission)) {
            callback.onGranted();
        } else {
            requestOnePermission(activity, permission, requestCode);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        // True when the user has denied the permission before without choosing not to be asked
        // again.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestOnePermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

}
