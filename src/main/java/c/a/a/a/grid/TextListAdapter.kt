package c.a.a.a.grid

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ItemMoveListener
import app.ui.callback.SwipeableHolder
import app.ui.callback.ViewHolderCallback
import com.google.android.material.snackbar.Snackbar
import com.solvonex.mowen.sceneplugin.R
import java.util.Collections

/**
 * Displays a list of text rows in a RecyclerView. Each row has a label and a move button.
 * Rows are reordered by dragging and removed by swiping.
 * @see ItemMoveListener
 */
class TextListAdapter
/**
 * Constructor to set parent and listener
 *
 * @param context the parent activity
 * @param finalData list of items to display
 * @param dragStartListener the drag start listener
 */
internal constructor(context: Activity,
                     var finalData: ArrayList<String>,
                     val dragStartListener: ViewHolderCallback) :
RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveListener {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    // Looked up once here and reused as the snackbar anchor for every swipe.
    val contentView: ViewGroup = context.findViewById<View>(android.R.id.content) as ViewGroup

    /**
     * Create and inflate a simple text viewholder.
     *
     * @param parent the recyclerview
     * @param viewType the view type
     * @return the viewholder
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        //Get the viewholder layout
        return SimpleTextViewHolder(inflater.inflate(R.layout.custom_simple_textrow, parent,
                false))
    }

    /**
     * Sets the row's text and the move button's touch listener.
     *
     * @param holder the recycler viewholder
     * @param position the adapter position of the viewholder
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //Populates the row
        with((holder as SimpleTextViewHolder)) {
            label.text = finalData[position]
            // A fresh listener is bound each time, so a recycled holder never keeps one tied to an
            // earlier row.
            moveButton.setOnTouchListener(RowTouchListener(this@TextListAdapter, this))
        }
    }

    /**
     * @return the number of items
     */
    override fun getItemCount(): Int {
        return finalData.size
    }

    fun addText(newText: String) {
        finalData.add(newText)
        notifyItemInserted(finalData.size - 1)
    }

    fun replaceText(newText: String, position: Int) {
        finalData[position] = newText
        // Only the replaced row is rebound.
        notifyItemRangeChanged(position, 1)
    }

    /**
     * Action fired when item is dismissed by swipe. Removes the row from the adapter,
     * notifies the removal and creates a snack bar for user undo confirmation.
     * @param position the position where the swipe occurred
     */
    override fun onItemSwiped(position: Int) {
        // The text and index are kept before removal. UNDO reinserts that same text at that index.
        val text = finalData[position]
        finalData.removeAt(position)
        notifyItemRangeRemoved(position, 1)
        Snackbar.make(contentView,
                "$text deleted", Snackbar.LENGTH_LONG)
                .setAction("UNDO") {
                    finalData.add(position, text)
                    notifyItemInserted(position)
                }.show()
    }

    /**
     * Moves an item from one position to another.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {

        // Adjacent swaps carry the moved row one step at a time. For example, 0 to 2 swaps (0,1)
        // then (1,2), so [a,b,c] becomes [b,c,a].
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(finalData, i, i + 1)
            }
        } else {
            // Moving toward the front swaps backward. For example, 2 to 0 turns [a,b,c] into
            // [c,a,b].
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(finalData, i, i - 1)
            }
        }
        // One move notification matches the net effect of all the swaps.
        notifyItemMoved(fromPosition, toPosition)

    }

    /**
     * Holds the views of one row.
     */
    inner class SimpleTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SwipeableHolder {

        /**
         * Drag selection and release change nothing in the row.
         */
        override fun onSelected() {
        }

        override fun onReleased() {
        }

        val label: TextView = itemView.findViewById(R.id.icon_nameHolder)
        val moveButton: ImageView = itemView.findViewById(R.id.icon_moveButton)

    }
}
