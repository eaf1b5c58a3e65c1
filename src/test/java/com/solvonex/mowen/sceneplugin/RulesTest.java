/*
 * Checks of the plugin's input rules: the receiver's guards on bundle size and type, clamping of
 * the requested timeout extra, the host capability and completion extras, list splitting, the
 * colour and icon fallbacks, and the custom item parser. The static helpers are called directly,
 * and only the first test goes through TaskerHost.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.selrizo.CustomItemParserKt;
import app.selrizo.ItemModel;
import app.snackbar.util.SnackbarUtilsKt;
import app.util.TaskerExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void receiverDropsABundleOfMoreThan35KeysAndDismissesAnUntypedOne() throws Exception {
        TaskerHost host = new TaskerHost();
        Bundle tooBig = new Bundle();
        // 36 keys is one more than 35, so the receiver cancels without starting an activity or a
        // service.
        for (int i = 0; i < 36; i++) tooBig.putString("key" + i, "v");
        TaskerHost.Fired dropped = host.fire(props(), tooBig);
        assertEquals(Activity.RESULT_CANCELED, dropped.resultCode);
        assertNull(dropped.activity);
        assertNull(dropped.service);

        // An empty bundle has no type, but it is still answered with -1 and opens an activity
        // whose intent carries dismiss -1.
        TaskerHost.Fired untyped = host.fire(props(), new Bundle());
        assertEquals(-1, untyped.resultCode);
        assertEquals(-1, untyped.activity.getIntent().getIntExtra("dismiss", 0));
    }

    @Test
    public void requestTimeoutIsClampedAndANegativeOneDropped() {
        Intent intent = new Intent();
        // A negative timeout leaves the extra absent.
        SnackbarUtilsKt.putRequestTimeout(intent, -5);
        assertFalse(intent.hasExtra("net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT"));
        // 5,000,000 ms is stored as 3,599,000, while 3,600,000 further down is kept as given.
        SnackbarUtilsKt.putRequestTimeout(intent, 5_000_000);
        assertEquals(3599000, intent.getIntExtra("net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT", 0));
        SnackbarUtilsKt.putRequestTimeout(intent, 3600000);
        assertEquals(3600000, intent.getIntExtra("net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT", 0));
    }

    @Test
    public void hostCapabilitiesAndCompletionNeedTheirExtras() {
        Bundle extras = new Bundle();
        // The int 16 turns on variable support but not hasTaskerFlag2.
        extras.putInt("net.dinglisch.android.tasker.extras.HOST_CAPABILITIES", 16);
        assertTrue(TaskerExtras.hostSupportsVariables(extras));
        assertFalse(SnackbarUtilsKt.hasTaskerFlag2(extras));
        // The same key holding the string "16" reads as no support, because Bundle.getInt returns
        // its default on a type mismatch.
        extras.putString("net.dinglisch.android.tasker.extras.HOST_CAPABILITIES", "16");
        assertFalse(TaskerExtras.hostSupportsVariables(extras));
        // An intent without the completion extras makes signalFinish return false.
        assertFalse(SnackbarUtilsKt.signalFinish(RuntimeEnvironment.getApplication(), new Intent(), -1, new Bundle()));
    }

    @Test
    public void listsSplitAndColorsFallBack() {
        // Empty input and null input both give an empty list.
        assertEquals(0, SnackbarUtilsKt.splitToList("", ",").size());
        assertEquals(0, SnackbarUtilsKt.splitToList(null, ",").size());
        // With a null separator the text is still split on commas, and ";" with 0 splits on
        // semicolons.
        assertEquals("[a, b]", SnackbarUtilsKt.splitToListWithDefault("a,b", null, 1).toString());
        assertEquals("[a, b]", SnackbarUtilsKt.splitToListWithDefault("a;b", ";", 0).toString());
        // Text that cannot be parsed gives -1, which is opaque white (0xFFFFFFFF).
        assertEquals(-1, SnackbarUtilsKt.parseColorSafe("not a color"));
        assertFalse(SnackbarUtilsKt.isIconSet("Not Set"));
    }

    @Test
    public void customItemsWithABadTypeBecomeAPlaceholderAndShortLinesKeepTheirFields() {
        // Here # separates items and ; separates fields (number, text, command): "x;Hi" has a
        // non-numeric number and becomes the placeholder, while "0;Only text" has no command
        // field, which then defaults to empty.
        List<ItemModel> items = CustomItemParserKt.parseItems("x;Hi#0;Only text", ";", "#");
        assertEquals("No items were entered", items.get(0).text);
        assertEquals(0, items.get(1).number);
        assertEquals("Only text", items.get(1).text);
        assertEquals("", items.get(1).command);
    }
}
