/*
 * Checks that the launcher activity forwards to MainActivity and finishes itself, and that
 * MainActivity built from the forwarded intent shows its toolbar.
 */
package com.solvonex.mowen.sceneplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvonex.mowen.sceneplugin.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncherTest {

    @Test
    public void launcherOpensMainActivityAndFinishes() {
        MainActivityLauncher launcher = Robolectric.buildActivity(MainActivityLauncher.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // MainActivity is built from the captured intent, so it starts from exactly what the
        // launcher sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.toolbar).isShown());
    }
}
