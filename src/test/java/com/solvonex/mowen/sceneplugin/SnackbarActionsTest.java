/*
 * Robolectric tests for regular, no-button and double snackbars and for the dismiss action,
 * covering colours, button answers, timeouts, reuse of the service and live updates. The snackbars
 * run inside a service, returned as fired.service. The Material SnackbarManager singleton is reset
 * before each test, so a bar left queued by an earlier test cannot hold back the next. Timeouts
 * are reached through the host's wait prop or by idling the main looper for set durations.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.bundle;
import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvonex.mowen.sceneplugin.ui.DismissEditActivity;
import com.solvonex.mowen.sceneplugin.ui.DoubleSnackbarEditActivity;
import com.solvonex.mowen.sceneplugin.ui.EditActivity;
import com.solvonex.mowen.sceneplugin.ui.NoButEditActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.service.BaseSceneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class SnackbarActionsTest {
    private final TaskerHost host = new TaskerHost();

    @Before
    public void setUp() throws Exception {
        Steps.noSnackbars();
    }

    @Test
    public void regularSnackbarShowsItsColorsAndAnswersTheButton() throws Exception {
        TaskerHost.Result saved = host.configure(props("screen", EditActivity.class.getName(),
                "set.message", "Backup finished", "set.button", "Open", "set.command", "openbackup",
                "set.color", "#FFEB3B", "set.messageColor", "#FFFFFF", "set.bColor", "#1565C0", "set.timeSelector", "2"));
        // The blurb lists the message, the button and the command on separate lines.
        assertEquals("Message: Backup finished\nButton: Open\nCommand: openbackup", saved.blurb);

        TaskerHost.Fired fired = host.fire(props("png", "target/test-snackbar.png"), saved.bundle);
        TextView text = fired.root.findViewById(com.google.android.material.R.id.snackbar_text);
        Button action = fired.root.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Backup finished", text.getText().toString());
        // The action text takes set.color, #FFEB3B with alpha 0xFF added, and the message text
        // takes set.messageColor.
        assertEquals(0xFFFFEB3B, action.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());

        action.performClick();
        Steps.idle();
        // One press records two commands: snackbarbutton, and then the command with its value.
        assertEquals("[snackbarbutton, snackbarcommand=:=openbackup]", host.commands.toString());
        assertEquals("[result code -1, variables {%sb_button=Button Pressed, %sb_command=openbackup}]", host.completions.toString());
    }

    @Test
    public void regularSnackbarReportsItsTimeout() throws Exception {
        // A wait of 4000 ms outlasts the Short length, so the bar times out and answers Timeout.
        host.fire(props("wait", "4000"), bundle("STRING_TYPE", "Regular", "STRING_MESSAGE", "Saved",
                "STRING_BUTTON", "Undo", "STRING_LENGTH", "Short", "STRING_COMMAND", "undo"));
        assertEquals("[result code -1, variables {%sb_button=Button Not Pressed, %sb_command=Timeout}]", host.completions.toString());
        assertEquals("[snackbartimeout, snackbarcommand=:=Timeout]", host.commands.toString());
    }

    @Test
    public void noButtonSnackbarTimesOut() throws Exception {
        TaskerHost.Result saved = host.configure(props("screen", NoButEditActivity.class.getName(),
                "set.nBMessage", "Sync started", "set.timeSelector", "0"));
        host.fire(props("wait", "4000"), saved.bundle);
        assertEquals("[result code -1, variables {%sb_command=Timeout}]", host.completions.toString());
    }

    @Test
    public void doubleSnackbarSendsTheSecondButtonsCommand() throws Exception {
        Steps.purchase(true);
        TaskerHost.Result saved = host.configure(props("screen", DoubleSnackbarEditActivity.class.getName(),
                "set.message", "Delete the photo?", "set.button1", "Keep", "set.button2", "Delete", "set.command", "keepphoto,deletephoto"));
        // Tapping double_button2 picks the second entry of the comma list, deletephoto.
        TaskerHost.Fired fired = host.fire(props("click", "double_button2"), saved.bundle);
        assertEquals("[result code -1, variables {%dsb_command=deletephoto}]", host.completions.toString());
        assertTrue(host.commands.contains("doublesnackbarcommand=:=deletephoto"));
        assertTrue(fired.service != null);
    }

    @Test
    public void dismissClosesARunningSnackbarService() throws Exception {
        // Length Forever keeps this bar up until the dismiss action arrives.
        host.fire(props(), bundle("STRING_TYPE", "Regular", "STRING_MESSAGE", "Overlay", "STRING_BUTTON", "Ok",
                "STRING_LENGTH", "Forever", "BOOLEAN_EDIT_ENABLED", "true"));
        // Dismiss spinner position 2 reaches the running snackbar, while position 1 in
        // OtherActionsTest removed a bottom bar.
        TaskerHost.Result saved = host.configure(props("screen", DismissEditActivity.class.getName(), "set.dismiss_spinner", "2"));
        TaskerHost.Fired dismissed = host.fire(props(), saved.bundle);
        assertEquals(-1, dismissed.resultCode);
        assertEquals("[snackbarcommand=:=Dismissed]", host.commands.toString());
    }

    @Test
    public void unsetColorsKeepTheDefaults() throws Exception {
        TaskerHost.Fired fired = host.fire(props(), bundle("STRING_TYPE", "Regular", "STRING_MESSAGE", "Plain",
                "STRING_BUTTON", "Ok", "STRING_LENGTH", "Long", "STRING_BCOLOR", "Not Set", "STRING_COLOR", "",
                "STRING_FAB_ICON", "Not Set"));
        // The bar view sits two parents above the message text.
        View bar = (View) fired.root.findViewById(com.google.android.material.R.id.snackbar_text).getParent().getParent();
        assertEquals(0xFF424242, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void noButtonSnackbarStartedAgainKeepsTheServiceForTheNewOne() throws Exception {
        Bundle noBut = bundle("STRING_TYPE", "No Button", "STRING_MESSAGE", "First", "STRING_LENGTH", "Forever", "BOOLEAN_IMMERSIVE", "true");
        host.fire(props(), noBut);
        // The same bundle is changed and fired again, so only the message differs between the two
        // fires.
        noBut.putString(Steps.KEY + "STRING_MESSAGE", "Second");
        TaskerHost.Fired second = host.fire(props(), noBut);
        // The service that was already running is not stopped, and the second bar is attached.
        assertTrue(!shadowOf(second.service).isStoppedBySelf());
        assertTrue(second.root.isAttachedToWindow());
    }

    @Test
    public void doubleSnackbarUpdateReplacesTheBarAndRestartsItsTimer() throws Exception {
        TaskerHost.Fired fired = host.fire(props("wait", "3000"), bundle("STRING_TYPE", "Double", "STRING_MESSAGE", "Old",
                "STRING_BUTTON", "A", "STRING_LENGTH", "B", "STRING_COMMAND", "5", "STRING_FAB_ICON", "a,b"));
        // The update reuses the service's own message intent with the action SnackbarUpdate and
        // the new message, and is sent through LocalBroadcastManager.
        Intent update = new Intent(((BaseSceneService) fired.service).getMessageIntent()).setAction("SnackbarUpdate").putExtra("message", "New");
        LocalBroadcastManager.getInstance(fired.service).sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Three seconds after the update the service still runs. If the timer had kept running
        // from the first fire, it would have stopped within this idle.
        assertTrue(!shadowOf(fired.service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(shadowOf(fired.service).isStoppedBySelf());
        // Robolectric only records stopSelf, so onDestroy is called here by hand, and idling then
        // delivers the Timeout answer.
        fired.service.onDestroy();
        Steps.idle();
        assertEquals("[result code -1, variables {%dsb_command=Timeout}]", host.completions.toString());
        assertEquals("[doublesnackbarcommand=:=Timeout]", host.commands.toString());
    }
}
