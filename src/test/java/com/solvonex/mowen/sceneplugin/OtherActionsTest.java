/*
 * Robolectric tests that run four actions end to end through TaskerHost: a dialog sheet, a share
 * menu, image cache clearing, and a bottom bar that a separate dismiss action removes. Each test
 * configures an edit screen into a saved bundle, fires that bundle, then checks the views shown
 * and what the host recorded. The host is built per test instance, so its completions and commands
 * lists start empty in every test. Clicks queue their answers on the main looper, so the looper is
 * idled before those answers are read.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.signature.ObjectKey;
import com.solvonex.mowen.sceneplugin.ui.BottomBarEditActivity;
import com.solvonex.mowen.sceneplugin.ui.ClearImageCacheEditActivity;
import com.solvonex.mowen.sceneplugin.ui.DialogSheetEditActivity;
import com.solvonex.mowen.sceneplugin.ui.DismissEditActivity;
import com.solvonex.mowen.sceneplugin.ui.ShareMenuEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class OtherActionsTest {
    private final TaskerHost host = new TaskerHost();

    @Test
    public void dialogSheetShowsItsOptionsAndAnswersTheChosenOne() throws Exception {
        // Delivers a purchased status first, so both configuring and firing run in the purchased
        // state.
        Steps.purchase(true);
        // The comma list in set.command pairs with the buttons by position, so Start maps to start
        // and Later maps to later.
        TaskerHost.Result saved = host.configure(props("screen", DialogSheetEditActivity.class.getName(), "set.message", "Start now?",
                "set.button1", "Start", "set.button2", "Later", "set.command", "start,later"));
        TaskerHost.Fired fired = host.fire(props(), saved.bundle);
        assertEquals("Start now?", ((TextView) fired.root.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals("Start", ((TextView) fired.root.findViewById(R.id.dialog_option_one)).getText().toString());
        assertEquals("Later", ((TextView) fired.root.findViewById(R.id.dialog_option_two)).getText().toString());
        fired.root.findViewById(R.id.dialog_option_one).performClick();
        // The click's answer and command are queued on the main looper, and idling runs them
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Result code -1 is Activity.RESULT_OK, and the chosen button's command is returned as
        // %ds_command.
        assertEquals("[result code -1, variables {%ds_command=start}]", host.completions.toString());
        // Each recorded command joins a name and a value with =:=.
        assertEquals("[dialogsheetcommand=:=start]", host.commands.toString());
    }

    @Test
    public void shareMenuOpensAChooserForTheTextGiven() throws Exception {
        TaskerHost.Result saved = host.configure(props("screen", ShareMenuEditActivity.class.getName(),
                "set.titleEnter", "Share the link", "set.subjectEnter", "A good read", "set.messageEnter", "https://example.com/a"));
        host.fire(props(), saved.bundle);
        // The action starts a chooser rather than the send intent itself, and the send intent
        // travels inside the chooser as EXTRA_INTENT.
        Intent chooser = host.startedByScenes.get(0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share the link", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("A good read", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
        // The file field's add icon, at the field's end, asks for a file of any type
        android.widget.EditText files = saved.screen.findViewById(R.id.filesAdder);
        long now = android.os.SystemClock.uptimeMillis();
        // With x at width - 1 and y at 1, the down touch lands in the field's last pixel column;
        // it is sent to the saved edit screen, not to the fired scene.
        files.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, files.getWidth() - 1, 1, 0));
        // Reads the intent that the edit screen launched for a result.
        assertEquals("*/*", shadowOf(saved.screen).getNextStartedActivityForResult().intent.getType());
    }

    @Test
    public void clearImageCacheEmptiesGlidesMemory() throws Exception {
        // Glide keeps its memory cache in a private field, so reflection is used to reach it and
        // fill it directly.
        MemoryCache memory = ReflectionHelpers.getField(Glide.get(RuntimeEnvironment.getApplication()), "memoryCache");
        // An 8 by 8 ARGB_8888 bitmap takes 8 × 8 × 4 = 256 bytes, so the cache size becomes
        // positive.
        memory.put(new ObjectKey("image"), BitmapResource.obtain(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                Glide.get(RuntimeEnvironment.getApplication()).getBitmapPool()));
        assertTrue(memory.getCurrentSize() > 0);

        TaskerHost.Result saved = host.configure(props("screen", ClearImageCacheEditActivity.class.getName()));
        TaskerHost.Fired fired = host.fire(props(), saved.bundle);
        assertEquals(Activity.RESULT_OK, fired.resultCode);
        // A size of zero after firing shows that the action evicted the cached entry.
        assertEquals(0, memory.getCurrentSize());
    }

    @Test
    public void bottomBarSendsTheTappedItemsCommandAndDismissRemovesIt() throws Exception {
        Steps.purchase(true);
        TaskerHost.Result saved = host.configure(props("screen", BottomBarEditActivity.class.getName(),
                "set.sheetItems", "Home,Music", "set.sheetCommand", "home,music"));
        // The click prop taps the view whose text is Music, and the pairing Home→home, Music→music
        // makes that tap answer music.
        TaskerHost.Fired bar = host.fire(props("click", "text:Music"), saved.bundle);
        assertEquals("[bottombarcommand=:=music]", host.commands.toString());
        // The bar is still attached after the tap, so a tap alone does not close it.
        assertTrue(bar.root.isAttachedToWindow());
        // A separate dismiss action, configured with spinner position 1, is fired to remove the
        // bar.
        host.fire(props(), host.configure(props("screen", DismissEditActivity.class.getName(), "set.dismiss_spinner", "1")).bundle);
        assertTrue(!bar.root.isAttachedToWindow());
    }
}
