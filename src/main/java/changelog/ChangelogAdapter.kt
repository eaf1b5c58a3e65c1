/*
 * Feeds a RecyclerView with changelog rows. Each row binds one two-string entry from data, using
 * index 0 as the title and index 1 as the body text.
 */
package changelog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvonex.mowen.sceneplugin.R

class ChangelogAdapter (
    context: Context,
    private val data: ArrayList<Array<String>>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.custom_row_changelog, parent, false)
        return ChangelogViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ChangelogViewHolder
        // An entry with fewer than two strings throws ArrayIndexOutOfBoundsException when it is
        // bound.
        val entry = data[position]
        holder.title.setText(entry[0])
        holder.text.setText(entry[1])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ChangelogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views are found once per holder, so rebinding a recycled row skips the lookup.
         */
        val title = itemView.findViewById<TextView>(R.id.title)
        val text = itemView.findViewById<TextView>(R.id.text)
    }
}
