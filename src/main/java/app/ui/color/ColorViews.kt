/*
 * Colours views from user-supplied colour strings and attaches a focus-triggered RGB colour picker
 * to EditText fields. Each apply helper checks the string first and, when parsing throws
 * IllegalArgumentException, either falls back to a fixed colour or keeps the view's current one.
 * attachColorPicker builds the picker dialog when its field gains focus, seeds three seekbars from
 * the field's current text, and hands later updates to a shared ColorSeekBarListener.
 */
@file:JvmName("ColorViews")

package app.ui.color

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.content.res.ColorStateList
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.snackbar.util.SnackbarUtilsKt.isIconSet
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import app.util2.ColorSeekBarListener
import app.util2.HexDialogClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solvonex.mowen.sceneplugin.R

fun applyBackground(view: View, bgColor: String?) {
    if (bgColor != null && isIconSet(bgColor)) {
        try {
            view.setBackgroundColor(parseColorSafe(bgColor))
            return
        } catch (e: IllegalArgumentException) {
            // falls back to the default background below
        }
    }
    // Reached when the string is null, fails the isIconSet check, or throws while parsing, so the
    // view gets a fixed default background.
    view.setBackgroundColor(parseColorSafe("#424242"))
}

fun applyTint(button: FloatingActionButton, color: String?) {
    // Null, empty and "Not Set" strings leave the button's current tint untouched; a parse failure
    // is only printed and also leaves the tint as it was.
    if (color != null && color != "Not Set" && color.isNotEmpty()) {
        try {
            button.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

    }
}

fun applyTextColor(view: TextView, color: String?) {
    Log.e("ERROR?", "color is $color")
    // Unlike the background helper, a null or rejected string changes nothing; only a string that
    // passes the check but fails to parse gets the fixed fallback colour.
    if (color != null && isIconSet(color)) {
        try {
            view.setTextColor(Color.parseColor(color))
        } catch (e: java.lang.IllegalArgumentException) {
            e.printStackTrace()
            view.setTextColor(Color.parseColor("#009688"))
        }
    }

}

fun applySpecialClickListener(view: View, listener: View.OnTouchListener, @DrawableRes icon: Int) {
    // Views other than EditText are ignored; for an EditText the icon goes in the right compound
    // drawable slot, with the other three cleared.
    if (view is EditText) {
        view.setOnTouchListener(listener)
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
    }
}

fun attachColorPicker(editText: EditText) {
    // A new dialog is built on every focus gain; losing focus does nothing.
    editText.setOnFocusChangeListener { view, hasFocus ->
        if (hasFocus) {
            val context = editText.context
            val target = view as EditText
            val temp = editText.text.toString()
            val dialog = AlertDialog.Builder(context)
            val layoutInflater = LayoutInflater.from(context)
            val dialogView = layoutInflater.inflate(R.layout.color_picker, LinearLayout(context), false)
            dialog.setView(dialogView)
            dialog.setPositiveButton("Select", HexDialogClickListener(dialogView, null, target))
            dialog.create()

            val red: SeekBar = dialogView.findViewById(R.id.red)
            val blue: SeekBar = dialogView.findViewById(R.id.blue)
            val green: SeekBar = dialogView.findViewById(R.id.green)

            red.progressDrawable = context.getDrawable(R.drawable.seek_bar_red)
            green.progressDrawable = context.getDrawable(R.drawable.seek_bar_green)
            blue.progressDrawable = context.getDrawable(R.drawable.seek_bar_blue)

            // mutate() gives each thumb its own drawable state, so the filter set on one seekbar's
            // thumb does not reach other views sharing that drawable.
            var mutate: Drawable? = red.thumb.mutate()
            mutate!!.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.color_red), PorterDuff.Mode.SRC_IN)

            mutate = blue.thumb.mutate()
            mutate!!.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.color_blue), PorterDuff.Mode.SRC_IN)

            mutate = green.thumb.mutate()
            mutate!!.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.color_green), PorterDuff.Mode.SRC_IN)

            val textRed = dialogView.findViewById<TextView>(R.id.redToolTip)
            val textGreen = dialogView.findViewById<TextView>(R.id.greenToolTip)
            val textBlue = dialogView.findViewById<TextView>(R.id.blueToolTip)
            val colorPreview = dialogView.findViewById<TextView>(R.id.textView)
            val textView = dialogView.findViewById<TextView>(R.id.hex_val)

            // Text "#ff8000" sets red, green and blue to 255, 128 and 0; text that fails to parse
            // resets all three to 0, and text rejected by isIconSet leaves the layout defaults.
            if (isIconSet(temp))
                try {
                    val color = Color.parseColor(temp)
                    red.progress = Color.red(color)
                    green.progress = Color.green(color)
                    blue.progress = Color.blue(color)
                } catch (e: Exception) {
                    red.progress = 0
                    green.progress = 0
                    blue.progress = 0
                    e.printStackTrace()
                }

            val rp = red.progress
            val gp = green.progress
            val bp = blue.progress

            // Tooltip offsets use integer arithmetic on the current width, e.g. width 300,
            // progress 128 and max 255 give 38400 / 255 = 150 pixels.
            val redThumb = red.width * rp / red.max
            val greenThumb = green.width * gp / green.max
            val blueThumb = blue.width * bp / blue.max
            textRed.text = rp.toString()
            textRed.x = red.x + redThumb + red.thumbOffset
            textGreen.text = gp.toString()
            textGreen.x = green.x + greenThumb + green.thumbOffset
            textBlue.text = bp.toString()
            textBlue.x = blue.x + blueThumb + blue.thumbOffset

            colorPreview.setBackgroundColor(Color.rgb(rp, gp, bp))
            // The hex label is lowercase and zero-padded, so 255, 128 and 0 show as #ff8000.
            textView.text = String.format("#%02x%02x%02x", rp, gp, bp)
            dialog.create().show()

            // These freshly inflated seekbars get their listener only after the initial values are
            // set, so seeding does not trigger it; one listener instance serves all three.
            val listener = ColorSeekBarListener(red, green, blue, textRed, textGreen, textBlue, textView, colorPreview)
            red.setOnSeekBarChangeListener(listener)
            green.setOnSeekBarChangeListener(listener)
            blue.setOnSeekBarChangeListener(listener)
        }
    }
}
