/*
 * ArrayAdapter whose row layout and bound fields depend on the selector string fixed at
 * construction. With "Image Picker" each row shows the item's title and subtitle in fixed theme
 * colours on the dialog background. With "Donation" the row shows title, the hint as the price,
 * the subtitle, and an image whose resource id is the item's count. Because the selector never
 * changes, a recycled view always has the layout that branch expects, so it is reused as is.
 */
package c.a.a.a.grid

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.sheet.model.SheetText
import com.solvonex.mowen.sceneplugin.R

class ImagePickerAdapter(activity: Activity, resource: Int,
                         items: MutableList<SheetText>, private val selector: String
) : ArrayAdapter<SheetText>(activity, resource, items) {

    /**
     * Built once from the activity instead of once per row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Find or inflate the recycled view
        var view = convertView

        // The selector must be one of the two strings: for any other value getView returns
        // convertView unchanged, and a null one there fails the final non-null assertion.
        when (selector) {
            "Image Picker" -> {
                if (view == null) {
                    view = inflater.inflate(R.layout.custom_row_imagepicker, parent, false)
                }
                // Get the item for this position
                getItem(position)?.let {
                    // Find the title and description views
                    val title = view!!.findViewById<TextView>(R.id.icon_title)
                    val description = view.findViewById<TextView>(R.id.icon_description)
                    // Populate the title and description using the item
                    title.text = it.title
                    // Colours are set on every bind, so rows keep the same look however they are
                    // recycled.
                    title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText))
                    description.text = it.subtitle
                    description.setTextColor(ContextCompat
                            .getColor(context, R.color.colorSecondaryText))
                    view.setBackgroundColor(ContextCompat
                            .getColor(context, R.color.dialog_back))

                }
            }
            "Donation" -> {
                if (view == null) {
                    view = inflater.inflate(R.layout.layout_donation_row, parent, false)
                }
                getItem(position)?.let {
                    val title = view!!.findViewById<TextView>(R.id.title)
                    val price = view.findViewById<TextView>(R.id.price)
                    val description = view.findViewById<TextView>(R.id.description)
                    val logo = view.findViewById<ImageView>(R.id.icon)

                    title.text = it.title
                    // The hint field holds the displayed price text for donation rows.
                    price.text = it.hint
                    description.text = it.subtitle
                    // The count field is used as a drawable resource id, so donation items must
                    // store a valid id there.
                    logo.setImageResource(it.count)
                }
            }
        }

        // Both branches fill view when it was null, so this assertion holds for the two known
        // selectors.
        return view!!
    }
}
