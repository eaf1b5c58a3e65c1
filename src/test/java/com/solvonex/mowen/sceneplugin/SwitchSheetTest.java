/*
 * Robolectric tests for the switch sheet. The first sheet is configured through its edit screen
 * and answers a single toggle. The second is built as a persistent bundle; it stays open across
 * several taps and reports the state of every switch when it closes. Each switch has an on command
 * and an off command, and the state a tap leaves the switch in picks which one is sent.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.bundle;
import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.solvonex.mowen.sceneplugin.ui.SwitchSheetEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class SwitchSheetTest {
    private final TaskerHost host = new TaskerHost();

    @Test
    public void switchShowsItsPresetAndTogglingAnswersTheCommand() throws Exception {
        Steps.purchase(true);
        // The presets true,false start Wifi on and Bluetooth off; sheetCommand is sent when a
        // switch turns on, and sheetLCommand when it turns off.
        TaskerHost.Result saved = host.configure(props("screen", SwitchSheetEditActivity.class.getName(), "set.sheetItems", "Wifi,Bluetooth",
                "set.sheetCommand", "wifion,bton", "set.sheetLCommand", "wifioff,btoff", "set.presets", "true,false"));
        TaskerHost.Fired fired = host.fire(props(), saved.bundle);
        RecyclerView list = fired.root.findViewById(R.id.sheetScreen);
        Switch wifi = (Switch) list.getChildAt(0);
        assertEquals("Wifi", wifi.getText().toString());
        assertTrue(wifi.isChecked());
        assertFalse(((Switch) list.getChildAt(1)).isChecked());
        // Wifi starts on, so this tap turns it off and answers wifioff.
        wifi.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[switchcommand=:=wifioff=:==:= =:= ]", host.commands.toString());
        assertEquals("[result code -1, variables {%ss_command=wifioff, %ss_extra=wifioff}]", host.completions.toString());
    }

    @Test
    public void persistentSheetStaysAndReportsEveryState() throws Exception {
        // In the bundle form, STRING_LENGTH carries the presets. The Bluetooth tap turns it on
        // (bton), and the Wifi tap turns it off (wifioff).
        TaskerHost.Fired fired = host.fire(props("click", "text:Bluetooth,text:Wifi"), bundle("STRING_TYPE", "Switch", "STRING_BUTTON", "Wifi,Bluetooth",
                "STRING_COMMAND", "wifion,bton", "STRING_LONGCOMMAND", "wifioff,btoff", "STRING_LENGTH", "true,false", "BOOLEAN_PERSISTENT", "true"));
        assertTrue(!fired.activity.isFinishing());
        assertEquals("[switchcommand=:=bton, switchcommand=:=wifioff]", host.commands.toString());
        fired.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the sheet answers the final states in item order, Wifi false and Bluetooth true,
        // with %ss_extra set to Dismissed.
        assertEquals("[result code -1, variables {%ss_command=[false, true], %ss_extra=Dismissed}]", host.completions.toString());
    }
}
