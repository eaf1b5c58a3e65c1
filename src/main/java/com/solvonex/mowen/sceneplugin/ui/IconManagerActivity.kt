/*
 * Lets the user edit a list of icon strings that arrives as one separator-joined extra and returns
 * the edited list joined again with the same separator. The list is shown in a drag-sortable
 * RecyclerView backed by ImageManagerAdapter.finalData. New icons come from a popup of sources
 * started with request code 33. Its POSITION result either launches an add flow (codes 11 to 66)
 * or, when a row tap has set editPending and editPosition, an edit flow through launchIconOption
 * (codes 111 to 166) whose result replaces that row. Long presses, handled by SelectionListener,
 * open an action mode over selectedItems for copy, duplicate, delete with undo, and edit. With the
 * SINGLE action the screen instead opens a source dialog at once, and edit results go straight
 * back to the caller as the URI extra.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.a.a.a.grid.ImageManagerAdapter
import c.a.a.a.grid.ImagePickerAdapter
import c.a.a.a.grid.UndoClickListener
import app.listeners.EditTextConfirmListener
import app.listeners.IconDialogClickListener
import app.listeners.IconDialogDismissListener
import app.listeners.NotSetClickListener
import app.sheet.databinding.ManagerBinding
import app.sheet.model.IconPackSource
import app.sheet.model.ipack.IpackExtras
import app.sheet.model.ipack.IpackIntents
import app.snackbar.util.SnackbarUtilsKt.activateTheme
import app.snackbar.util.SnackbarUtilsKt.joinWithSeparator
import app.snackbar.util.SnackbarUtilsKt.splitToList
import app.ui.callback.ItemTouchCallback
import app.ui.callback.ViewHolderCallback
import app.util.AppUtils.RecyclerItemClickListener
import app.util2.IconUtils
import com.google.android.material.snackbar.Snackbar
import com.solvonex.mowen.sceneplugin.R
import java.util.ArrayList

@SuppressLint("RestrictedApi")
class IconManagerActivity : AppCompatActivity(), ViewHolderCallback {

    /**
     * Bound in onCreate to the activity_image_edit layout, which holds the toolbar, the list and
     * the add FAB.
     */
    private lateinit var managerBinding: ManagerBinding

    /**
     * Owns the working list in finalData. Every action, result handler and menu item reads or
     * changes it, and its contents are what is saved and returned.
     */
    lateinit var adapter: ImageManagerAdapter

    /**
     * Row view whose highlight the action buttons clear and from which an edit's popup transition
     * starts. SelectionListener sets it on a long press and again whenever exactly one row stays
     * selected.
     */
    lateinit var newEditableView: View

    /**
     * Assigned in onCreateActionMode. SelectionListener touches it only while selectMode is true,
     * which is after startActionMode has set it.
     */
    lateinit var editMode: ActionMode

    private lateinit var touchHelper: ItemTouchHelper

    /**
     * True from a long press until onDestroyActionMode. While it is true, taps toggle selection
     * instead of starting an edit.
     */
    var selectMode = false

    var pickerLaunched = false

    /**
     * Set by startEdit and cleared by addImage and after each successful code-33 result. It
     * decides whether the source chosen in the popup edits the row at editPosition or adds a new
     * icon.
     */
    private var editPending = false

    /**
     * True when the activity is started with the SINGLE action. Results then go straight back to
     * the caller instead of into the list, the menu and the FAB are hidden, and no state is saved.
     */
    private var isSingle = false

    /**
     * Entries parsed in onCreate. The adapter gets its own ArrayList built from them, so edits in
     * the adapter leave this list as it was.
     */
    private var iconList: List<String> = emptyList()

    /**
     * Adapter positions of the selected rows, in tap order and unsorted. The action callbacks
     * index finalData with them.
     */
    var selectedItems = ArrayList<Int>()

    /**
     * Used both to split the incoming extra and to join the result, so the output keeps the
     * caller's separator. It is a comma when no SEPARATOR extra is given.
     */
    var separator: String = ","

    /**
     * Row that edit results replace. It is -1 until startEdit sets it.
     */
    var editPosition = -1

    /**
     * Contextual menu for select mode. SelectionListener starts it only after putting the
     * long-pressed position into selectedItems, which the title reads.
     */
    val actionCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_iconmanager_edit, menu)
            // At creation selectedItems holds only the long-pressed position, so the title shows
            // its 1-based number: position 2 gives Item 3 selected.
            mode.title = "Item ${selectedItems[0] + 1} selected"
            editMode = mode
            return true
        }

        // Returning false tells the framework the menu was not changed.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.copyIcon -> {
                    // Copy needs exactly one row. With several rows selected, only a toast appears
                    // and the mode stays open.
                    if (selectedItems.size == 1) {
                        newEditableView.setBackgroundColor(Color.TRANSPARENT)
                        val itemText = adapter.finalData[selectedItems[0]]
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(
                                ClipData.newPlainText("New", itemText))
                        mode.finish()
                    } else {
                        Toast.makeText(
                            this@IconManagerActivity,
                            "You can only copy the text form one selected item",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return true
                }
                R.id.duplicate_icon -> {
                    newEditableView.setBackgroundColor(Color.TRANSPARENT)
                    // Copies go after the last row. With 5 rows and rows 1 and 3 selected, the
                    // copies land at 5 and 6 and the range insert covers both. The mode stays
                    // open, and the selected positions still point at the same rows because
                    // nothing before them moved.
                    val positionStart = adapter.finalData.size
                    val copiedItems = selectedItems.map { adapter.finalData[it] }
                    adapter.finalData.addAll(copiedItems)
                    adapter.notifyItemRangeInserted(positionStart, copiedItems.size)
                    return true
                }
                R.id.deleteIcon -> {
                    newEditableView.setBackgroundColor(Color.TRANSPARENT)
                    // Counted before removal for the snackbar text, e.g. 3 items deleted.
                    val deletedSize = selectedItems.size
                    // Collects the strings first, then removes by position from the last one, so
                    // the positions still to remove do not shift and equal rows left unselected stay.
                    val itemsRemoved = selectedItems.map { adapter.finalData[it] }
                    selectedItems.sortedDescending().forEach { adapter.finalData.removeAt(it) }
                    // A single removal is animated at its own position; several removals are
                    // announced as a full data change.
                    if (itemsRemoved.size == 1) {
                        // selectedItems[0] is the only position here. It was not shifted, because
                        // sortedDescending sorts a new list and leaves selectedItems as it was.
                        adapter.notifyItemRemoved(selectedItems[0])
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                    val snackbar = Snackbar.make(
                        findViewById(android.R.id.content),
                        "$deletedSize items deleted",
                        Snackbar.LENGTH_LONG
                    )
                    // UndoClickListener gets a copy of the removed strings and the same
                    // selectedItems list object. onDestroyActionMode later assigns a new list to
                    // the field instead of clearing this one, so the positions passed here stay
                    // intact for undo.
                    snackbar.setAction("UNDO", UndoClickListener(adapter, ArrayList(itemsRemoved), selectedItems))
                    snackbar.show()
                    // Finishing the mode runs onDestroyActionMode, which resets the selection
                    // state.
                    mode.finish()
                    return true
                }
                R.id.editIcon -> {
                    if (selectedItems.size == 1) {
                        newEditableView.setBackgroundColor(Color.TRANSPARENT)
                        // startEdit runs before finishing, while newEditableView is still the
                        // selected row, so the popup transition starts from that row and
                        // editPosition is recorded.
                        startEdit(newEditableView, selectedItems[0])
                        mode.finish()
                    } else {
                        Toast.makeText(
                            this@IconManagerActivity,
                            "You can only edit one selected item",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return true
                }
                else -> return false
            }
        }

        // Assigns a new list rather than clearing the old one, so an undo listener created on
        // delete keeps its own positions.
        override fun onDestroyActionMode(mode: ActionMode) {
            selectedItems = ArrayList()
            newEditableView.setBackgroundColor(Color.TRANSPARENT)
            selectMode = false
        }
    }

    // Codes below 100 add a new icon; codes from 111 on replace the item at editPosition.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // In single mode, a cancelled result from any request code closes the screen without
        // setting a result here.
        if (isSingle && resultCode == Activity.RESULT_CANCELED) {
            finish()
        } else if (data != null) {
            when (requestCode) {
                // Ipack result for an edit. The URI is IconPackSource.baseUri, then the host of
                // the returned data URI, a slash and the icon id extra. The !! operators throw if
                // data or extras are missing.
                144 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val uri = Uri.parse(
                            IconPackSource.baseUri + data.data!!.host + "/" +
                                    data.extras!!.getInt(IpackExtras.iconIdKey)
                        )
                        if (isSingle) {
                            val i = Intent()
                            i.putExtra("URI", uri.toString())
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        } else {
                            adapter.replaceUri(uri.toString(), editPosition)
                        }
                    }
                }
                // Contact result for an edit. The photo directory is appended to the picked
                // contact URI.
                111 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val uriString =
                            Uri.withAppendedPath(data.data, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)
                                .toString()
                        if (isSingle) {
                            val i = Intent()
                            i.putExtra("URI", uriString)
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        } else {
                            adapter.replaceUri(uriString, editPosition)
                        }
                    }
                }
                // Image picked for an edit. IconUtils.getPathFromUri turns it into a path string,
                // with no exception handling, unlike code 22.
                122 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        if (isSingle) {
                            val i = Intent()
                            val uri = IconUtils.getPathFromUri(data.data, this)
                            i.putExtra("URI", uri)
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        } else {
                            adapter.replaceUri(IconUtils.getPathFromUri(data.data, this), editPosition)
                        }
                    }
                }
                // Document result for an edit. The raw data string is kept, and a null string
                // replaces the row with an empty string.
                166 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        if (isSingle) {
                            val i = Intent()
                            val uri = data.dataString
                            i.putExtra("URI", uri)
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        } else {
                            adapter.replaceUri(data.dataString ?: "", editPosition)
                        }
                    }
                }
                // Result of the built-in selector for an edit, read from the ICON_SELECTED extra.
                155 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        if (isSingle) {
                            val i = Intent()
                            val uri = data.getStringExtra("ICON_SELECTED")
                            i.putExtra("URI", uri)
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        } else {
                            adapter.replaceUri(data.getStringExtra("ICON_SELECTED") ?: "", editPosition)
                        }
                    }
                }
                // The add codes 22, 44, 55, 66 and 11 mirror the edit codes but append through
                // addUri. Only this one catches failures from path conversion; they are logged and
                // nothing is added.
                22 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            adapter.addUri(IconUtils.getPathFromUri(data.data, this))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                // Builds the Ipack URI the same way as code 144, but appends it as a new row.
                44 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val uri = Uri.parse(
                            IconPackSource.baseUri + data.data!!.host + "/" +
                                    data.extras!!.getInt(IpackExtras.iconIdKey)
                        )
                        adapter.addUri(uri.toString())
                    }
                }
                55 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        adapter.addUri(data.getStringExtra("ICON_SELECTED") ?: "")
                    }
                }
                // Grants read access on the returned URI to this package before its string is
                // stored.
                66 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        grantUriPermission(
                            packageName,
                            data.data,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                        adapter.addUri(data.dataString ?: "")
                    }
                }
                // Appends the literal segment photo, the same value as
                // ContactsContract.Contacts.Photo.CONTENT_DIRECTORY used for edits.
                11 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        adapter.addUri(Uri.withAppendedPath(data.data, "photo").toString())
                    }
                }
                // Popup result. POSITION is the chosen source, 0 to 6, and defaults to 0 when
                // absent.
                33 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // An edit started from a row goes to launchIconOption, whose codes make
                        // the result replace the row at editPosition.
                        if (editPending) {
                            launchIconOption(data.getIntExtra("POSITION", 0))
                        } else {
                            when (data.getIntExtra("POSITION", 0)) {
                                0 -> {
                                    val iconpackIntent =
                                        Intent.createChooser(Intent(IpackIntents.action), "Choose an Ipack")
                                    startActivityForResult(iconpackIntent, 44)
                                }
                                1 -> {
                                    val iconlistIntent = Intent(this, ActivityIconSelector::class.java)
                                    startActivityForResult(iconlistIntent, 55)
                                }
                                2 -> {
                                    // Storage permission is checked only on this add path. After a
                                    // grant, onRequestPermissionsResult continues with an
                                    // ACTION_OPEN_DOCUMENT picker under the same code 22.
                                    if (ContextCompat.checkSelfPermission(
                                            this,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                        ) != PackageManager.PERMISSION_GRANTED
                                    ) {
                                        askPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "Local images need access to storage", PERMISSION_READ_STORAGE)
                                    } else {
                                        try {
                                            val i = Intent(Intent.ACTION_GET_CONTENT)
                                            i.type = "image/*"
                                            startActivityForResult(i, 22)
                                        } catch (e: ActivityNotFoundException) {
                                            Toast.makeText(
                                                this,
                                                "Activity not found to choose image",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                }
                                // Without contacts permission the request goes out under
                                // PERMISSION_READ_CONTACTS, so a grant later launches the picker
                                // with the add code 11.
                                3 -> {
                                    if (ContextCompat.checkSelfPermission(
                                            this,
                                            Manifest.permission.READ_CONTACTS
                                        ) != PackageManager.PERMISSION_GRANTED) {
                                        askPermission(Manifest.permission.READ_CONTACTS, "Contact pictures need access to contacts", PERMISSION_READ_CONTACTS)
                                    } else {
                                        val contactsIntent = Intent(
                                            Intent.ACTION_PICK,
                                            ContactsContract.Contacts.CONTENT_URI
                                        )
                                        startActivityForResult(contactsIntent, 11)
                                    }
                                }
                                // Unlike option 2, no permission is checked, and the result (66)
                                // is stored as a URI string rather than converted to a path.
                                4 -> {
                                    val doc = Intent(Intent.ACTION_GET_CONTENT)
                                    doc.type = "image/*"
                                    startActivityForResult(doc, 66)
                                }
                                // Confirming hands the EditText to EditTextConfirmListener;
                                // cancelling closes the dialog without any change.
                                5 -> {
                                    val editText = EditText(this)
                                    editText.hint = "Enter URL for new icon"
                                    AlertDialog.Builder(this)
                                        .setTitle("Enter URL")
                                        .setView(editText)
                                        .setPositiveButton("ADD ICON", EditTextConfirmListener(this, editText))
                                        .setNegativeButton("CANCEL", null)
                                        .show()
                                }
                                // Offers the default options from IconUtils, with clicks handled
                                // by NotSetClickListener.
                                6 -> {
                                    val options = IconUtils.getDefaultOptions(this)
                                    val donateAdapter = ImagePickerAdapter(
                                        this,
                                        R.layout.layout_donation_row,
                                        options,
                                        "Donation"
                                    )
                                    AlertDialog.Builder(this)
                                        .setAdapter(donateAdapter, NotSetClickListener(this))
                                        .show()
                                }
                            }
                        }
                        // Reset after every successful popup result, so the next popup adds unless
                        // startEdit sets this flag again.
                        editPending = false
                    }
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that the theme is in place before any views are inflated.
        activateTheme(this)
        super.onCreate(savedInstanceState)
        managerBinding = DataBindingUtil.setContentView(this, R.layout.activity_image_edit)
        setSupportActionBar(managerBinding.toolbar)

        // A missing extra gives an empty string, and null entries from splitToList are dropped.
        val sheet = intent.getStringExtra("ICONS_SELECTED") ?: ""
        separator = intent.getStringExtra(SEPARATOR_STRING) ?: ","
        iconList = splitToList(sheet, separator).filterNotNull()
        adapter = ImageManagerAdapter(this, iconList.toCollection(ArrayList()), this)
        managerBinding.iconScrollview.run {
            layoutManager = LinearLayoutManager(this.context)
            adapter = this@IconManagerActivity.adapter
        }
        // Taps and long presses on rows reach SelectionListener through RecyclerItemClickListener.
        managerBinding.iconScrollview.addOnItemTouchListener(
            RecyclerItemClickListener(
                managerBinding.iconScrollview.context,
                this@IconManagerActivity.managerBinding.iconScrollview,
                SelectionListener(this@IconManagerActivity.managerBinding.iconScrollview, this)))
        // ItemTouchCallback receives the adapter. Rows start drags by calling onViewHolder, which
        // uses this same helper.
        touchHelper = ItemTouchHelper(ItemTouchCallback(adapter))
        touchHelper.attachToRecyclerView(managerBinding.iconScrollview)

        // Single mode shows the icon-source dialog at once. Its click and dismiss listeners get
        // this activity.
        if (intent.action != null && intent.action == "SINGLE") {
            isSingle = true
            val options = IconUtils.getIconPackOptions(this)
            val donateAdapter = ImagePickerAdapter(this, R.layout.layout_donation_row, options, "Donation")
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_icon_source))
                .setAdapter(donateAdapter, IconDialogClickListener(this))
                .setOnDismissListener(IconDialogDismissListener(this))
                .show()
            // With the FAB hidden, the dialog is the only way to start a pick in single mode.
            managerBinding.managerFab.visibility = View.GONE
        } else if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Cancel returns RESULT_CANCELED with no data, so the caller's original string is left
            // unchanged.
            R.id.iconmanageCancel -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return true
            }
            R.id.clearAll -> {
                // Replaces the list object instead of clearing it, and notifies a full change.
                // There is no undo for this action.
                adapter.finalData = ArrayList()
                adapter.notifyDataSetChanged()
                return true
            }
            R.id.action_main_app -> {
                startActivity(Intent(this, MainActivity::class.java))
                return true
            }
            R.id.paste_from_clip -> {
                val clipboard = ContextCompat.getSystemService(this, ClipboardManager::class.java)
                val clip = clipboard?.primaryClip
                // An empty clipboard, or one without text, adds nothing
                clip?.getItemAt(0)?.text?.let { adapter.addUri(it.toString()) }
                return true
            }
            // Up and Done both return finalData joined with the incoming separator under
            // FULL_ICON_STRING with RESULT_OK, so leaving through Up keeps the edits.
            android.R.id.home -> {
                val resultIntent = Intent()
                resultIntent.putExtra(
                    FULL_ICON_STRING, joinWithSeparator(adapter.finalData, separator)
                )
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
                return true
            }
            R.id.advancedDone -> {
                val resultIntent = Intent()
                resultIntent.putExtra(
                    FULL_ICON_STRING, joinWithSeparator(adapter.finalData, separator)
                )
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Runs after onCreate, so the adapter already exists. A saved list replaces the one parsed
     * from the intent, which keeps edits across recreation.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState?.getStringArrayList("tags") != null) {
            adapter.finalData = savedInstanceState.getStringArrayList("tags")!!
            adapter.notifyDataSetChanged()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Single mode saves nothing, so after recreation the list is rebuilt from the intent
        // extra.
        if (!isSingle) {
            outState.putStringArrayList("tags", adapter.finalData)
            outState.putBoolean("saved", true)
        }
    }

    override fun onViewHolder(viewHolder: RecyclerView.ViewHolder) {
        // Uses the helper attached in onCreate, so this is only called after onCreate has run.
        touchHelper.startDrag(viewHolder)
    }

    /**
     * Positions 0 to 4 start pickers under codes 144, 155, 122, 111 and 166. onActivityResult
     * sends those results to replaceUri at editPosition or, in single mode, back to the caller.
     * Positions 5 and 6 finish inside dialogs here, and any other position does nothing.
     */
    fun launchIconOption(position: Int) {
        pickerLaunched = true
        when (position) {
            0 -> {

                val iconpackIntent =
                    Intent.createChooser(Intent(IpackIntents.action), "Choose an Ipack")
                startActivityForResult(iconpackIntent, 144)
            }
            1 -> {
                val iconlistIntent = Intent(this, ActivityIconSelector::class.java)
                startActivityForResult(iconlistIntent, 155)
            }
            // Unlike the add path, no storage permission is checked before this picker opens.
            2 -> {
                try {
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.type = "image/*"
                    startActivityForResult(i, 122)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        "Activity not found to choose image",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            3 -> {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_CONTACTS
                    ) != PackageManager.PERMISSION_GRANTED) {
                    // Its own code makes the grant replace the row being edited
                    askPermission(Manifest.permission.READ_CONTACTS, "Contact pictures need access to contacts", PERMISSION_EDIT_CONTACTS)
                } else {
                    // When the permission was missing, the grant callback launches with code 111
                    // too.
                    val contactsIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    startActivityForResult(contactsIntent, 111)
                }
            }
            4 -> {
                val doc = Intent(Intent.ACTION_GET_CONTENT)
                doc.type = "image/*"
                startActivityForResult(doc, 166)
            }
            // The dialog is prefilled with the row at editPosition, so editPosition must be a
            // valid index when this option is chosen.
            5 -> {
                val editText = EditText(this)
                editText.hint = "Edit item"
                editText.setText(adapter.finalData[editPosition])
                AlertDialog.Builder(this)
                    .setTitle("Edit Item")
                    .setView(editText)
                    .setPositiveButton(
                        "EDIT ITEM"
                    ) { _, _ ->
                        val newString = editText.text.toString()
                        if (isSingle) {
                            val i = Intent()
                            i.putExtra("URI", newString)
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        } else {
                            adapter.replaceUri(newString, editPosition)
                        }
                    }
                    .setNegativeButton("CANCEL", null)
                    .show()
            }
            // Rows 0 and 1 of the default options write the fixed values Not Set and -. Any other
            // row returns without a change.
            6 -> {
                val options = IconUtils.getDefaultOptions(this)
                val donateAdapter = ImagePickerAdapter(this, R.layout.layout_donation_row, options, "Donation")
                AlertDialog.Builder(this)
                    .setAdapter(donateAdapter) { _, which ->
                        val string = when (which) {
                            0 -> "Not Set"
                            1 -> "-"
                            else -> return@setAdapter
                        }
                        if (isSingle) {
                            val i = Intent()
                            i.putExtra("URI", string)
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        } else {
                            adapter.replaceUri(string, editPosition)
                        }
                    }
                    .show()
            }
            else -> {}
        }
    }

    /**
     * After a denial the reason is shown first, and the request is made again.
     */
    private fun askPermission(permission: String, reason: String, requestCode: Int) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, reason, Toast.LENGTH_SHORT).show()
        }
        // The outcome arrives in onRequestPermissionsResult under the given requestCode, which
        // chooses the follow-up picker.
        ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
    }

    /**
     * Opens the source popup for adding; its choice comes back as code 33 with a POSITION extra.
     * The view serves as the shared element of the morph transition.
     */
    fun addImage(view: View) {
        // A popup from a row that was cancelled leaves editPending set; this popup adds
        editPending = false
        val intent = PopupActivity.Companion.createIntent(this, "morph_type_fab")
        intent.putExtra("spot", DEFAULT_INDEX)
        val options =
            ActivityOptions.makeSceneTransitionAnimation(this, view, getString(R.string.transition_morph_view))
                .toBundle()
        startActivityForResult(intent, 33, options)
    }

    /**
     * Called from a row tap or from the edit action. It records the row and marks the next code-33
     * result as an edit. Unlike addImage, it sends no spot extra.
     */
    fun startEdit(view: View, position: Int) {
        editPosition = position
        editPending = true
        val intent = PopupActivity.Companion.createIntent(this, "morph_type_fab")
        val options =
            ActivityOptions.makeSceneTransitionAnimation(this, view, getString(R.string.transition_morph_view))
                .toBundle()
        startActivityForResult(intent, 33, options)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Single mode gets no menu of its own, so cancel, clear and paste are not offered there.
        if (!isSingle) {
            menuInflater.inflate(R.menu.menu_icon_manager, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // grantResults[0] == 0 means PackageManager.PERMISSION_GRANTED. A denial or an empty
            // result launches nothing.
            PERMISSION_READ_CONTACTS, PERMISSION_EDIT_CONTACTS -> if (grantResults.isNotEmpty()) {
                if (grantResults[0] == 0) {
                    val contactsIntent = Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI
                    )
                    // A grant asked for by an edit replaces the row (111); one from the add button adds (11)
                    startActivityForResult(contactsIntent, if (requestCode == PERMISSION_EDIT_CONTACTS) 111 else 11)
                }
            }
            // A storage grant opens ACTION_OPEN_DOCUMENT rather than ACTION_GET_CONTENT, but the
            // result still uses the add code 22.
            PERMISSION_READ_STORAGE -> if (grantResults.isNotEmpty()) {
                if (grantResults[0] == 0) {
                    val i = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "image/*"
                    startActivityForResult(i, 22)
                }
            }
        }
    }

    /**
     * The three permission codes must differ from each other, because onRequestPermissionsResult
     * picks the follow-up picker by code.
     */
    companion object {
        private const val DEFAULT_INDEX = 0
        private const val FULL_ICON_STRING = "FULL_ICON_STRING"
        private const val SEPARATOR_STRING = "SEPARATOR"
        private const val PERMISSION_READ_STORAGE = 448
        private const val PERMISSION_READ_CONTACTS = 848
        private const val PERMISSION_EDIT_CONTACTS = 849
    }
}
