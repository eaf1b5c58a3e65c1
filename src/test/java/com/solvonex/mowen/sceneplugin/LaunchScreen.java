package com.solvonex.mowen.sceneplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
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
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        main.setClassName(context, name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A launcher that hands off to another screen: follow it, as the system would
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            name = next.getComponent().getClassName();
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + name + ", window " + root.getWidth() + "x" + root.getHeight());
        dump(root, "");

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("launch.png", "target/launch.png"));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
