package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.sheet.databinding.DividerBinding;
import app.sheet.databinding.IconTextBinding;
import app.sheet.model.SheetAttributes;
import app.ui.holder.SceneViewHolder;

import com.solvonex.mowen.sceneplugin.R;

import java.util.ArrayList;

/**
 * Shows the rows of the custom configuration screen, using divider rows for view types 0 and 1
 * and regular custom rows for every other type
 */
public final class CustomRowAdapter extends ListAdapter<SheetAttributes, RecyclerView.ViewHolder> {

    /**
     * A reusable {@link LayoutInflater}, initialized in the constructor
     */
    public final LayoutInflater inflater;

    /**
     * Override to handle the types of view's based off the item type
     *
     * @param position the position of the item in the list
     * @return the type of view to inflate
     */
    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type field, so onCreateViewHolder and onBindViewHolder
        // must split on the same values.
        return getItem(position).type;
    }

    /**
     * When the viewType is type 0 or 1 a divider row with a {@link SceneViewHolder} is created,
     * otherwise a {@link CustomRowViewHolder}
     *
     * @param viewType the viewType to create a holder for
     * @return a ViewHolder of the correct type
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // Types 0 and 1 share the divider layout. Every other value gets a custom row, including
        // negative or unknown ones.
        if (viewType == 0 || viewType == 1) {
            DividerBinding binding = DataBindingUtil.inflate(inflater, R.layout.custom_row_divider, parent, false);
            viewHolder = new SceneViewHolder(binding);
        } else {
            IconTextBinding binding = DataBindingUtil.inflate(inflater, R.layout.custom_row, parent, false);
            viewHolder = new CustomRowViewHolder(binding);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This must match the split in onCreateViewHolder, or the cast below throws
        // ClassCastException on a recycled holder.
        int viewType = getItem(position).type;

        if (viewType == 0 || viewType == 1) {
            // Divider rows have nothing to bind
            SceneViewHolder dividerHolder = (SceneViewHolder) holder;
            SheetAttributes text = getItem(position);
        } else {
            CustomRowViewHolder rowHolder = (CustomRowViewHolder) holder;
            SheetAttributes text = getItem(position);
            // Only custom rows receive their SheetAttributes. Divider rows show only what their
            // layout defines.
            rowHolder.binding.setItem(text);
            rowHolder.binding.executePendingBindings();
        }
    }

    /**
     * Constructor
     *
     * @param context the context
     * @param data the data to populate the RecyclerView
     */
    public CustomRowAdapter(Context context, ArrayList<SheetAttributes> data) {
        // DIFF_CALLBACK decides which rows ListAdapter treats as unchanged, moved or replaced when
        // a new list is submitted.
        super(SheetAttributes.DIFF_CALLBACK);

        this.inflater = LayoutInflater.from(context);
        // The rows are submitted at construction, so callers do not need a separate submitList
        // call to show the first list.
        submitList(data);
    }
}
