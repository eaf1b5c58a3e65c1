/*
 * Checks behaviour shared by the plugin edit screens: the purchase gate on results, the don't-save
 * and back-to-save paths, the overlay permission check behind the pass-through switch, and the
 * advanced options screen's round trip into a sheet's saved bundle. Screens are opened through
 * TaskerHost.configure with props that name the screen, the fields to set and how to save. The
 * Result it returns carries the result code, the bundle, the blurb and the live screen.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.solvonex.mowen.sceneplugin.ui.AdvancedSectionActivity;
import com.solvonex.mowen.sceneplugin.ui.BottomSheetEditActivity;
import com.solvonex.mowen.sceneplugin.ui.DoubleSnackbarEditActivity;
import com.solvonex.mowen.sceneplugin.ui.EditActivity;
import com.solvonex.mowen.sceneplugin.ui.NoButEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class EditBaseTest {
    private final TaskerHost host = new TaskerHost();

    @Test
    public void purchaseGateBlocksTheResultUntilTheStatusSaysPurchased() throws Exception {
        // Without Steps.purchase(true), even a filled screen answers RESULT_CANCELED with no
        // bundle.
        TaskerHost.Result blocked = host.configure(props("screen", DoubleSnackbarEditActivity.class.getName(), "set.message", "Hi"));
        assertEquals(Activity.RESULT_CANCELED, blocked.resultCode);
        assertNull(blocked.bundle);

        Steps.purchase(true);
        TaskerHost.Result saved = host.configure(props("screen", DoubleSnackbarEditActivity.class.getName(),
                "set.message", "Hi", "set.button1", "A", "set.button2", "B", "set.command", "a,b"));
        assertEquals(Activity.RESULT_OK, saved.resultCode);
        // The type is stored as "Double". The blurb lists message, first button, second button and
        // command, one per line, in that order.
        assertEquals("Double", saved.bundle.getString(Steps.KEY + "STRING_TYPE"));
        assertEquals("Message: Hi\nFirst Button: A\nSecond Button: B\nCommand: a,b", saved.blurb);
    }

    @Test
    public void dontSaveReturnsNothingAndBackSaves() throws Exception {
        // "dontsave" cancels with no bundle, while "back" saves with RESULT_OK, so pressing back
        // alone keeps the entered message.
        TaskerHost.Result dontSave = host.configure(props("screen", EditActivity.class.getName(), "set.message", "Hi", "save", "dontsave"));
        assertEquals(Activity.RESULT_CANCELED, dontSave.resultCode);
        assertNull(dontSave.bundle);
        TaskerHost.Result back = host.configure(props("screen", EditActivity.class.getName(), "set.message", "Hi", "save", "back"));
        assertEquals(Activity.RESULT_OK, back.resultCode);
        assertEquals("Hi", back.bundle.getString(Steps.KEY + "STRING_MESSAGE"));
    }

    @Test
    public void deniedOverlayPermissionBlocksTheOverlayAction() throws Exception {
        Steps.purchase(true);
        // Reports overlays as not allowed, so turning the pass-through switch on must start the
        // permission request.
        ShadowSettings.setCanDrawOverlays(false);
        // The settings screen answers RESULT_CANCELED whatever the user chose
        for (Class<? extends Activity> screen : java.util.Arrays.asList(EditActivity.class, NoButEditActivity.class)) {
            Activity edit = Robolectric.buildActivity(screen).setup().get();
            ((Switch) edit.findViewById(R.id.passThroughSwitch)).setChecked(true);
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
            // The permission screen is started for a result with request code 484. A cancelled
            // answer must finish the edit screen with RESULT_CANCELED.
            assertEquals(484, asked.requestCode);
            shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            assertTrue(edit.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        }
    }

    @Test
    public void advancedSectionReturnsTheOptionsItWasGivenAndTheChangedOnes() throws Exception {
        // Gives the options screen every input it reads, and the test then turns only the reverse
        // switch on.
        Intent options = new Intent(RuntimeEnvironment.getApplication(), AdvancedSectionActivity.class)
                .putExtra("separator", ";").putExtra("hintText", "Name").putExtra("persistent", true)
                .putExtra("tColor", "#FF0000").putExtra("spinner", "a;b;c").putExtra("defaultSpinner", 2);
        AdvancedSectionActivity advanced = Robolectric.buildActivity(AdvancedSectionActivity.class, options).setup().get();
        ((Switch) advanced.findViewById(R.id.reverseSwitch)).setChecked(true);
        shadowOf(advanced).clickMenuItem(R.id.advancedDone);

        Intent result = shadowOf(advanced).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(advanced).getResultCode());
        // The given values come back under renamed keys: separator as NEW_SEPARATOR, hintText as
        // EDIT_HINT and tColor as TCOLOR.
        assertEquals(";", result.getStringExtra("NEW_SEPARATOR"));
        assertEquals("Name", result.getStringExtra("EDIT_HINT"));
        assertEquals("#FF0000", result.getStringExtra("TCOLOR"));
        assertTrue(result.getBooleanExtra("PERSISTENT", false));
        assertTrue(result.getBooleanExtra("REVERSE", false));
        // REAL is read with a default of true, so the assertion passes only when the extra is
        // present and false.
        assertFalse(result.getBooleanExtra("REAL", true));
        assertEquals(2, result.getIntExtra("DEFAULT_SPINNER", 0));

        // The sheet's edit screen keeps them and saves them in its BUNDLE
        TaskerHost.Result opened = host.configure(props("screen", BottomSheetEditActivity.class.getName(), "save", "none"));
        BottomSheetEditActivity edit = (BottomSheetEditActivity) opened.screen;
        // The options result is delivered to the sheet edit screen as request code 28. After
        // saving, its bundle must hold the reverse flag under the maker snackbar key.
        edit.onActivityResult(28, Activity.RESULT_OK, result);
        shadowOf(edit).clickMenuItem(R.id.twofortyfouram_locale_menu_save);
        assertTrue(shadowOf(edit).getResultIntent().getBundleExtra(TaskerHost.EXTRA_BUNDLE)
                .getBoolean("com.example.maker.snackbar.extra.BOOLEAN_REVERSE"));
    }
}
