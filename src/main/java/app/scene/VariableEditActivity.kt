/*
 * Base activity for plugin edit screens that turns the options menu into a finished activity with
 * a result, and lets text fields insert host variables. onCreate applies the theme before the base
 * class runs, and the menu is inflated from a shared edit menu. Save and home finish with
 * RESULT_OK and the subclass's createResultIntent data, don't-save finishes cancelled with no
 * data, and the main-app item only opens MainActivity. A subclass calls setupVariableListeners on
 * its field container after its views exist, and each tagged field's end drawable then opens a
 * popup of variables read from the launching intent's extras.
 */
package app.scene

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.util.TaskerExtras
import app.snackbar.util.SnackbarUtilsKt.activateTheme
import com.google.android.material.textfield.TextInputLayout
import com.solvonex.mowen.sceneplugin.R
import com.solvonex.mowen.sceneplugin.ui.MainActivity

abstract class VariableEditActivity : AppCompatActivity() {

    companion object {
        const val CANCEL_CODE = Activity.RESULT_CANCELED
    }

    /**
     * Called only when the chosen item finishes with RESULT_OK; a null return sets the result with
     * no data intent.
     */
    abstract fun createResultIntent(): Intent?
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the theme is in place before the base class builds the
        // window.
        activateTheme(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_plugin_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId

        // The home arrow counts as save, so leaving by the up button also returns the subclass's
        // result.
        val resultCode = if (id == android.R.id.home || id == R.id.twofortyfouram_locale_menu_save) {
            Activity.RESULT_OK
        } else if (id == R.id.twofortyfouram_locale_menu_dontsave) {
            CANCEL_CODE
        } else if (id == R.id.action_main_app) {
            // Starts the main screen and returns at once, leaving this activity open with no
            // result set.
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }

        // On cancel the result intent is never built, so createResultIntent is not called.
        val result = if (resultCode != CANCEL_CODE) {
            createResultIntent()
        } else {
            null
        }
        setResult(resultCode, result)
        finish()
        return true
    }
    /**
     * Search through the direct children to find any [TextInputLayout] with a tag that
     * matches `R.string.edit_text_tag`. When a match is found, set a [View.OnTouchListener]
     * on its edit text to listen for a tap on `R.drawable.ic_more_daynight`.
     *
     * @param viewGroup the parent [ViewGroup] to search.
     * @see R.string.edit_text_tag
     * @see R.drawable.ic_more_daynight
     * @see TaskerExtras.hostSupportsVariables
     */
    fun setupVariableListeners(viewGroup: ViewGroup) = with(viewGroup) {
        // Only direct children are checked, so a tagged field nested inside another group is not
        // wired.
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view.tag?.toString() == context.getString(R.string.edit_text_tag)) {
                // Every child carrying the tag must be a TextInputLayout for this cast; a layout
                // without an edit text is skipped by the null-safe run.
                with((view as TextInputLayout).editText) {
                    this?.run {
                        // The icon goes in the end slot, index 2, which the touch listener reads
                        // back to size the tap area.
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_more_daynight, 0)
                        setOnTouchListener(drawableTouchListener)
                    }
                }
            }
        }
    }

    // A tap on the drawable at the end of the field lists the host's local variables
    private val drawableTouchListener = View.OnTouchListener { v, event ->
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            val edtext = v as EditText
            // The tap area is the drawable's width measured from the right edge: for a 600 px
            // field with a 48 px icon, touches at x 552 or more count.
            if (event.x >= edtext.width - edtext.compoundDrawables[2].bounds.width()) {
                if (TaskerExtras.hostSupportsVariables(intent.extras)) {
                    // A missing extra falls back to an empty array, which shows the no-variables
                    // toast.
                    val variables = TaskerExtras.getExtra(intent.extras, "net.dinglisch.android.tasker.RELEVANT_VARIABLES", Array<String>::class.java, "getRelevantVariableList") as Array<String>? ?: arrayOf()
                    if (variables.isEmpty()) {
                        Toast.makeText(edtext.context, edtext.context.getString(R.string.no_local_vars), Toast.LENGTH_SHORT).show()
                    } else {
                        val popup = PopupMenu(edtext.context, edtext, Gravity.END)
                        popup.inflate(R.menu.menu_popup_blank)
                        // Each item's id and order equal its index in variables, the same array
                        // given to the click listener.
                        variables.forEachIndexed { index, item ->
                            popup.menu.add(Menu.NONE, index, index, item)
                        }
                        popup.setOnMenuItemClickListener(ChoiceMenuListener(edtext, variables))
                        popup.show()
                    }
                }
                // Only touches on the icon return here, reporting a click; the field's own touch
                // handling is skipped for them.
                return@OnTouchListener v.performClick()
            }
        }
        // Touches left of the icon and all non-down events return false, so the field handles them
        // normally.
        false
    }
}
