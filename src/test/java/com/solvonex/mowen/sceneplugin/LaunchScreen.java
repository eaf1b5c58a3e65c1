/*
 * Finds the manifest's launcher activity through the package manager, starts it with Robolectric,
 * and then follows each activity it starts until one starts nothing more. It then prints the final
 * window's size and renders the window through TaskerHost.show. The fixed 360x640 dp xhdpi
 * qualifiers and native graphics mode give the window real dimensions to draw.
 */
package com.solvonex.mowen.sceneplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import host.TaskerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * "Start the app as a user would": resolve the LAUNCHER activity from the manifest, start it (and
 * the screen it hands off to), print its view tree and write a PNG of its window. Not a test (name does not match surefire's
 * includes); run with: mvn test -Dtest=LaunchScreen   (PNG: target/launch.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolves ACTION_MAIN with CATEGORY_LAUNCHER, limited to this package. When there are
        // several matches, the first one is used.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // Makes the intent explicit, so the started activity receives the same intent a launcher
        // would send.
        main.setClassName(context, name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        Steps.idle();
        // A launcher that hands off to another screen: follow it, as the system would
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            name = next.getComponent().getClassName();
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), next).setup().get();
            Steps.idle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + name + ", window " + root.getWidth() + "x" + root.getHeight());
        // The output path comes from the launch.png system property and defaults to
        // target/launch.png.
        TaskerHost.show(root, System.getProperty("launch.png", "target/launch.png"));
    }
}
