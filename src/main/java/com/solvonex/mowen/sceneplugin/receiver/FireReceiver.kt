/*
 * Handles the plug-in fire broadcast. It checks the action, makes the incoming extras and the
 * nested settings bundle readable, and reads a fixed set of string, boolean and int settings from
 * that bundle. It then switches on the settings' type string to start an activity or a service,
 * send a local update broadcast, or clear Glide's memory cache. All reads happen once before the
 * switch, so every branch draws on the same local values and renames them onto its own extra keys.
 * Most launching branches then copy the whole incoming extras onto the outgoing intent. Every
 * branch sets a result code when the broadcast is ordered: either 3 or RESULT_OK.
 */
package com.solvonex.mowen.sceneplugin.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.selrizo.parseItems
import com.bumptech.glide.Glide
import com.solvonex.mowen.sceneplugin.action.BottomSheetActivity
import com.solvonex.mowen.sceneplugin.action.SelriZoActivity
import com.solvonex.mowen.sceneplugin.action.DialogSheetActivity
import com.solvonex.mowen.sceneplugin.action.DismissActionActivity
import com.solvonex.mowen.sceneplugin.action.GridSheetActivity
import com.solvonex.mowen.sceneplugin.action.HorizGridSheetActivity
import com.solvonex.mowen.sceneplugin.action.PhotoSheetActivity
import com.solvonex.mowen.sceneplugin.action.ShareMenuActivity
import com.solvonex.mowen.sceneplugin.action.SwitchSheetActivity
import com.solvonex.mowen.sceneplugin.service.BottomBarService
import com.solvonex.mowen.sceneplugin.sheet.CameraSheetActivity
import com.solvonex.mowen.sceneplugin.snackbar.NoButService
import com.solvonex.mowen.sceneplugin.snackbar.NoButSnackbarActivity
import com.solvonex.mowen.sceneplugin.snackbar.SnackbarActivity
import com.solvonex.mowen.sceneplugin.snackbar.SnackbarDoubleService
import com.solvonex.mowen.sceneplugin.snackbar.SnackbarService
import java.util.Locale

