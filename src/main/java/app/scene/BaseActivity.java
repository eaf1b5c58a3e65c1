/*
 * Shared behaviour of the plug-in edit screens: result handling on finish, the purchase gate, the
 * overlay permission request and the list editors that fill text fields. Tapping a field's
 * trailing drawable opens the icon or text manager, the tapped field is remembered in pickTarget,
 * and onActivityResult writes the returned string into it. The cancelled and allowed flags
 * together decide, through isCancelled, whether finish reports RESULT_CANCELED.
 */
package app.scene;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.snackbar.util.SnackbarUtilsKt;

import com.google.android.material.snackbar.Snackbar;
import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.receiver.PurchaseStatusReceiver;
import com.solvonex.mowen.sceneplugin.ui.IconManagerActivity;
import com.solvonex.mowen.sceneplugin.ui.TextManagerActivity;

/**
 * Base of the plug-in edit screens. Each screen builds its result in finish(); the menu's save
 * item and Back finish with it, "don't save" and a blocked action finish without one.
 */
public abstract class BaseActivity extends VariableEditActivity {
    /**
     * Request codes of the list editors. The picked value goes back into the field that asked.
     */
    private static final int REQUEST_SINGLE_ICON = 80;
    private static final int REQUEST_ICONS = 81;
    /**
     * The text, command and long-command fields all use this code, so all three open the text
     * manager and read FULL_TEXT_STRING back.
     */
    private static final int REQUEST_TEXTS = 82;

    public EditText iconText;
    public EditText textText;
    public EditText commandText;
    public EditText longCommandText;

    /**
     * Sent to every list editor as SEPARATOR; a comma unless a screen sets another.
     */
    private String separator = ",";
    private boolean allowed = true;
    private boolean cancelled;
    /**
     * Set by EditorTouchListener before an editor starts; while it is null, picker results go to
     * the superclass instead.
     */
    private EditText pickTarget;

    private final View.OnTouchListener allIconListener = new EditorTouchListener(REQUEST_ICONS);
    private final View.OnTouchListener allTextListener = new EditorTouchListener(REQUEST_TEXTS);
    private final View.OnTouchListener allCommandListener = new EditorTouchListener(REQUEST_TEXTS);
    private final View.OnTouchListener allLongCommandListener = new EditorTouchListener(REQUEST_TEXTS);
    private final View.OnTouchListener singleIconListener = new EditorTouchListener(REQUEST_SINGLE_ICON);

    /**
     * Limits the screen when the purchase state is not set.
     */
    public abstract void freePenalty();

    public abstract String generateBlurb(String... items);

    public void bindViews() {
    }

    public void setPersistent(boolean persistent) {
    }

