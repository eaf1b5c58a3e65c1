/*
 * RecyclerView adapter that draws one horizontal grid cell per SheetAttributes entry. Each cell's
 * text is rendered from HTML, its icon is loaded through setSnackbarIcon, and its text colour and
 * width come from the same entry. The adapter reads data only at bind time, so a caller that
 * changes or reassigns data must notify the adapter.
 */
package c.a.a.a.grid

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sheet.model.SheetAttributes
import app.snackbar.util.SnackbarUtilsKt.setSnackbarIcon
import app.snackbar.util.SnackbarUtilsKt.toHtml
import com.solvonex.mowen.sceneplugin.R

class ItemGridAdapter internal constructor(
    private val context: Context,
    var data: ArrayList<SheetAttributes>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(inflater.inflate(R.layout.custom_grid_horiz, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with((holder as ItemViewHolder)) {
            val text = data[position].text
            val icon = data[position].icon
            val textColor = data[position].textColor
            val density = data[position].density
            // The stored width is multiplied by density and truncated: width 40 at density 2.75
            // gives 110 px, which is later applied to the icon's parent container.
            val width = (data[position].width * density).toInt()

            label.text = toHtml(text, context)
            // Text containing an href gets link movement so tapping the link opens it instead of
            // being ignored.
            if (data[position].text.contains("href=")) {
                label.movementMethod = LinkMovementMethod.getInstance()
            }
            label.setTextColor(textColor)
            setSnackbarIcon(this.icon, icon, false)

            (this.icon.parent as View).layoutParams.width = width
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the label and icon views once per holder so binding avoids repeated searches.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.textLabel)
        val icon: ImageView = itemView.findViewById(R.id.iconSpot)

    }
}
