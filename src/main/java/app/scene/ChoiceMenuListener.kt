/*
 * A popup menu listener that edits the bound field directly and always consumes the click.
 */
package app.scene

import android.view.MenuItem
import android.widget.EditText
import android.widget.PopupMenu

/**
 * Inserts the picked host variable at the cursor of the field the picker belongs to. Each menu
 * item's id is its index in variables.
 */
class ChoiceMenuListener(private val editText: EditText, private val variables: Array<String>) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // selectionStart is -1 when the field has no cursor, so the insert then goes to the start;
        // an id outside variables throws.
        editText.text.insert(editText.selectionStart.coerceAtLeast(0), variables[item.itemId])
        return true
    }
}
