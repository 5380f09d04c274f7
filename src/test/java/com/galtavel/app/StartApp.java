/*
 * Boots the app as a launcher tap would and follows the chain of screens it opens, up to a fixed
 * limit. The loop stops at the first screen that opens no other screen. nextStartedActivity drives
 * the main looper and polls for the next started screen. Each previous screen is paused and
 * stopped before the next one is built. The final screen's view tree is printed recursively by
 * print, and is rendered by savePng only under native graphics.
 */
package com.galtavel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under Robolectric as a device would: the Application named in the manifest, then
 * the manifest's launcher screen, following each screen it opens, and prints the screen it ends
 * on (its visible views, with ids and texts). With native graphics
 * (-Drobolectric.graphicsMode=NATIVE) the screen is also saved as target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Caps how many screens are followed, so two screens that keep opening each other cannot loop
     * forever.
     */
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // An implicit MAIN/LAUNCHER intent limited to the app's own package resolves to the
        // launcher activities in its manifest.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        // Only the first match is used, and the intent is made explicit so its component names the
        // class to build.
        intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);

        ActivityController<? extends Activity> controller = null;
        // Ends early once a screen starts no other screen within the wait, because intent is then
        // null.
        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            // The screen being left goes to the background first, as it would when a new screen
            // covers it.
            if (controller != null) {
                controller.pause().stop();
            }
            // The class comes from the intent's component name; Class.forName throws if it is not
            // on the test classpath.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("Screen: " + activityClass.getName());
            // setup runs create, start, postCreate, resume and the first visible pass.
            controller = Robolectric.buildActivity(activityClass, intent).setup();
            intent = nextStartedActivity(controller.get());
        }

        // This is the last screen built: either one that opened nothing, or the fifth if the cap
        // was reached.
        Activity shown = controller.get();
        System.out.println();
        System.out.println("The screen shows " + shown.getClass().getName() + ":");
        print(shown.getWindow().getDecorView(), shown.getResources(), "  ");
        // Drawing to a bitmap only gives real pixels under native graphics, so the PNG is skipped
        // otherwise.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            savePng(shown.getWindow().getDecorView(), new File("target/start-screen.png"));
        }
    }

    /**
     * Runs the main looper (and gives background work time to post to it) until the screen starts
     * another one, for at most 5 s; null when it starts none.
     */
    private static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // Five seconds of wall-clock time are polled in 20 ms steps.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // Intents with no component are ignored, since the loop needs a class name to build
            // the next screen.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // The sleep gives background threads time to post work that the next idle() will run.
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(View view, Resources resources, String indent) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids with no resource entry, such as ones set at run time, make getResourceEntryName
            // throw; the raw number is printed instead.
            try {
                line.append(" #").append(resources.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            }
        }
        if (view.getContentDescription() != null) {
            line.append(" (").append(view.getContentDescription()).append(')');
        }
        System.out.println(line);
        // Each level of children is indented two more spaces than its parent.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), resources, indent + "  ");
            }
        }
    }

    private static void savePng(View view, File file) throws Exception {
        // A view that was never laid out has zero size, so the bitmap falls back to 1080×1920.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing, so the stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
