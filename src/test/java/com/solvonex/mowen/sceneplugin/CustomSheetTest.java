/*
 * Builds a custom sheet through the SelriZo edit screen, saves it, and then checks the saved
 * bundle three ways: parsed back into ItemModel objects, reopened in the editor, and fired through
 * TaskerHost. Items are produced by the real item editor, CustomNormalActivity, and its result
 * intents are fed to the edit screen as request code 26. The sheet options arrive as request code
 * 62. Every test sets the purchase flag first so that saving is not blocked by the purchase gate.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import app.selrizo.CustomItemParserKt;
import app.selrizo.ItemModel;

import com.solvonex.mowen.sceneplugin.selrizo.CustomNormalActivity;
import com.solvonex.mowen.sceneplugin.ui.SelriZoEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class CustomSheetTest {
    /**
     * JUnit creates a new test instance for each test, so this host and the commands and
     * completions it records are never shared between tests.
     */
    private final TaskerHost host = new TaskerHost();

    @Before
    public void setUp() {
        Steps.purchase(true);
    }

    /** An item as the item editor returns it. */
    private static Intent item(int type, String... fields) {
        // The item editor is started with action "NEW" and the item TYPE: 0 is a plain text item,
        // 1 has a "checked" switch, and 2 takes numeric commands.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CustomNormalActivity.class).setAction("NEW").putExtra("TYPE", type);
        ActivityController<CustomNormalActivity> controller = Robolectric.buildActivity(CustomNormalActivity.class, start);
        // The calling activity is set before setup, so the editor sees a caller just as when it is
        // started for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("host", "host.Host"));
        CustomNormalActivity editor = controller.setup().get();
        // fields holds pairs of a resource id name and a value. A Switch gets Boolean.parseBoolean
        // of the value, and any other view is treated as an EditText. An odd number of strings
        // would run past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            int id = editor.getResources().getIdentifier(fields[i], "id", editor.getPackageName());
            if (editor.findViewById(id) instanceof Switch) ((Switch) editor.findViewById(id)).setChecked(Boolean.parseBoolean(fields[i + 1]));
            else ((EditText) editor.findViewById(id)).setText(fields[i + 1]);
        }
        // Saving from the menu makes the editor set its result intent, which becomes the edit
        // screen's input.
        shadowOf(editor).clickMenuItem(R.id.twofortyfouram_locale_menu_save);
        return shadowOf(editor).getResultIntent();
    }

    private Bundle buildSheet() throws Exception {
        // With save set to none the host hands back the open screen, and this method then drives
        // and saves the screen itself.
        SelriZoEditActivity edit = (SelriZoEditActivity) host.configure(props("screen", SelriZoEditActivity.class.getName(), "save", "none")).screen;
        edit.onActivityResult(26, Activity.RESULT_OK, item(0, "sheetItems", "Lights", "sheetItemColor", "#FFFFFF",
                "sheetCommand", "lights", "sheetLCommand", "lightslong", "persistent_switch", "true"));
        edit.onActivityResult(26, Activity.RESULT_OK, item(1, "sheetItems", "Fan", "sheetItemColor", "#FFFFFF",
                "checked", "false", "sheetCommand", "fanon", "sheetLCommand", "fanoff", "persistent_switch", "true"));
        // For type 2, sheetCommand 100 and sheetLCommand 30 come back as the item's max value 100
        // and progress value 30.
        edit.onActivityResult(26, Activity.RESULT_OK, item(2, "sheetItemColor", "#FFFFFF", "sheetCommand", "100", "sheetLCommand", "30"));
        edit.onActivityResult(62, Activity.RESULT_OK, new Intent().putExtra("TITLE", "Living room").putExtra("FAB", true)
                .putExtra("SIMPLE", false).putExtra("ICON", "").putExtra("COLOR", "").putExtra("COMMAND", "fab"));
        shadowOf(edit).clickMenuItem(R.id.twofortyfouram_locale_menu_save);
        // The saved sheet is the EXTRA_BUNDLE of the edit screen's result intent.
        return shadowOf(edit).getResultIntent().getBundleExtra(TaskerHost.EXTRA_BUNDLE);
    }

    @Test
    public void savedItemsParseBackAndReopenTheSame() throws Exception {
        Bundle saved = buildSheet();
        // All items are stored as one string under the PARCELABLE_DATA key and are parsed back
        // here with ITEM_SEP between fields and GROUP_SEP between items.
        List<ItemModel> items = CustomItemParserKt.parseItems(saved.getString("com.example.snackbar.extra.PARCELABLE_DATA"), "ITEM_SEP", "GROUP_SEP");
        assertEquals(3, items.size());
        assertEquals("Lights", items.get(0).text);
        assertEquals("lightslong", items.get(0).auxCommand);
        assertTrue(items.get(0).enabled);
        assertEquals("fanoff", items.get(1).auxCommand);
        assertEquals(100, items.get(2).getMaxValue());
        assertEquals(30, items.get(2).getProgressValue());

        // Passing the saved bundle to configure reopens the editor on it. The adapter must hold
        // the same three items, and the other-items menu must start the options screen with FAB
        // true and SIMPLE false, as they were saved.
        SelriZoEditActivity reopened = (SelriZoEditActivity) host.configure(props("screen", SelriZoEditActivity.class.getName(), "save", "none"), saved).screen;
        assertEquals(3, ((RecyclerView) reopened.findViewById(R.id.items_view)).getAdapter().getItemCount());
        shadowOf(reopened).clickMenuItem(R.id.other_items);
        Intent options = shadowOf(reopened).getNextStartedActivity();
        assertTrue(options.getBooleanExtra("FAB", false));
        assertTrue(!options.getBooleanExtra("SIMPLE", true));
    }

    @Test
    public void customSheetSendsItsItemsCommands() throws Exception {
        // Sets the seek bar to 60, taps Lights and then Fan, then presses back. The commands must
        // come in that order: progress 60, lights, and the switch command fanon. The completion
        // must carry %cs_command and %cs_extra Dismissed.
        host.fire(props("set.class:AppCompatSeekBar", "60", "click", "text:Lights,text:Fan", "back", "true"), buildSheet());
        assertEquals("[customsheetcommand=:=progress=:=60, customsheetcommand=:=lights, customsheetcommand=:=switch=:=fanon]",
                host.commands.toString());
        assertEquals("[result code -1, variables {%cs_command=[Lights, true, 30], %cs_extra=Dismissed}]", host.completions.toString());
    }

    @Test
    public void inputRowKeepsWhatWasTypedWhenRedrawnAndAnEmptyLineGivesAPlaceholder() throws Exception {
        Bundle sheet = buildSheet();
        String data = "com.example.snackbar.extra.PARCELABLE_DATA";
        // Appends a fourth item of type 3 to the stored string, with two empty fields among its
        // values. The empty line is what must come back as the "No items were entered"
        // placeholder.
        sheet.putString(data, sheet.getString(data) + "GROUP_SEP3ITEM_SEPNameITEM_SEPITEM_SEPITEM_SEPstart");
        TaskerHost.Fired fired = host.fire(props("set.class:TextInputEditText", "typed"), sheet);
        ((c.a.a.a.sheet.SheetActivity) fired.activity).main.getAdapter().notifyItemChanged(4);
        Steps.idle();
        fired.activity.onBackPressed();
        Steps.idle();
        assertEquals("[result code -1, variables {%cs_command=[Lights, false, 30, No items were entered, typed], %cs_extra=Dismissed}]",
                host.completions.toString());
    }

    @Test
    public void editorKeepsTheSheetThroughARotation() throws Exception {
        ActivityController<SelriZoEditActivity> controller = Robolectric.buildActivity(SelriZoEditActivity.class).setup();
        controller.get().onActivityResult(26, Activity.RESULT_OK, item(0, "sheetItems", "Lights", "sheetItemColor", "#FFFFFF"));
        controller.get().onActivityResult(62, Activity.RESULT_OK, new Intent().putExtra("TITLE", "Living room").putExtra("FAB", true)
                .putExtra("SIMPLE", false).putExtra("ICON", "").putExtra("COLOR", "").putExtra("COMMAND", "fab"));
        // recreate destroys and rebuilds the activity as a rotation does. The item and options
        // delivered before it must survive into the new instance.
        SelriZoEditActivity rotated = controller.recreate().get();
        // The caller is set on the rebuilt instance, because the one it was set on before is gone.
        shadowOf(rotated).setCallingActivity(new ComponentName("host", "host.Host"));
        shadowOf(rotated).clickMenuItem(R.id.twofortyfouram_locale_menu_save);
        Bundle saved = shadowOf(rotated).getResultIntent().getBundleExtra(TaskerHost.EXTRA_BUNDLE);
        // Saved keys carry the Steps.KEY prefix. The title is stored as STRING_MESSAGE and the FAB
        // flag as BOOLEAN_FAB.
        assertEquals("Living room", saved.getString(Steps.KEY + "STRING_MESSAGE"));
        assertTrue(saved.getBoolean(Steps.KEY + "BOOLEAN_FAB"));
        assertEquals("Lights", CustomItemParserKt.parseItems(saved.getString("com.example.snackbar.extra.PARCELABLE_DATA"), "ITEM_SEP", "GROUP_SEP").get(0).text);
    }
}
