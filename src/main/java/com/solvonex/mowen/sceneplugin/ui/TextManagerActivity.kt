/*
 * Lets the user edit a list of text items that arrives as one string in the TEXT_SELECTED extra,
 * split by the SEPARATOR extra or a comma. The items are shown in a RecyclerView, and rows can be
 * reordered by dragging. A plain tap opens a picker popup with request code 33, and the POSITION
 * it returns picks an action in showActionDialog: add or replace with typed text, "-" or "=". A
 * long tap starts an action mode for multi-selection, with delete (undoable from a Snackbar), copy
 * and edit. Selection and edit state live in fields that the nested listeners read and write
 * directly, and Done or Home joins the items back with the same separator and returns them as
 * FULL_TEXT_STRING.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.solvonex.mowen.sceneplugin.R
import app.ui.callback.ItemTouchCallback
import app.ui.callback.ViewHolderCallback
import app.ui.color.applyBackground
import app.sheet.databinding.ManagerBinding
import c.a.a.a.grid.AddAllClickListener
import c.a.a.a.grid.TextListAdapter
import app.util.AppUtils.RecyclerItemClickListener
import app.snackbar.util.SnackbarUtilsKt.activateTheme
import app.snackbar.util.SnackbarUtilsKt.joinWithSeparator
import app.snackbar.util.SnackbarUtilsKt.splitToList

/**
 * Implements ViewHolderCallback so the adapter can hand over a row, and onViewHolder then starts a
 * drag through touchHelper.
 */
class TextManagerActivity: AppCompatActivity(), ViewHolderCallback {

    lateinit var binding: ManagerBinding
    /**
     * adapter.finalData is the live list; adding, replacing, deleting, saving and the final join
     * all work on it.
     */
    private lateinit var adapter: TextListAdapter

    private lateinit var touchHelper: ItemTouchHelper


    /**
     * Set when a drag starts; the next long click only resets it and does not enter selection
     * mode.
     */
    private var isDragging = false

    //Edit mode stuff
    private var inEditMode = false
    /**
     * Assigned in onCreateActionMode; SelectionListener finishes or retitles it only while
     * inEditMode is true.
     */
    private lateinit var editMode: ActionMode
    /**
     * Tells onActivityResult whether a request-33 result belongs to an edit (startEditing) or an
     * add (addImage).
     */
    private var isEditingItem = false
    /**
     * Adapter positions in tap order; the first entry drives the title, copy and edit.
     */
    private var selectedItems = ArrayList<Int>()

    private var textItems = ArrayList<String>()
    /**
     * Used both to split the incoming string and to join the result, so both directions use the
     * same separator.
     */
    private var separator = ","
    /**
     * Set by startEditing and read later by edit options 3 to 5 and by DialogClickListener; it
     * stays -1 until an edit starts.
     */
    private var editPosition = -1

    /**
     * lateinit: assigned by the first long click, so onDestroyActionMode and the menu actions
     * depend on a long click having run first.
     */
    private lateinit var newEditableView: View  //View to toggle background colors on


