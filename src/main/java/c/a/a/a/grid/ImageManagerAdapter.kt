package c.a.a.a.grid

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.snackbar.util.SnackbarUtilsKt.setSnackbarIcon
import app.ui.callback.ItemMoveListener
import app.ui.callback.SwipeableHolder
import app.ui.callback.ViewHolderCallback
import com.google.android.material.snackbar.Snackbar
import com.solvonex.mowen.sceneplugin.R
import java.util.Collections

/**
 * The image manager displays image previews in a RecyclerView. The content of the RecyclerView
 * can be changed by the add and replace functions. Rows are reordered by dragging and removed
 * by swiping.
 * @see ItemMoveListener
 * @see ViewHolderCallback
 */
class ImageManagerAdapter
/**
 * Sets the parent activity, data and listener.
 *
 * @param context the parent activity
 * @param finalData the image uris to display
 * @param dragStartListener the drag start callback
 */
internal constructor(private val context: AppCompatActivity,
                     var finalData: ArrayList<String>,
                     val dragStartListener: ViewHolderCallback) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveListener {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //Get the viewholder layout
        return ImageViewHolder(inflater.inflate(R.layout.custom_row_imagemanager, parent, false))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //Populates the row
        with((holder as ImageViewHolder)) {
            label.text = finalData[position]
            setSnackbarIcon(icon, finalData[position], true)
            // A fresh listener is set on every bind, so it always refers to the holder now showing
            // this row.
            moveButton.setOnTouchListener(ImageDragTouchListener(this@ImageManagerAdapter, this))
        }
    }

    override fun getItemCount(): Int {
        return finalData.size
    }

    fun addUri(newUri: String) {
        finalData.add(newUri)
        notifyItemInserted(finalData.size - 1)
    }

    fun replaceUri(newUri: String, position: Int) {
        finalData[position] = newUri
        // Only the replaced row is rebound.
        notifyItemRangeChanged(position, 1)
    }

    /**
     * Action fired when item is dismissed by swipe. Removes the row from the adapter,
     * notifies the removal and creates a snack bar for user undo confirmation.
     * @param position the position where the swipe occurred
     */
    override fun onItemSwiped(position: Int) {
        // The uri and index are captured before removal so UNDO can put the same uri back at the
        // same index.
        val uri = finalData[position]
        finalData.removeAt(position)
        notifyItemRangeRemoved(position, 1)
        // The snackbar is anchored to the activity's content view.
        Snackbar.make(context.findViewById(android.R.id.content),
                "$uri deleted", Snackbar.LENGTH_LONG)
                .setAction("UNDO") {
                    finalData.add(position, uri)
                    notifyItemInserted(position)
                }.show()
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {

        // Adjacent swaps shift the rows between the two positions by one step. For example, moving
        // 1 to 3 swaps (1,2) then (2,3), turning [a,b,c,d] into [a,c,d,b].
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(finalData, i, i + 1)
            }
        } else {
            // Moving upward swaps toward the front. For example, 3 to 1 turns [a,b,c,d] into
            // [a,d,b,c].
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(finalData, i, i - 1)
            }
        }
        // A single move notification matches the net effect of all the swaps.
        notifyItemMoved(fromPosition, toPosition)

    }

    /**
     * Holds the views of one row.
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SwipeableHolder {

        /**
         * Drag selection and release leave the row's look unchanged.
         */
        override fun onSelected() {
        }

        override fun onReleased() {
        }

        val label: TextView = itemView.findViewById(R.id.icon_nameHolder)
        val icon: ImageView = itemView.findViewById(R.id.icon_placeHolder)
        val moveButton: ImageView = itemView.findViewById(R.id.icon_moveButton)

    }

}
