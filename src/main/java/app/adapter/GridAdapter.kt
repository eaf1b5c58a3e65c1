/*
 * Binds a list of SheetAttributes into grid cells: each cell's label shows the item's text
 * rendered through toHtml in the item's text colour, and its icon slot is filled by
 * setSnackbarIcon. The items list is a public var, so a caller that swaps or edits it must still
 * notify the adapter itself.
 */
package app.adapter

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

class GridAdapter(
        private val context: Context,
        var items: ArrayList<SheetAttributes>
) : RecyclerView.Adapter<GridAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val text = item.text
        val icon = item.icon
        val textColor = item.textColor
        holder.label.text = toHtml(text, context)

        // A label becomes tappable for links only when the raw text contains an href= attribute;
        // otherwise its movement method is left as it was.
        if (items[position].text.contains("href="))
            holder.label.movementMethod = LinkMovementMethod.getInstance()
        holder.label.setTextColor(textColor)
        setSnackbarIcon(holder.icon, icon, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = inflater.inflate(R.layout.custom_grid, parent, false)
        return ViewHolder(layout)
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var label: TextView = itemView.findViewById(R.id.textLabel)
        var icon: ImageView = itemView.findViewById(R.id.iconSpot)
    }
}
