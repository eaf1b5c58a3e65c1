package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.idle;
import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import app.scene.BaseActivity;

import com.solvonex.mowen.sceneplugin.ui.ActivityIconSelector;
import com.solvonex.mowen.sceneplugin.ui.BottomSheetEditActivity;
import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;
import com.solvonex.mowen.sceneplugin.ui.TextManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    private final TaskerHost host = new TaskerHost();

    /** A tap on the field's edit icon, at its end. */
    private static void tapEditIcon(EditText field, android.view.View.OnTouchListener listener) {
        long now = SystemClock.uptimeMillis();
        listener.onTouch(field, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, field.getRight(), 1, 0));
    }

    /** The icon source popup answers with the position picked. */
    private static void chooseSource(IconManagerActivity icons, int position) {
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
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        shadowOf(icons).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        // "Not Set": the placeholder entry, then its first choice
        chooseSource(icons, 6);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertEquals("[first, com.solvonex.mowen.sceneplugin, Not Set]", icons.adapter.getFinalData().toString());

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
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) texts.findViewById(R.id.icon_scrollview)).getAdapter().getItemCount());
    }
}
