/*
 * Base screen for editing a scene's settings. A subclass supplies the layout through getLayout,
 * and onCreate inflates it and ties the fab switch to whether the fab field group is shown. Most
 * options live in private fields with plain getters and setters. A result for request code 28
 * overwrites nearly all of these options at once from the returned Intent's extras. A result for
 * request code 80 writes a returned URI into the fab icon text field. setChecked must run after
 * onCreate, because it uses the switch that onCreate looks up.
 */
package app.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.solvonex.mowen.sceneplugin.R;

public abstract class SceneConfigActivity extends BaseActivity {
    /**
     * The EditText fields are never looked up in this class. They hold whatever view a subclass
     * passes to the matching setter and stay null until then.
     */
    public EditText backColor;
    private int defaultSpinner;
    private boolean editEnabled;
    private int editType;
    public EditText fabColor;
    public Switch fabSwitch;
    private boolean immersiveMode;
    public EditText navColor;
    private boolean persistent;
    private boolean persistentBack;
    private boolean persistentFab;
    private boolean persistentIme;
    private boolean real;
    private boolean realFab;
    private boolean reverse;
    private boolean singleIcon;
    public EditText textColor;

    /**
     * String options start as the placeholder "Not Set" and keep it until a setter or a request-28
     * result replaces them.
     */
    private String hint = "Not Set";

    private String titleColor = "Not Set";

    private String preText = "Not Set";

    private String imeCommand = "Not Set";

    private String dividerColor = "Not Set";

    private String spinner = "Not Set";

    private String fieldColor = "Not Set";

    /**
     * Needs at least three items, or the array index throws. For example, "A", "B", "C" gives
     * "Title: A\nItems: B\nCommands: C", and any items past the third are ignored.
     */
    @Override
    public String generateBlurb(String... items) {
        return new StringBuilder("Title: ").append(items[0]).append("\nItems: ").append(items[1]).append("\nCommands: ").append(items[2]).toString();
    }

    public final EditText getBackColor() {
        return this.backColor;
    }

    public final int getDefaultSpinner() {
        return defaultSpinner;
    }

    public final String getDividerColor() {
        return this.dividerColor;
    }

    public final boolean getEditEnabled() {
        return editEnabled;
    }

    public final int getEditType() {
        return editType;
    }

    public final EditText getFabColor() {
        return this.fabColor;
    }

    public final Switch getFabSwitch() {
        return this.fabSwitch;
    }

    public final String getFieldColor() {
        return this.fieldColor;
    }

    public final String getHint() {
        return this.hint;
    }

    public final String getImeCommand() {
        return this.imeCommand;
    }

    public final boolean getImmersiveMode() {
        return immersiveMode;
    }

    /**
     * The returned layout must contain views with the ids fabSwitch and fab_fields. onCreate and
     * setChecked look these up and call methods on them without a null check.
     */
    public abstract int getLayout();

    public final EditText getNavColor() {
        return this.navColor;
    }

    public final boolean getPersistent() {
        return persistent;
    }

    public final boolean getPersistentBack() {
        return persistentBack;
    }

    public final boolean getPersistentFab() {
        return persistentFab;
    }

    public final boolean getPersistentIme() {
        return persistentIme;
    }

    public final String getPreText() {
        return this.preText;
    }

    public final boolean getReal() {
        return real;
    }

    public final boolean getRealFab() {
        return realFab;
    }

    public final boolean getReverse() {
        return reverse;
    }

    public final boolean getSingleIcon() {
        return singleIcon;
    }

    public final String getSpinner() {
        return this.spinner;
    }

    public final EditText getTextColor() {
        return this.textColor;
    }

