/*
 * RecyclerView adapter that builds grid cells from two comma-separated strings, pairing titles and
 * icons by position. The cell count is the number of titles, so the icon string must have at least
 * as many entries. circular picks the circle or row layout for every cell, and sizeMode with scale
 * sets each cell's width at bind time.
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
import app.snackbar.util.SnackbarUtilsKt.setSnackbarIcon
import app.snackbar.util.SnackbarUtilsKt.toHtml
import com.solvonex.mowen.sceneplugin.R

class TextIconGridAdapter
internal constructor(private val context: Context, item: String, icon: String,
                     private val textColor: Int, private val circular: Boolean,
                     private val sizeMode: Int, private val scale: Float) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val titles: List<String>
    private val icons: List<String>

    init {
        // Split on commas only: "A,B,C" gives three titles, and an empty string gives one empty
        // title.
        this.titles = item.split(",")
        this.icons = icon.split(",")
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        // The layout is chosen per adapter, not per row, so all cells share one shape.
        val res = if (circular) R.layout.custom_grid_horiz_circle else R.layout.custom_grid_horiz_row
        return TextIconViewHolder(inflater.inflate(res, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TextIconViewHolder).run {
            label.text = toHtml(titles[position], context)
            // Titles containing an href get link movement so their links respond to taps.
            if (titles[position].contains("href=")) {
                label.movementMethod = LinkMovementMethod.getInstance()
            }
            label.setTextColor(textColor)
            setSnackbarIcon(icon, icons[position], false)

            // Size modes 0, 1 and 2 set a scaled fixed width; 3 keeps the layout's width
            if (sizeMode != 3) {
                // The base width is multiplied by scale and truncated: mode 1 with scale 2.5 gives
                // 150 px.
                rootView.layoutParams.width = (when (sizeMode) {
                    0 -> 40
                    1 -> 60
                    2 -> 80
                    else -> return
                } * scale).toInt()
            }
        }
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    // The root view is kept so binding can resize the whole cell, not only its children.
    private class TextIconViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val label: TextView = rootView.findViewById(R.id.textLabel)
        val icon: ImageView = rootView.findViewById(R.id.iconSpot)
    }


}