    private var actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Inflate a menu resource providing context menu items
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.menu_iconmanager_edit, menu)
            // Shows a 1-based number, so position 0 appears as "Item 1 selected".
            mode.title = "Item ${selectedItems[0] + 1} selected"
            // Kept so SelectionListener can finish the mode when the selection empties or update
            // its subtitle.
            editMode = mode
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // False means the menu was not changed here.
            return false // Return false if nothing is done
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.deleteIcon -> {
                    newEditableView.setBackgroundColor(Color.TRANSPARENT)
                    // This is the same list object as selectedItems, not a copy; it is read before
                    // mode.finish replaces selectedItems.
                    val removeItems = selectedItems
                    val itemRemove: ArrayList<String> = ArrayList()
                    // The strings are collected first, then rows go by position from the last one,
                    // so later positions do not shift and equal rows left unselected stay.
                    for (i in removeItems.indices) itemRemove.add(adapter.finalData[removeItems[i]])
                    // Descending order keeps the remaining positions valid, for example [1, 3]
                    // removes index 3 and then index 1.
                    removeItems.sortedDescending().forEach { adapter.finalData.removeAt(it) }
                    // A single removal animates just that row; several removals fall back to a
                    // full refresh.
                    if(itemRemove.size == 1) adapter.notifyItemRemoved(removeItems[0])
                    else adapter.notifyDataSetChanged()

                    val snackbar =
                            Snackbar.make(adapter.contentView, removeItems.size.toString() + " items deleted", Snackbar.LENGTH_LONG)
                    // The undo action receives the adapter and the removed strings in selection
                    // order.
                    snackbar.setAction("UNDO", AddAllClickListener(adapter, itemRemove))
                    snackbar.show()
                    // Finishing runs onDestroyActionMode, which clears the selection and the
                    // highlight.
                    mode.finish()
                    return true
                }
                R.id.copyIcon -> {
                    // With more than one row selected, a toast is shown and the action mode stays
                    // open.
                    if(selectedItems.size == 1) {
                        newEditableView.setBackgroundColor(Color.TRANSPARENT)
                        val copyIcon = adapter.finalData[selectedItems[0]]
                        copy(copyIcon)
                        mode.finish()
                        return true
                    }
                    Toast.makeText(this@TextManagerActivity, "You can only copy the text form one selected item", Toast.LENGTH_SHORT).show()
                    return true
                }
                R.id.editIcon -> {
                    if(selectedItems.size == 1) {
                        newEditableView.setBackgroundColor(Color.TRANSPARENT)
                        // Runs before finish, while newEditableView still refers to the selected
                        // row, which then serves as the transition's shared view.
                        startEditing(newEditableView, selectedItems[0])
                        mode.finish()
                    }else{
                        Toast.makeText(this@TextManagerActivity, "You can only edit one selected item", Toast.LENGTH_SHORT).show()
                    }
                    return true
                }
                else -> return false
            }
        }


        // Runs on every way out of the action mode, including system back, and resets the
        // selection state.
        override fun onDestroyActionMode(mode: ActionMode) {
            selectedItems = ArrayList()
            newEditableView.setBackgroundColor(Color.TRANSPARENT)

            inEditMode = false
        }
    }

    /**
     * Option 0 opens an add dialog and 3 opens an edit dialog prefilled from editPosition; 1 and 2
     * append "-" or "=", while 4 and 5 replace the item at editPosition with them. Any other value
     * does nothing. Example: during an edit the picker returns 1, which becomes 4 and replaces the
     * item with "-".
     */
    private fun showActionDialog(option: Int) {
        val builder: AlertDialog.Builder
        val text: EditText
        val okButtonText: String
        val  buttonListener: DialogInterface.OnClickListener

        if(option == 0){
            text = EditText(this)
            text.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            text.hint = "Enter text for new item"

            builder = AlertDialog.Builder(this).setTitle("Create Item").setView(text)
            buttonListener = DialogClickListener(0, this, text)
            okButtonText = "ADD ITEM"
        }else if(option == 3) {
            text = EditText(this)
            text.hint = "Edit the text for the current item"
            // Requires editPosition to point at an existing item.
            text.setText(adapter.finalData[editPosition])
            text.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            builder = AlertDialog.Builder(this).setTitle("Edit Item").setView(text)
            buttonListener = DialogClickListener(1, this, text)
            okButtonText = "EDIT ITEM"
        }else {
            when(option){
                1 -> adapter.addText("-")
                2 -> adapter.addText("=")
                4 -> adapter.replaceText("-", editPosition)
                5 -> adapter.replaceText("=", editPosition)
            }

            // These options act at once, without a dialog.
            return
        }
        //Show the dialog with the selected message and text box
        builder.setPositiveButton(okButtonText, buttonListener)
                .setNegativeButton("CANCEL", null)
                .show()
    }

    // Type 0 adds the entered text as a new item, type 1 replaces the item being edited
    class DialogClickListener(private val type: Int, private val activity: TextManagerActivity, private val text: EditText): DialogInterface.OnClickListener{

        /**
         * Reads the EditText when OK is pressed and uses editPosition as it is at that moment; the
         * Cancel button has no listener, so nothing changes.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when(type) {
                0 -> activity.adapter.addText(text.text.toString())
                1 -> activity.adapter.replaceText(text.text.toString(), activity.editPosition)
                else -> throw NullPointerException()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // activateTheme runs before super.onCreate and before the layout is set.
        activateTheme(this)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_edit)
        setSupportActionBar(binding.toolbar)

        val contentString = intent.getStringExtra("TEXT_SELECTED")
        val separatorExtra = intent.getStringExtra("SEPARATOR")

        if(separatorExtra != null) separator = separatorExtra

        // The split result is used only if it is an ArrayList; if it is not, or if the extra is
        // missing, the list starts empty.
        textItems = contentString?.let { splitToList(it, separator) } as? ArrayList<String> ?: ArrayList()

        adapter = TextListAdapter(this, textItems, this)

        val recyclerView = binding.iconScrollview
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter

        // Taps and long taps go to SelectionListener, while drags go through ItemTouchHelper and
        // ItemTouchCallback.
        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(recyclerView.context, recyclerView, SelectionListener(recyclerView, this)))
        val itemTouchCallback = ItemTouchCallback(adapter)
        touchHelper = ItemTouchHelper(itemTouchCallback)
        touchHelper.attachToRecyclerView(binding.iconScrollview)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    //Put the selected text into the clipboard
    private fun copy(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("New",  text)
        clipboard.setPrimaryClip(clipData)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // Home and Done both return the current items, including drag reorders, joined with
            // the separator used to split them.
            android.R.id.home, R.id.advancedDone -> {
                val resultIntent = Intent()
                resultIntent.putExtra("FULL_TEXT_STRING", joinWithSeparator(adapter.finalData, separator))

                // Set result (OK) and send it with the intent back to the caller
                setResult(RESULT_OK, resultIntent)
                finish()
                return true
            }

            R.id.action_main_app -> {
                startActivity(Intent(this, MainActivity::class.java))
                return true
            }

            R.id.clearAll -> {
                // Swaps in a new empty list with no undo; textItems itself is left as it was.
                adapter.finalData = ArrayList()
                adapter.notifyDataSetChanged()
                return true
            }

            R.id.iconmanageCancel -> {
                // Returns without data, so onActivityResult in the caller gets no
                // FULL_TEXT_STRING.
                setResult(RESULT_CANCELED)
                finish()
                return true
            }

            R.id.paste_from_clip -> {

                val cm = ContextCompat.getSystemService(this, ClipboardManager::class.java)
                var item: ClipData.Item? = null
                if (cm != null) {
                    val clipData = cm.primaryClip
                    if (clipData != null) {
                        // Only the first clip item is used.
                        item = clipData.getItemAt(0)
                    }
                }
                // An empty clipboard, or one without text, adds nothing
                item?.text?.let { adapter.addText(it.toString()) }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }

    }


    /** Restores the text items saved in onSaveInstanceState  */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // Replaces the list built from the intent in onCreate, but only when "tags" was saved.
        if (savedInstanceState?.getStringArrayList("tags") != null) {
            adapter.finalData = savedInstanceState.getStringArrayList("tags")!!
            adapter.notifyDataSetChanged()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stores the current list under "tags", in its current order.
        outState.putStringArrayList("tags", adapter.finalData)

        outState.putBoolean("saved", true)

    }


    /**
     * Called through ViewHolderCallback; the flag makes the long click that follows a drag start
     * be ignored.
     */
    override fun onViewHolder(viewHolder: RecyclerView.ViewHolder) {
        isDragging = true
        touchHelper.startDrag(viewHolder)
    }



    /**
     * Handles row taps: in selection mode a tap toggles a row, and outside it a tap opens the
     * picker to edit that row.
     */
    private class SelectionListener(private val recyclerView: RecyclerView, private val mainActivity: TextManagerActivity) : RecyclerItemClickListener.ItemClickListener {
        override fun onItemClick(view: View, position: Int) {

            if (mainActivity.inEditMode) {
                //Add or remove the item to the selected list if already selected, on click
                if (mainActivity.selectedItems.indexOf(position) == -1) {
                    mainActivity.selectedItems.add(position)
                    applyBackground(view, "#6EFFCF40")
                } else {
                    mainActivity.selectedItems.remove(position)
                    view.setBackgroundColor(Color.TRANSPARENT)
                }

                // An empty selection finishes the action mode, which resets the state; two or more
                // rows set a subtitle such as "2" followed by the blank_items_selected string.
                when (mainActivity.selectedItems.size) {
                    0 -> mainActivity.editMode.finish()
                    // The remaining row's view, which a deselecting tap is not
                    1 -> mainActivity.newEditableView = recyclerView.layoutManager?.findViewByPosition(mainActivity.selectedItems[0]) ?: view
                    else -> mainActivity.editMode.subtitle = mainActivity.selectedItems.size.toString() + mainActivity.getString(R.string.blank_items_selected)
                }
            }else{
                mainActivity.startEditing(view, position)
            }
        }

        override fun onItemLongClick(view: View, position: Int) {
            // A long click after a drag start only clears the flag.
            if (!mainActivity.isDragging) {
                // A long click while already selecting does nothing; taps toggle rows instead.
                if (!mainActivity.inEditMode) {
                    mainActivity.inEditMode = true

                    mainActivity.selectedItems = ArrayList()//Clear the selected array list, on long click
                    mainActivity.selectedItems.add(position)

                    // onCreateActionMode reads selectedItems[0], so the position has to be added
                    // before this call.
                    recyclerView.startActionMode(mainActivity.actionModeCallback)
                    applyBackground(view, "#6EFFCF40")

                    mainActivity.newEditableView = view
                }

            } else {
                mainActivity.isDragging = false
            }
        }
    }



    //Start the picker with the correct theme and type
    fun addImage(view: View) {
        // Request code 33 is shared with startEditing; isEditingItem tells the two apart in
        // onActivityResult. An edit whose picker was cancelled leaves it set, so it is cleared here.
        isEditingItem = false
        // Opens the picker with type 2; its result comes back to onActivityResult under request
        // code 33.
        val intent = PopupActivity.Companion.createIntent(this, "morph_type_fab")
        intent.putExtra("type", 2)

        startActivityForResult(intent, 33, ActivityOptions.makeSceneTransitionAnimation(this,view,
                getString(R.string.transition_morph_view)).toBundle())
    }



    //Start the picker with the correct theme an the image selected
    private fun startEditing(view: View, position: Int) {
        // Both values must be set before the picker launches, because the result arrives later in
        // onActivityResult.
        editPosition = position
        isEditingItem = true

        val intent = PopupActivity.Companion.createIntent(this, "morph_type_fab")
        intent.putExtra("type", 2)

        startActivityForResult(intent, 33, ActivityOptions.makeSceneTransitionAnimation(this, view,
                getString(R.string.transition_morph_view)).toBundle())
    }


    //Get information from the others activities or the option menu
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val resultIntent: Intent? = data

        // A result with no data is ignored for every request code.
        if (resultIntent != null) {
            when (requestCode) {

                33 -> {
                    if (resultCode == Activity.RESULT_OK) {

                        // Example: an add that picks 2 gives option 2 and appends "=", while an
                        // edit that picks 0 gives option 3 and opens the edit dialog.
                        val selectionOption =  if (!isEditingItem) resultIntent.getIntExtra("POSITION", 0)
                        else resultIntent.getIntExtra("POSITION", 0) + 3  //+3 maps the picked position to the matching edit option
                        showActionDialog(selectionOption)
                        // Cleared after use, so the next picker result counts as an add unless
                        // startEditing sets it again.
                        isEditingItem = false
                    }
                }

                else -> super.onActivityResult(requestCode, resultCode, resultIntent)
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_icon_manager, menu)
        // Inflates the manager menu, then returns whatever the superclass returns.
        return super.onCreateOptionsMenu(menu)
    }

}