    public final String getTitleColorString() {
        return this.titleColor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 28:
                // A cancelled or empty result leaves every option unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    // Every option is reassigned from the Intent, not just those present. An
                    // absent boolean extra becomes false and an absent int extra becomes 0. An
                    // absent string extra becomes null, which replaces the "Not Set" placeholder.
                    this.setSeparator(data.getStringExtra("NEW_SEPARATOR"));
                    this.editEnabled = data.getBooleanExtra("EDIT_ENABLED", false);
                    this.hint = data.getStringExtra("EDIT_HINT");
                    this.dividerColor = data.getStringExtra("DIVIDER_COLOR");
                    this.fieldColor = data.getStringExtra("FIELD_COLOR");
                    this.immersiveMode = data.getBooleanExtra("IMMERSIVE", false);
                    this.real = data.getBooleanExtra("REAL", false);
                    this.realFab = data.getBooleanExtra("REALFAB", false);
                    this.reverse = data.getBooleanExtra("REVERSE", false);
                    this.persistent = data.getBooleanExtra("PERSISTENT", false);
                    this.persistentFab = data.getBooleanExtra("PERSISTENTFAB", false);
                    this.persistentIme = data.getBooleanExtra("PERSISTENTIME", false);
                    this.persistentBack = data.getBooleanExtra("PERSISTENTBACK", false);
                    this.titleColor = data.getStringExtra("TCOLOR");
                    this.preText = data.getStringExtra("PRETEXT");
                    this.editType = data.getIntExtra("TYPE", 0);
                    this.imeCommand = data.getStringExtra("IMECOMMAND");
                    this.spinner = data.getStringExtra("SPINNER");
                    this.singleIcon = data.getBooleanExtra("SINGLE_ICON", false);
                    this.defaultSpinner = data.getIntExtra("DEFAULT_SPINNER", 0);
                }
                break;
            case 80:
                if (resultCode == RESULT_OK && data != null) {
                    // This branch only fills the fabIconEnter text field with the returned URI
                    // string. The activity keeps no field for it, so the value lives in the view
                    // alone.
                    EditText fabIconEnter = this.findViewById(R.id.fabIconEnter);
                    String uri = data.getStringExtra("URI");
                    fabIconEnter.setText(uri);
                }
                break;
            default:
                // Other request codes go to the base class so that its own results still arrive.
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call, or the lookups below find
        // nothing.
        this.setContentView(this.getLayout());
        this.fabSwitch = this.findViewById(R.id.fabSwitch);
        // GONE is used rather than INVISIBLE, so the fab field group takes up no space while the
        // switch is off. The group is looked up again on each change instead of being cached.
        this.fabSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                View fabFields = SceneConfigActivity.this.findViewById(R.id.fab_fields);
                fabFields.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    public final void setBackColor(EditText backColor) {
        this.backColor = backColor;
    }

    public final void setChecked(boolean checked) {
        // CompoundButton calls its change listener only when the state actually changes.
        // Unchecking an already unchecked switch would therefore not hide the fab fields, and the
        // explicit GONE below covers that case. Checking an already checked switch leaves
        // visibility as it is.
        this.fabSwitch.setChecked(checked);
        if (!checked) {
            View fabFields = this.findViewById(R.id.fab_fields);
            fabFields.setVisibility(View.GONE);
        }
    }

    public final void setDefaultSpinner(int defaultSpinner) {
        this.defaultSpinner = defaultSpinner;
    }

    public final void setDividerColor(String dividerColor) {
        this.dividerColor = dividerColor;
    }

    public final void setEditEnabled( boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    public final void setEditType(int editType) {
        this.editType = editType;
    }

    public final void setFabColor(EditText fabColor) {
        this.fabColor = fabColor;
    }

    /**
     * The visibility listener stays on the switch found in onCreate, and a switch passed here does
     * not get it. setChecked and getFabSwitch act on this new switch afterwards.
     */
    public final void setFabSwitch( Switch fabSwitch) {
        this.fabSwitch = fabSwitch;
    }

    public final void setFieldColor(String fieldColor) {
        this.fieldColor = fieldColor;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final void setImeCommand(String imeCommand) {
        this.imeCommand = imeCommand;
    }

    public final void setImmersiveMode( boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public final void setNavColor(EditText navColor) {
        this.navColor = navColor;
    }

    @Override
    public final void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public final void setPersistentBack(boolean persistentBack) {
        this.persistentBack = persistentBack;
    }

    public final void setPersistentFab(boolean persistentFab) {
        this.persistentFab = persistentFab;
    }

    public final void setPersistentIme(boolean persistentIme) {
        this.persistentIme = persistentIme;
    }

    public final void setPreText(String preText) {
        this.preText = preText;
    }

    public final void setReal(boolean real) {
        this.real = real;
    }

    public final void setRealFab(boolean realFab) {
        this.realFab = realFab;
    }

    public final void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public final void setSingleIcon(boolean singleIcon) {
        this.singleIcon = singleIcon;
    }

    public final void setSpinner(String spinner) {
        this.spinner = spinner;
    }

    public final void setTextColor(EditText textColor) {
        this.textColor = textColor;
    }

    public final void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