    /**
     * The result is built by each screen in finish().
     */
    @Nullable
    @Override
    public Intent createResultIntent() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(@Nullable MenuItem item) {
        if (item != null && item.getItemId() == R.id.twofortyfouram_locale_menu_dontsave) {
            // Only the don't-save item marks the edit abandoned; every item, that one included,
            // still goes on to the superclass.
            cancelled = true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A blocked or abandoned edit returns no result, whatever the menu set before.
     */
    @Override
    public void finish() {
        if (isCancelled()) {
            // Only a cancelled or blocked screen gets this code; any other screen leaves the
            // result to its own finish.
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    /**
     * True when the edit was abandoned or the action is not allowed, so no result is returned.
     */
    public boolean isCancelled() {
        // Either flag alone is enough: a don't-save tap or a requirePurchase call each make this
        // true.
        return cancelled || !allowed;
    }

    public boolean getAllowed() {
        return allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * The purchase state is what PurchaseStatusReceiver stored.
     */
    public void checkForPurchasedIAP() {
        // Only a false answer calls freePenalty; a purchased state leaves the screen as it is.
        if (!PurchaseStatusReceiver.isPurchased(this)) {
            freePenalty();
        }
    }

    /**
     * Blocks the action: the screen says why and returns no result.
     */
    public void requirePurchase() {
        // Clearing allowed makes isCancelled true, and only setAllowed can set it back; the
        // indefinite snackbar stays until it is dismissed.
        allowed = false;
        Snackbar.make(findViewById(android.R.id.content), R.string.purchase_required, Snackbar.LENGTH_INDEFINITE).show();
    }

    /**
     * Asks for the overlay permission the overlay services need; the answer comes back as 484.
     */
    public void checkForServicePermission() {
        // The version check comes first because Settings.canDrawOverlays exists only from API 23;
        // when the permission is already granted, nothing starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 484);
        }
    }

    public String getSpinner(String spinner) {
        // A value that SnackbarUtilsKt.isIconSet accepts gets the note text; any other value gets
        // an empty string.
        return SnackbarUtilsKt.isIconSet(spinner) ? getString(R.string.sp_command_notes) : "";
    }

    public String getOtherSpinner(String spinner) {
        return SnackbarUtilsKt.isIconSet(spinner) ? getString(R.string.sp_index_notes) : "";
    }

    public View.OnTouchListener getAllIconListener() {
        return allIconListener;
    }

    public View.OnTouchListener getAllTextListener() {
        return allTextListener;
    }

    public View.OnTouchListener getAllCommandListener() {
        return allCommandListener;
    }

    public View.OnTouchListener getAllLongCommandListener() {
        return allLongCommandListener;
    }

    public View.OnTouchListener getSingleIconListener() {
        return singleIconListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled pick, missing data or no remembered field leaves the field alone and passes
        // the result to the superclass, as do other request codes such as 484.
        if (resultCode == RESULT_OK && data != null && pickTarget != null) {
            if (requestCode == REQUEST_SINGLE_ICON) {
                // The single-icon editor answers under URI, the multi-icon editor under
                // FULL_ICON_STRING.
                pickTarget.setText(data.getStringExtra("URI"));
                return;
            } else if (requestCode == REQUEST_ICONS) {
                pickTarget.setText(data.getStringExtra("FULL_ICON_STRING"));
                return;
            } else if (requestCode == REQUEST_TEXTS) {
                pickTarget.setText(data.getStringExtra("FULL_TEXT_STRING"));
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A tap on a field's trailing drawable opens the icon or text list editor for that field.
     */
    private final class EditorTouchListener implements View.OnTouchListener {
        private final int requestCode;

        EditorTouchListener(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            EditText field = (EditText) view;
            // getCompoundDrawables()[2] is the right-hand drawable. Only a press within its width
            // from the right edge counts: a 400 px field with a 48 px icon accepts x from 352.
            // Other touches return false so normal editing goes on.
            if (event.getAction() != MotionEvent.ACTION_DOWN || field.getCompoundDrawables()[2] == null
                    || event.getX() < field.getWidth() - field.getCompoundDrawables()[2].getBounds().width()) {
                return false;
            }
            // Remembered before the editor starts, so onActivityResult knows which field to fill.
            pickTarget = field;
            String text = field.getText().toString();
            Intent editor;
            // Only REQUEST_TEXTS opens the text manager; both icon codes open the icon manager,
            // and the SINGLE action marks a one-icon pick.
            if (requestCode == REQUEST_TEXTS) {
                editor = new Intent(BaseActivity.this, TextManagerActivity.class).putExtra("TEXT_SELECTED", text);
            } else {
                editor = new Intent(BaseActivity.this, IconManagerActivity.class).putExtra("ICONS_SELECTED", text);
                if (requestCode == REQUEST_SINGLE_ICON) {
                    editor.setAction("SINGLE");
                }
            }
            startActivityForResult(editor.putExtra("SEPARATOR", separator), requestCode);
            // Consuming the press keeps the EditText from handling this touch itself.
            return true;
        }
    }
}