@Keep
class FireReceiver : BroadcastReceiver() {
    /**
     * Runs once per broadcast. If the action does not match, or the settings bundle is missing or
     * has too many keys, it logs or silently returns. In those cases it starts nothing and sets no
     * result code.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Read once so that every service branch makes the same choice between a foreground start
        // and a plain start.
        val sdkInt = Build.VERSION.SDK_INT
        // Only the exact fire-setting action is handled. Any other action is logged under the
        // "Snackbar" tag and ignored, with no result set.
        if ("com.twofortyfouram.locale.intent.action.FIRE_SETTING" != intent.action) {
            val message =
                String.format(Locale.US, "Received unexpected Intent action %s", intent.action)
            Log.e("Snackbar", message)
            return
        }

        // Probing a key forces the bundle to unparcel; a bundle that fails to do so is cleared
        val extras: Bundle? = intent.extras
        if (extras != null) {
            try {
                extras.containsKey(null)
            } catch (e: Exception) {
                extras.clear()
            }
        }

        // The nested settings bundle gets the same probe-and-clear treatment as the outer extras.
        // A bundle that cannot be read arrives below as empty: with zero keys it passes the size
        // check, every value falls back to its default, and it ends in the fallback branch. A
        // missing extra leaves the bundle null, and nothing is dispatched.
        var bundle: Bundle? = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        if (bundle != null) {
            try {
                bundle.containsKey(null)
            } catch (e: Exception) {
                bundle.clear()
            }
        }
        // Size guard: up to 35 keys are accepted. For example, 35 keys pass, while 36 keys log the
        // count and the key set and leave isBundleValid false, so no branch runs.
        var isBundleValid = false
        if (bundle != null) {
            val size = bundle.keySet().size
            if (size <= 35) {
                isBundleValid = true
            } else {
                val message = String.format(
                    "bundle must contain 35 keys, but currently contains %d keys: %s",
                    bundle.keySet().size, bundle.keySet()
                )
                Log.e("Snackbar", message)
                isBundleValid = false
            }
        }
        if ((bundle != null) && isBundleValid) {
            Log.i("Fire", "Found valid bundle")
            // Each read with a default returns that default only when the key is absent.
            // Placeholder strings such as "Not Set" are passed on unchanged, so receiving screens
            // can get them as real values.
            val message : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "Not Set")
            // button and items read the same STRING_BUTTON key, so they always hold the same
            // value. Both are nullable because no default is given.
            val button : String? = bundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON")
            val items : String? = bundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON")
            // color and aColor both read STRING_COLOR. color stays null when the key is unset,
            // while aColor falls back to "Not Set". Each branch chooses one or the other.
            val color : String? = bundle.getString("com.yourcompany.yourapp.extra.STRING_COLOR")
            val length : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_LENGTH", "Not Set")
            val command : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_COMMAND", "Not Set")
            val longCommand : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_LONGCOMMAND", "Item 1 Long Pressed")
            val aColor : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_COLOR", "Not Set")
            // The type defaults to "None", which matches no case in the switch below. A bundle
            // without a type therefore reaches the fallback branch.
            val type : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_TYPE", "None")
            val sColor : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_BCOLOR", "Not Set")
            val isFAB : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_FAB", false)
            val fabIcon : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_ICON", "")
            val fabColor : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COLOR", "Not Set")
            val fabCommand : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_FAB_COMMAND", "FAB Pressed")
            // The separator defaults to a comma. It is passed through to the sheets, and selriZo
            // hands it to parseItems.
            val separator : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_SEPARATOR", ",")
            val editText : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_EDIT_ENABLED", false)
            val hintText : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_EDIT_HINT", "Enter text")
            val dividerColor : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_DIVIDER_COLOR", "Not Set")
            val fieldColor : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_FIELD_COLOR", "Not Set")
            val immersive : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_IMMERSIVE", false)
            val real : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL", false)
            // The reverse flag, defaultSpinner and parcelableData are read under key prefixes that
            // differ from the rest. Whatever writes the bundle has to use these exact keys.
            val reverse : Boolean = bundle.getBoolean("com.example.maker.snackbar.extra.BOOLEAN_REVERSE", false)
            val persistent : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT", false)
            val persistentFAB : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_TWO", false)
            val persistentIME : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_THREE", false)
            val persistentBack : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_PERSISTENT_FOUR", false)
            val tColor : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_TITLE_COLOR", "Not Set")
            val preText : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_FIELD_TEXT", "Not Set")
            val imeCommand : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_IME_COMMAND", "Not Set")
            val editType : Int = bundle.getInt("com.yourcompany.yourapp.extra.INT_EDIT_TYPE", 0)
            val realFAB : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_REAL_FAB", false)
            val navColor : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_NAVIGATION_COLOR", "Not Set")
            val spinner : String = bundle.getString("com.yourcompany.yourapp.extra.STRING_SPINNER_ITEMS", "Not Set")
            val defaultSpinner : Int = bundle.getInt("com.example.maker.sceneplugin.extra.INT_DEFAULT_SPINNER", 0)
            val singleIcon : Boolean = bundle.getBoolean("com.yourcompany.yourapp.extra.BOOLEAN_SINGLE_ICON", false)
            val parcelableData : String = bundle.getString("com.example.snackbar.extra.PARCELABLE_DATA", "")
            Log.d("Fire", "Found type $type")
            // Matching is exact and case-sensitive. For example, "regular" would fall through to
            // the fallback branch instead of "Regular".
            when (type) {
                "Regular" -> {
                    // The edit-text flag picks the service variant of the regular snackbar.
                    // Without it, the activity is started instead.
                    if (editText) {
                        val snackbar = Intent(context, SnackbarService::class.java)
                        snackbar.action = "Launch"
                        snackbar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        snackbar.putExtra("message", message)
                        snackbar.putExtra("button", button)
                        snackbar.putExtra("length", length)
                        snackbar.putExtra("command", command)
                        snackbar.putExtra("aBColor", aColor)
                        snackbar.putExtra("sBColor", sColor)
                        // Fields are renamed on the way out: fabIcon goes out as "messageColor"
                        // and isFAB as "tablet".
                        snackbar.putExtra("messageColor", fabIcon)
                        snackbar.putExtra("tablet", isFAB)
                        val eBundle = intent.extras
                        // putExtras runs after the specific puts, so any incoming extra whose key
                        // matches one of them replaces that value. The !! holds because a found
                        // settings bundle means the intent carries extras.
                        snackbar.putExtras(eBundle!!)
                        // From Android 8.0 (API 26), a service started from the background must be
                        // started as a foreground service. Older versions use a plain
                        // startService.
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            context.startForegroundService(snackbar)
                        } else {
                            context.startService(snackbar)
                        }
                    } else {
                        val snackbar = Intent(context, SnackbarActivity::class.java)
                        snackbar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        snackbar.putExtra("message", message)
                        snackbar.putExtra("button", button)
                        snackbar.putExtra("length", length)
                        snackbar.putExtra("command", command)
                        snackbar.putExtra("aBColor", aColor)
                        snackbar.putExtra("sBColor", sColor)
                        snackbar.putExtra("messageColor", fabIcon)
                        snackbar.putExtra("tablet", isFAB)
                        val eBundle = intent.extras
                        snackbar.putExtras(eBundle!!)
                        context.startActivity(snackbar)
                    }
                    // The result code is only read by the sender of an ordered broadcast, so it is
                    // set only in that case.
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                }
                "Double" -> {
                    // Double shifts fields into different slots: button becomes "button1", length
                    // becomes "button2", command becomes "length", fabIcon becomes "command" and
                    // fabColor becomes "mColor".
                    val snackbar = Intent(context, SnackbarDoubleService::class.java)
                    snackbar.action = "Launch"
                    snackbar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    snackbar.putExtra("message", message)
                    snackbar.putExtra("button1", button)
                    snackbar.putExtra("button2", length)
                    snackbar.putExtra("length", command)
                    snackbar.putExtra("command", fabIcon)
                    snackbar.putExtra("color", aColor)
                    snackbar.putExtra("bColor", sColor)
                    snackbar.putExtra("mColor", fabColor)
                    val eBundle = intent.extras
                    snackbar.putExtras(eBundle!!)
                    // Here the result code is set before the service starts. The sender still sees
                    // the same result, because an ordered broadcast's result is collected after
                    // onReceive returns.
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        context.startForegroundService(snackbar)
                    } else {
                        context.startService(snackbar)
                    }
                }
                "No Button" -> {
                    // The immersive flag picks the service variant of the buttonless snackbar.
                    // Otherwise the activity is started.
                    if (immersive) {
                        val snackbar = Intent(context, NoButService::class.java)
                        snackbar.action = "Launch"
                        snackbar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        snackbar.putExtra("message", message)
                        snackbar.putExtra("length", length)
                        // The command goes out as "touch", sColor as "color" and fabIcon as
                        // "mColor", the same in both variants.
                        snackbar.putExtra("touch", command)
                        snackbar.putExtra("color", sColor)
                        snackbar.putExtra("mColor", fabIcon)
                        snackbar.putExtra("tablet", isFAB)
                        val eBundle = intent.extras
                        snackbar.putExtras(eBundle!!)
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            context.startForegroundService(snackbar)
                        } else {
                            context.startService(snackbar)
                        }
                    } else {
                        val snackbar = Intent(context, NoButSnackbarActivity::class.java)
                        snackbar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        snackbar.putExtra("message", message)
                        snackbar.putExtra("length", length)
                        snackbar.putExtra("touch", command)
                        snackbar.putExtra("color", sColor)
                        snackbar.putExtra("mColor", fabIcon)
                        snackbar.putExtra("tablet", isFAB)
                        val eBundle = intent.extras
                        snackbar.putExtras(eBundle!!)
                        context.startActivity(snackbar)
                    }
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                }
                "bottomBar" -> {
                    // The bottom bar takes button as "items", length as "icons" and command as
                    // "commands". It is started through the same API-level switch as the snackbar
                    // services.
                    val serviceIntent = Intent(context, BottomBarService::class.java)
                    serviceIntent.action = "Show"
                    // flags is assigned rather than added. On a fresh intent both leave only
                    // FLAG_ACTIVITY_NEW_TASK set.
                    serviceIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    serviceIntent.putExtra("items", button)
                    serviceIntent.putExtra("icons", length)
                    serviceIntent.putExtra("commands", command)
                    serviceIntent.putExtra("bColor", sColor)
                    serviceIntent.putExtra("color", aColor)
                    val eBundle = intent.extras
                    serviceIntent.putExtras(eBundle!!)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent)
                    } else {
                        context.startService(serviceIntent)
                    }
                }
                "modalSheet" -> {
                    // Despite the variable name, this starts an activity. It forwards nearly every
                    // setting read above.
                    val serviceIntent = Intent(context, BottomSheetActivity::class.java)
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    serviceIntent.putExtra("title", message)
                    serviceIntent.putExtra("items", items)
                    serviceIntent.putExtra("color", color)
                    // command defaults to "Not Set", so this fallback only applies when the bundle
                    // stores an empty command. In that case, the items string is sent as the
                    // command.
                    if (command.isNotEmpty()) {
                        serviceIntent.putExtra("command", command)
                    } else {
                        serviceIntent.putExtra("command", items)
                    }
                    serviceIntent.putExtra("auxCommand", longCommand)
                    serviceIntent.putExtra("sBackground", sColor)
                    // The length setting is sent as "icon", and below, editType is sent as "type".
                    // That extra is separate from the dispatch type.
                    serviceIntent.putExtra("icon", length)
                    serviceIntent.putExtra("fab", isFAB)
                    serviceIntent.putExtra("fabIcon", fabIcon)
                    serviceIntent.putExtra("fabColor", fabColor)
                    serviceIntent.putExtra("fabCommand", fabCommand)
                    serviceIntent.putExtra("separator", separator)
                    serviceIntent.putExtra("editText", editText)
                    serviceIntent.putExtra("hintText", hintText)
                    serviceIntent.putExtra("dividerColor", dividerColor)
                    serviceIntent.putExtra("fieldColor", fieldColor)
                    serviceIntent.putExtra("immersive", immersive)
                    serviceIntent.putExtra("real", real)
                    serviceIntent.putExtra("reverse", reverse)
                    serviceIntent.putExtra("realFAB", realFAB)
                    serviceIntent.putExtra("persistent", persistent)
                    serviceIntent.putExtra("persistentFAB", persistentFAB)
                    serviceIntent.putExtra("persistentIME", persistentIME)
                    serviceIntent.putExtra("persistentBack", persistentBack)
                    serviceIntent.putExtra("tColor", tColor)
                    serviceIntent.putExtra("preText", preText)
                    serviceIntent.putExtra("imeCommand", imeCommand)
                    serviceIntent.putExtra("type", editType)
                    serviceIntent.putExtra("navColor", navColor)
                    serviceIntent.putExtra("spinner", spinner)
                    serviceIntent.putExtra("defaultSpinner", defaultSpinner)
                    serviceIntent.putExtra("singleIcon", singleIcon)
                    // Missing extras become an empty bundle here instead of relying on !!.
                    val eBundle = intent.extras ?: Bundle()
                    serviceIntent.putExtras(eBundle)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                    context.startActivity(serviceIntent)
                }
                "selriZo" -> {

                    val serviceIntent = Intent(context, SelriZoActivity::class.java)
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    serviceIntent.putExtra("title", message)
                    serviceIntent.putExtra("sBackground", sColor)
                    serviceIntent.putExtra("navColor", navColor)
                    // "data" is built by parseItems from the PARCELABLE_DATA string, using the
                    // separator and dividerColor values. The putExtra overload used depends on
                    // what that function returns.
                    serviceIntent.putExtra("data", parseItems(parcelableData, separator, dividerColor))
                    serviceIntent.putExtra("immersive", immersive)
                    // real is sent as "simple". hintText and imeCommand are put as empty strings,
                    // but incoming extras with those keys replace them when putExtras runs.
                    serviceIntent.putExtra("simple", real)
                    serviceIntent.putExtra("fab", isFAB)
                    serviceIntent.putExtra("fabIcon", fabIcon)
                    serviceIntent.putExtra("fabColor", fabColor)
                    serviceIntent.putExtra("fabCommand", fabCommand)
                    serviceIntent.putExtra("hintText", "")
                    serviceIntent.putExtra("imeCommand", "")
                    val eBundle = intent.extras ?: Bundle()
                    serviceIntent.putExtras(eBundle)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                    context.startActivity(serviceIntent)
                }
                "update" -> {
                    // Instead of launching anything, this builds an "updateSheet" action for a
                    // screen that is already open.
                    val serviceIntent = Intent("updateSheet")
                    // These three ints come from the plug-in bundle. They default to 0, 0 and 1.
                    serviceIntent.putExtra(
                        "update", bundle.getInt("com.example.snackbar.extra.INT_ACTION_TYPE", 0)
                    )
                    serviceIntent.putExtra(
                        "position", bundle.getInt("com.example.snackbar.extra.INT_POSITION", 0)
                    )
                    serviceIntent.putExtra(
                        "range", bundle.getInt("com.example.snackbar.extra.INT_RANGE", 1)
                    )
                    // The split drops only trailing empty entries. For example, "a,b,," gives
                    // ["a","b"], while "a,,b" keeps the middle entry and gives ["a","","b"].
                    if (items != null) {
                        serviceIntent.putExtra(
                            "items",
                            items.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        )
                    }
                    if (length != null) {
                        serviceIntent.putExtra(
                            "icons",
                            length.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        )
                    }
                    if (command != null) {
                        serviceIntent.putExtra(
                            "commands",
                            command.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        )
                    }
                    // This branch reports RESULT_OK rather than 3.
                    if (isOrderedBroadcast) {
                        resultCode = Activity.RESULT_OK
                    }
                    // Only receivers registered for "updateSheet" with this process's
                    // LocalBroadcastManager get this intent. No other app sees it.
                    val mLocalBroadcastManager = LocalBroadcastManager.getInstance(context)
                    mLocalBroadcastManager.sendBroadcast(serviceIntent)
                }
                "Menu" -> {
                    // subject reads STRING_BUTTON again, so it equals button and items.
                    val subject: String? =
                        bundle.getString("com.yourcompany.yourapp.extra.STRING_BUTTON")
                    val serviceIntent = Intent(context, ShareMenuActivity::class.java)
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    serviceIntent.putExtra("Title", message)
                    // length is sent as "Message" and command as "File".
                    serviceIntent.putExtra("Message", length)
                    serviceIntent.putExtra("Subject", subject)
                    serviceIntent.putExtra("File", command)
                    val eBundle = intent.extras
                    serviceIntent.putExtras(eBundle!!)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                    context.startActivity(serviceIntent)
                }
                "gridSheet" -> {
                    val serviceIntent = Intent(context, GridSheetActivity::class.java)
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    serviceIntent.putExtra("title", message)
                    serviceIntent.putExtra("items", items)
                    serviceIntent.putExtra("color", color)
                    if (command.isNotEmpty()) {
                        serviceIntent.putExtra("command", command)
                    } else {
                        serviceIntent.putExtra("command", items)
                    }
                    serviceIntent.putExtra("auxCommand", longCommand)
                    serviceIntent.putExtra("sBackground", sColor)
                    serviceIntent.putExtra("icon", length)
                    serviceIntent.putExtra("fab", isFAB)
                    serviceIntent.putExtra("fabIcon", fabIcon)
                    serviceIntent.putExtra("fabColor", fabColor)
                    serviceIntent.putExtra("fabCommand", fabCommand)
                    serviceIntent.putExtra("separator", separator)
                    serviceIntent.putExtra("editText", editText)
                    serviceIntent.putExtra("hintText", hintText)
                    serviceIntent.putExtra("fieldColor", fieldColor)
                    serviceIntent.putExtra("immersive", immersive)
                    serviceIntent.putExtra("real", real)
                    serviceIntent.putExtra("reverse", reverse)
                    serviceIntent.putExtra("realFAB", realFAB)
                    serviceIntent.putExtra("persistent", persistent)
                    serviceIntent.putExtra("persistentFAB", persistentFAB)
                    serviceIntent.putExtra("persistentIME", persistentIME)
                    serviceIntent.putExtra("persistentBack", persistentBack)
                    // The rows count is parsed from the divider-color field. For example, "4"
                    // gives 4 rows, while the default "Not Set" throws NumberFormatException, so 3
                    // rows are used and a toast is shown.
                    try {
                        serviceIntent.putExtra("rows", dividerColor.toInt())
                    } catch (e: NumberFormatException) {
                        serviceIntent.putExtra("rows", 3)
                        Toast.makeText(
                            context,
                            "The grid sheet has been changed to using columns instead of padding. Please change the column count to a number to accommodate this change",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    serviceIntent.putExtra("tColor", tColor)
                    serviceIntent.putExtra("preText", preText)
                    serviceIntent.putExtra("imeCommand", imeCommand)
                    serviceIntent.putExtra("type", editType)
                    serviceIntent.putExtra("navColor", navColor)
                    serviceIntent.putExtra("spinner", spinner)
                    serviceIntent.putExtra("defaultSpinner", defaultSpinner)
                    serviceIntent.putExtra("singleIcon", singleIcon)
                    val eBundle = intent.extras
                    serviceIntent.putExtras(eBundle!!)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                    context.startActivity(serviceIntent)
                }
                "horizGridSheet" -> {
                    val serviceIntent = Intent(context, HorizGridSheetActivity::class.java)
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    serviceIntent.putExtra("title", message)
                    serviceIntent.putExtra("items", items)
                    serviceIntent.putExtra("color", color)
                    if (command.isNotEmpty()) {
                        serviceIntent.putExtra("command", command)
                    } else {
                        serviceIntent.putExtra("command", items)
                    }
                    serviceIntent.putExtra("auxCommand", longCommand)
                    serviceIntent.putExtra("sBackground", sColor)
                    serviceIntent.putExtra("icon", length)
                    serviceIntent.putExtra("fab", isFAB)
                    serviceIntent.putExtra("fabIcon", fabIcon)
                    serviceIntent.putExtra("fabColor", fabColor)
                    serviceIntent.putExtra("fabCommand", fabCommand)
                    serviceIntent.putExtra("separator", separator)
                    serviceIntent.putExtra("editText", editText)
                    serviceIntent.putExtra("hintText", hintText)
                    serviceIntent.putExtra("fieldColor", fieldColor)
                    serviceIntent.putExtra("immersive", immersive)
                    serviceIntent.putExtra("real", real)
                    serviceIntent.putExtra("reverse", reverse)
                    serviceIntent.putExtra("realFAB", realFAB)
                    serviceIntent.putExtra("persistent", persistent)
                    serviceIntent.putExtra("persistentFAB", persistentFAB)
                    serviceIntent.putExtra("persistentIME", persistentIME)
                    serviceIntent.putExtra("persistentBack", persistentBack)
                    // rows is put before width is parsed. If dividerColor is "4" and tColor is
                    // "Not Set", rows is first set to 4, then the catch overwrites it with 3 and
                    // sets width to 200. One bad field resets both values.
                    try {
                        serviceIntent.putExtra("rows", dividerColor.toInt())
                        serviceIntent.putExtra("width", tColor.toInt())
                    } catch (e: NumberFormatException) {
                        serviceIntent.putExtra("rows", 3)
                        serviceIntent.putExtra("width", 200)
                        Toast.makeText(
                            context,
                            "The horizGrid sheet has been changed to using columns instead of padding. Please change your setup to accommodate this change",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    serviceIntent.putExtra("preText", preText)
                    serviceIntent.putExtra("imeCommand", imeCommand)
                    serviceIntent.putExtra("type", editType)
                    serviceIntent.putExtra("navColor", navColor)
                    serviceIntent.putExtra("spinner", spinner)
                    serviceIntent.putExtra("defaultSpinner", defaultSpinner)
                    serviceIntent.putExtra("singleIcon", singleIcon)
                    val eBundle = intent.extras
                    serviceIntent.putExtras(eBundle!!)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                    }
                    context.startActivity(serviceIntent)
                }
                "Picture" -> {
                    // Picture sends length as "amount", command as "return", isFAB as "camera" and
                    // immersive as "picture".
                    val serviceIntent = Intent(context, PhotoSheetActivity::class.java)
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    serviceIntent.putExtra("title", message)
                    serviceIntent.putExtra("amount", length)
                    serviceIntent.putExtra("return", command)
                    serviceIntent.putExtra("camera", isFAB)
                    serviceIntent.putExtra("picture", immersive)
                    val eBundle = intent.extras
                    serviceIntent.putExtras(eBundle!!)
                    // Both paths start the same activity. Only the result code differs.
                    if (isOrderedBroadcast) {
                        resultCode = 3
                        context.startActivity(serviceIntent)
                    } else {
                        context.startActivity(serviceIntent)
                    }
                }
                "camera" -> {
                    // The camera sheet gets no extras of its own, only the copied incoming extras,
                    // or an empty bundle if there are none.
                    val serviceIntent = Intent(context, CameraSheetActivity::class.java)
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val eBundle = intent.extras ?: Bundle()
                    serviceIntent.putExtras(eBundle)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                        context.startActivity(serviceIntent)
                    } else {
                        context.startActivity(serviceIntent)
                    }
                }
                "Switch" -> {
                    val serviceIntent = Intent(context, SwitchSheetActivity::class.java)
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    serviceIntent.putExtra("title", message)
                    serviceIntent.putExtra("items", items)
                    serviceIntent.putExtra("color", color)
                    // Unlike the sheet branches, command is passed as-is with no fallback to
                    // items. longCommand goes out as "offCommand" and length as "presets".
                    serviceIntent.putExtra("command", command)
                    serviceIntent.putExtra("offCommand", longCommand)
                    serviceIntent.putExtra("sBackground", sColor)
                    serviceIntent.putExtra("presets", length)
                    serviceIntent.putExtra("fab", isFAB)
                    serviceIntent.putExtra("fabIcon", fabIcon)
                    serviceIntent.putExtra("fabColor", fabColor)
                    serviceIntent.putExtra("fabCommand", fabCommand)
                    serviceIntent.putExtra("separator", separator)
                    serviceIntent.putExtra("editText", editText)
                    serviceIntent.putExtra("hintText", hintText)
                    serviceIntent.putExtra("dividerColor", dividerColor)
                    serviceIntent.putExtra("fieldColor", fieldColor)
                    serviceIntent.putExtra("immersive", immersive)
                    serviceIntent.putExtra("real", real)
                    serviceIntent.putExtra("reverse", reverse)
                    serviceIntent.putExtra("realFAB", realFAB)
                    serviceIntent.putExtra("persistent", persistent)
                    serviceIntent.putExtra("persistentFAB", persistentFAB)
                    serviceIntent.putExtra("persistentIME", persistentIME)
                    serviceIntent.putExtra("persistentBack", persistentBack)
                    serviceIntent.putExtra("tColor", tColor)
                    serviceIntent.putExtra("preText", preText)
                    serviceIntent.putExtra("imeCommand", imeCommand)
                    serviceIntent.putExtra("type", editType)
                    serviceIntent.putExtra("navColor", navColor)
                    serviceIntent.putExtra("spinner", spinner)
                    serviceIntent.putExtra("defaultSpinner", defaultSpinner)
                    val eBundle = intent.extras
                    serviceIntent.putExtras(eBundle!!)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                        context.startActivity(serviceIntent)
                    } else {
                        context.startActivity(serviceIntent)
                    }
                }
                "dialogSheet" -> {
                    // The dialog sheet sends button as "option1", fabIcon as "option2", and length
                    // as "icon".
                    val serviceIntent = Intent(context, DialogSheetActivity::class.java)
                    serviceIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    serviceIntent.putExtra("message", message)
                    serviceIntent.putExtra("option1", button)
                    serviceIntent.putExtra("option2", fabIcon)
                    serviceIntent.putExtra("color", aColor)
                    serviceIntent.putExtra("bColor", sColor)
                    serviceIntent.putExtra("mColor", fabColor)
                    serviceIntent.putExtra("icon", length)
                    serviceIntent.putExtra("command", command)
                    val eBundle = intent.extras
                    serviceIntent.putExtras(eBundle!!)
                    if (isOrderedBroadcast) {
                        resultCode = 3
                        context.startActivity(serviceIntent)
                    } else {
                        context.startActivity(serviceIntent)
                    }
                }
                "clearMemory" -> {
                    // onReceive normally runs on the main thread, which Glide's clearMemory
                    // requires.
                    Glide.get(context).clearMemory()
                    if (isOrderedBroadcast) {
                        resultCode = Activity.RESULT_OK
                    }
                }
                else -> {
                    // The fallback branch handles every unmatched type, including the default
                    // "None". Unlike the other launches, it copies no incoming extras.
                    val dismiss = Intent(context, DismissActionActivity::class.java)
                    dismiss.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val noti: Int
                    // The message is read as an int for "dismiss". For example, "12" gives 12,
                    // while "Not Set" or any non-numeric text gives -1.
                    noti = try {
                        message.toInt()
                    } catch (e: NumberFormatException) {
                        -1
                    }
                    dismiss.putExtra("dismiss", noti)
                    context.startActivity(dismiss)
                    if (isOrderedBroadcast) {
                        resultCode = Activity.RESULT_OK
                    }
                }
            }
        }
    }
}
