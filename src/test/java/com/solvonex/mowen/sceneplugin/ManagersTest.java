/*
 * Exercises the icon and text manager screens, which edit comma-separated lists for the edit
 * screens. The tests cover opening them from a field's edit icon, adding entries through source
 * popups, reordering, swiping, deleting in selection mode, and returning the joined list to the
 * field. The helpers here fake touches on fields and list rows, record adapter inserts, and answer
 * the icon source popup. Steps that post work are followed by idling the main looper, so adapters
 * and dialogs settle before the asserts.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.idle;
import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.scene.BaseActivity;

import com.solvonex.mowen.sceneplugin.ui.ActivityIconSelector;
import com.solvonex.mowen.sceneplugin.ui.BottomSheetEditActivity;
import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;
import com.solvonex.mowen.sceneplugin.ui.TextManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    private final TaskerHost host = new TaskerHost();

    /** A tap on the field's edit icon, at its end. */
    private static void tapEditIcon(EditText field, android.view.View.OnTouchListener listener) {
        long now = SystemClock.uptimeMillis();
        // The listener is called directly with one ACTION_DOWN at x width-1, y 1, which is the
        // field's far end where the icon sits. No ACTION_UP is sent.
        listener.onTouch(field, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, field.getWidth() - 1, 1, 0));
    }

    /** A finger on a list row, held for a long press when asked. */
    private static void press(RecyclerView rows, int row, boolean hold) {
        View child = rows.getChildAt(row);
        // x is one pixel into the row and y is its vertical middle, so the touch hits the row and
        // not a neighbour.
        float x = child.getX() + 1, y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper one second between DOWN and UP goes past the default long-press
        // timeout, so a long press fires. Without the hold, DOWN and UP make a tap.
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        rows.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Where the list's adapter says rows were inserted from now on. */
    private static List<Integer> watchInserts(RecyclerView rows) {
        List<Integer> starts = new ArrayList<>();
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Only the start position of each insert is kept, so a result of [2] means exactly
                // one insert, at position 2.
                starts.add(positionStart);
            }
        });
        return starts;
    }

    /** The icon source popup answers with the position picked. */
    private static void chooseSource(IconManagerActivity icons, int position) {
        // addImage is the add button's handler. The popup it starts for a result is answered with
        // RESULT_OK and a POSITION extra, as the popup itself would answer.
        icons.addImage(icons.findViewById(R.id.managerFab));
        Intent popup = shadowOf(icons).getNextStartedActivityForResult().intent;
        shadowOf(icons).receiveResult(popup, Activity.RESULT_OK, new Intent().putExtra("POSITION", position));
    }

    @Test
    public void iconManagerEditsTheIconFieldsList() throws Exception {
        BaseActivity edit = (BaseActivity) host.configure(props("screen", BottomSheetEditActivity.class.getName(),
                "set.iconsAdder", "first", "save", "none")).screen;
        tapEditIcon(edit.iconText, edit.getAllIconListener());
        ShadowActivity.IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
        IconManagerActivity icons = Robolectric.buildActivity(IconManagerActivity.class, opened.intent).setup().get();

        // An app icon: the source popup's second entry, then the app picked
        chooseSource(icons, 1);
        Intent pick = shadowOf(icons).getNextStartedActivityForResult().intent;
        ActivityIconSelector selector = Robolectric.buildActivity(ActivityIconSelector.class, pick).setup().get();
        GridView apps = selector.findViewById(R.id.iconSelector);
        // The first app in the selector's grid is picked, which here is this package, and the
        // selector's result is passed back to the manager.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        shadowOf(icons).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        // "Not Set": the placeholder entry, then its first choice
        chooseSource(icons, 6);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        // Three entries in the order they were added: the preset, the picked package, and Not Set
        // from the placeholder dialog.
        assertEquals("[first, com.solvonex.mowen.sceneplugin, Not Set]", icons.adapter.getFinalData().toString());

        // Moving item 2 to position 0 gives [Not Set, first, package]. Swiping position 1 then
        // removes "first", and the two entries left reach the field joined by a comma.
        icons.adapter.onItemMoved(2, 0);
        icons.adapter.onItemSwiped(1);
        shadowOf(icons).clickMenuItem(R.id.advancedDone);
        shadowOf(edit).receiveResult(opened.intent, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        assertEquals("Not Set,com.solvonex.mowen.sceneplugin", edit.iconText.getText().toString());
    }

    @Test
    public void textManagerReturnsItsTextsJoinedBySeparator() throws Exception {
        BaseActivity edit = (BaseActivity) host.configure(props("screen", BottomSheetEditActivity.class.getName(), "save", "none")).screen;
        tapEditIcon(edit.textText, edit.getAllTextListener());
        ShadowActivity.IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
        TextManagerActivity texts = Robolectric.buildActivity(TextManagerActivity.class, opened.intent).setup().get();
        for (String text : new String[]{"Wifi", "Torch"}) {
            // Request code 33 with POSITION 0 opens a dialog holding an EditText. Typing into it
            // and pressing the positive button adds one text per pass, first Wifi and then Torch.
            texts.onActivityResult(33, Activity.RESULT_OK, new Intent().putExtra("POSITION", 0));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(text);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        shadowOf(texts).clickMenuItem(R.id.advancedDone);
        shadowOf(edit).receiveResult(opened.intent, shadowOf(texts).getResultCode(), shadowOf(texts).getResultIntent());
        assertEquals("Wifi,Torch", edit.textText.getText().toString());
    }

    @Test
    public void textManagerOpensWithoutTexts() {
        TextManagerActivity texts = Robolectric.buildActivity(TextManagerActivity.class).setup().get();
        // With no TEXT_SELECTED extra the list starts empty, and Done must return an empty string
        // rather than a missing extra.
        assertEquals(0, ((RecyclerView) texts.findViewById(R.id.icon_scrollview)).getAdapter().getItemCount());
        shadowOf(texts).clickMenuItem(R.id.advancedDone);
        assertEquals("", shadowOf(texts).getResultIntent().getStringExtra("FULL_TEXT_STRING"));
    }

    @Test
    public void iconManagerDeletesOnlyTheSelectedRowAndAddsAfterACancelledEdit() throws Exception {
        IconManagerActivity icons = Robolectric.buildActivity(IconManagerActivity.class,
                new Intent().putExtra("ICONS_SELECTED", "a,a,b")).setup().get();
        RecyclerView rows = icons.findViewById(R.id.icon_scrollview);
        press(rows, 0, true);
        icons.getActionCallback().onActionItemClicked(icons.editMode, new RoboMenuItem(R.id.deleteIcon));
        idle();
        assertEquals("[a, b]", icons.adapter.getFinalData().toString());

        // Rows 0 and 1 selected, then 0 let go: row 1 is the one copy and edit act on
        press(rows, 0, true);
        press(rows, 1, false);
        press(rows, 0, false);
        // The copy and edit target, newEditableView, must be the view of row 1. Finishing editMode
        // ends the selection before the taps below.
        assertSame(rows.getChildAt(1), icons.newEditableView);
        icons.editMode.finish();

        // A tap opens the popup to replace the row; cancelling it leaves the add button adding
        List<Integer> inserted = watchInserts(rows);
        press(rows, 0, false);
        // The replace popup opened by tapping row 0 is cancelled. The add button's later Not Set
        // entry must then be appended at position 2, the end of the two-row list, and not replace
        // row 0.
        shadowOf(icons).receiveResult(shadowOf(icons).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        chooseSource(icons, 6);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertEquals("[a, b, Not Set]", icons.adapter.getFinalData().toString());
        assertEquals("[2]", inserted.toString());

        // Editing a row with a contact picture, allowed only when asked: the pick replaces the row
        press(rows, 0, false);
        // Position 3 needs READ_CONTACTS. After the grant, the result is delivered as request code
        // 849 with grant result 0, which is PERMISSION_GRANTED, and the manager must then start
        // its picker with request code 111.
        shadowOf(icons).receiveResult(shadowOf(icons).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("POSITION", 3));
        shadowOf(icons).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        icons.onRequestPermissionsResult(849, new String[]{android.Manifest.permission.READ_CONTACTS}, new int[]{0});
        assertEquals(111, shadowOf(icons).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void textManagerDeletesOnlyTheSelectedRowAndAddsAfterACancelledEdit() throws Exception {
        TextManagerActivity texts = Robolectric.buildActivity(TextManagerActivity.class,
                new Intent().putExtra("TEXT_SELECTED", "a,a,b")).setup().get();
        RecyclerView rows = texts.findViewById(R.id.icon_scrollview);
        press(rows, 0, true);
        // TextManagerActivity keeps its selection callback and action mode in private fields, so
        // both are read with ReflectionHelpers.
        android.view.ActionMode.Callback selection = ReflectionHelpers.getField(texts, "actionModeCallback");
        selection.onActionItemClicked(ReflectionHelpers.getField(texts, "editMode"), new RoboMenuItem(R.id.deleteIcon));
        idle();
        assertEquals(2, rows.getAdapter().getItemCount());

        List<Integer> inserted = watchInserts(rows);
        press(rows, 0, false);
        // A cancelled replace for row 0, followed by the add popup answering POSITION 1, must
        // insert once at position 2. Done then returns "a,b,-", with "-" as the new row's text.
        shadowOf(texts).receiveResult(shadowOf(texts).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        texts.addImage(texts.findViewById(R.id.managerFab));
        shadowOf(texts).receiveResult(shadowOf(texts).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("POSITION", 1));
        assertEquals("[2]", inserted.toString());
        shadowOf(texts).clickMenuItem(R.id.advancedDone);
        assertEquals("a,b,-", shadowOf(texts).getResultIntent().getStringExtra("FULL_TEXT_STRING"));
    }
}
