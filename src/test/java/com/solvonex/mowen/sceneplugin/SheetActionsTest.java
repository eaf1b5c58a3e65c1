/*
 * Robolectric tests for bottom, grid and horizontal grid sheets, and for the update action that
 * changes a sheet already open. Sheets are built either from an edit screen through configure or
 * straight from a bundle made by Steps.bundle. In the bundle form each sheet type reuses the
 * generic STRING_ keys for its own settings; for example, the divider colour key carries the row
 * or column count. A persistent horizontal grid stays open, so an update bundle fired later on the
 * same TaskerHost changes its rows. Taps are then checked against the changed rows.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.bundle;
import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvonex.mowen.sceneplugin.ui.BottomSheetEditActivity;
import com.solvonex.mowen.sceneplugin.ui.GridSheetEditActivity;
import com.solvonex.mowen.sceneplugin.ui.UpdateEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class SheetActionsTest {
    private final TaskerHost host = new TaskerHost();

    @Test
    public void bottomSheetShowsItsItemsAndAnswersTheChosenOne() throws Exception {
        // The "-" entries are dividers, and each divider still counts as a row, giving three.
        TaskerHost.Result saved = host.configure(props("screen", BottomSheetEditActivity.class.getName(),
                "set.sheetTitleText", "Quick actions", "set.sheetItems", "Wifi,-,Bluetooth", "set.sheetCommand", "wifi,-,bt"));
        TaskerHost.Fired fired = host.fire(props("click", "text:Bluetooth"), saved.bundle);
        assertEquals("Quick actions", ((TextView) fired.root.findViewById(R.id.sheetTitle)).getText().toString());
        assertEquals(3, ((RecyclerView) fired.root.findViewById(R.id.sheetScreen)).getAdapter().getItemCount());
        // Split on =:=, the broadcast holds the name, then bt, an empty field and two single
        // spaces.
        assertEquals("[bottomsheetcommand=:=bt=:==:= =:= ]", host.commands.toString());
        // Only %bs_command is filled; the other three variables come back empty.
        assertEquals("[result code -1, variables {%bs_command=bt, %bs_text=, %sp_command=, %sp_index=}]", host.completions.toString());
    }

    @Test
    public void gridSheetTakesItsColumnsFromThePaddingField() throws Exception {
        Steps.purchase(true);
        // The padding field's value of 2 becomes the column count.
        TaskerHost.Result saved = host.configure(props("screen", GridSheetEditActivity.class.getName(),
                "set.sheetTitleText", "Apps", "set.sheetItems", "Mail,Maps,Music", "set.sheetCommand", "mail,maps,music",
                "set.padding_enter", "2"));
        TaskerHost.Fired fired = host.fire(props("click", "text:Maps"), saved.bundle);
        RecyclerView grid = fired.root.findViewById(R.id.sheetScreen);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("[result code -1, variables {%gs_command=maps}]", host.completions.toString());
    }

    @Test
    public void badRowCountFallsBackToThreeWithAToast() throws Exception {
        // In the bundle form, STRING_DIVIDER_COLOR carries the count, and "many" is not a number,
        // so the grid falls back to 3 and shows a toast.
        TaskerHost.Fired fired = host.fire(props(), bundle("STRING_TYPE", "gridSheet", "STRING_BUTTON", "A,B",
                "STRING_COMMAND", "a,b", "STRING_DIVIDER_COLOR", "many"));
        RecyclerView grid = fired.root.findViewById(R.id.sheetScreen);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The grid sheet has been changed to using columns"));
    }

    @Test
    public void horizontalGridTakesRowsAndWidthFromItsBundle() throws Exception {
        // Divider colour 2 sets two rows as the span count, and title colour 100 sets the item
        // width in dp.
        TaskerHost.Fired fired = host.fire(props("click", "text:Gym"), bundle("STRING_TYPE", "horizGridSheet",
                "STRING_MESSAGE", "Shortcuts", "STRING_BUTTON", "Home,Work,Gym", "STRING_COMMAND", "home,work,gym",
                "STRING_DIVIDER_COLOR", "2", "STRING_TITLE_COLOR", "100"));
        RecyclerView grid = fired.root.findViewById(R.id.sheetScreen);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The width is in pixels, 100 dp × density; at density 1 that is 100 px.
        assertEquals((int) (100 * grid.getResources().getDisplayMetrics().density), grid.getChildAt(0).getLayoutParams().width);
        assertEquals("[result code -1, variables {%gs_command=gym}]", host.completions.toString());
    }

    @Test
    public void updateChangesTheOpenSheetsRowsAndWhatATapAnswers() throws Exception {
        TaskerHost.Result sheet = host.configure(props("screen", BottomSheetEditActivity.class.getName(),
                "set.sheetItems", "Wifi,-,Bluetooth,Torch", "set.sheetCommand", "wifi,-,bt,torch"));
        host.fire(props(), sheet.bundle);
        Steps.purchase(true);
        TaskerHost.Result update = host.configure(props("screen", UpdateEditActivity.class.getName(),
                "set.entry_items", "Airplane mode", "set.entry_commands", "wifi,airplane,-,bt,torch", "set.entry_position", "1"));
        TaskerHost.Fired fired = host.fire(props("click", "text:Airplane mode"), update.bundle);
        assertEquals(5, ((RecyclerView) fired.root.findViewById(R.id.sheetScreen)).getAdapter().getItemCount());
        // The tapped row at index 1 answers airplane, taken from the new list.
        assertEquals("[bottomsheetcommand=:=airplane=:==:= =:= ]", host.commands.toString());
    }

    @Test
    public void horizontalGridTapsFollowTheRowsAfterAnUpdateAndSkipMovedDividers() throws Exception {
        // BOOLEAN_PERSISTENT keeps the grid open, so the next fire can update it.
        host.fire(props(), bundle("STRING_TYPE", "horizGridSheet", "STRING_BUTTON", "Home,-,Gym",
                "STRING_COMMAND", "home,-,gym", "BOOLEAN_PERSISTENT", "true"));
        // Action type 0 at position 1 gives Home, Work, -, Gym. The three taps hit Work, the moved
        // divider and Gym, and the divider tap records nothing.
        host.fire(props("click", "text:Work,text:-,text:Gym"), bundle("STRING_TYPE", "update", "STRING_BUTTON", "Work",
                "com.example.snackbar.extra.INT_ACTION_TYPE", "0", "com.example.snackbar.extra.INT_POSITION", "1"));
        // The update gives no commands, so each tap answers with the item's own text.
        assertEquals("[horizgridsheetcommand=:=Work, horizgridsheetcommand=:=Gym]", host.commands.toString());
    }

    @Test
    public void horizontalGridAddAllShowsEveryItemAdded() throws Exception {
        host.fire(props(), bundle("STRING_TYPE", "horizGridSheet", "STRING_BUTTON", "Home,Gym",
                "STRING_COMMAND", "home,gym", "BOOLEAN_PERSISTENT", "true"));
        // Action type 1 adds both Work and Park, so the grid holds four items.
        TaskerHost.Fired fired = host.fire(props("click", "text:Park"), bundle("STRING_TYPE", "update", "STRING_BUTTON", "Work,Park",
                "com.example.snackbar.extra.INT_ACTION_TYPE", "1", "com.example.snackbar.extra.INT_POSITION", "1"));
        // getChildCount counts the children laid out, so 4 means every added item is on screen.
        assertEquals(4, ((RecyclerView) fired.root.findViewById(R.id.sheetScreen)).getChildCount());
        assertEquals("[horizgridsheetcommand=:=Park]", host.commands.toString());
    }
}
