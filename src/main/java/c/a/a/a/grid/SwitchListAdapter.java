/*
 * Shows a list of SheetAttributes as divider rows for types 0 and 1 and as switch rows for every
 * other type. Every switch row shares one handler, which gets the new checked state and row
 * position. The handler drops calls that don't change the item's state. For persistent items it
 * stores the state and sends the on or off command through AutoAppsThirdParty. For other items it
 * only tells the FlagCallback.
 */
package c.a.a.a.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.FlagCallback;
import app.sheet.databinding.DividerBinding;
import app.sheet.databinding.SwitchBinding;
import app.ui.holder.SceneViewHolder;
import app.sheet.model.SheetAttributes;
import app.switches.ToggleViewHolder;
import util.text.MessageUtils;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SwitchListAdapter extends ListAdapter<SheetAttributes, RecyclerView.ViewHolder> {
    public final Context context;
    public final Function2<Boolean, Integer, Unit> commandHandler;
    public final LayoutInflater inflater;
    public final FlagCallback switchChangeListener;

    public SwitchListAdapter(Context context, ArrayList<SheetAttributes> finalData, FlagCallback switchChangeListener) {
        // ListAdapter uses this callback to diff each submitted list against the current one.
        super(SheetAttributes.DIFF_CALLBACK);
        this.context = context;
        this.switchChangeListener = switchChangeListener;
        this.inflater = LayoutInflater.from(context);
        // Persistent switches send their command directly, others report to the listener
        final class CommandHandler extends Lambda<Unit> implements Function2<Boolean, Integer, Unit> {
            CommandHandler() {
                // The argument is the Kotlin lambda's arity: two parameters, checked and position.
                super(2);
            }

            @Override
            public Unit invoke(Boolean checked, Integer position) {
                // Unboxes the generic call and passes it to the primitive overload below.
                invoke(checked.booleanValue(), position.intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(boolean checked, int position) {
                // The position must index the current list, or getItem throws.
                SheetAttributes sheetAttributes = SwitchListAdapter.this.getItem(position);
                // Binding sets each switch to its item's state; only a change of that state counts
                if (sheetAttributes.isChecked == checked) {
                    return;
                }
                if (sheetAttributes.persistent) {
                    // Storing the new state makes a repeat event with the same value hit the early
                    // return above.
                    sheetAttributes.isChecked = checked;
                    StringBuilder startBuilder = MessageUtils.startBuilder("switchcommand=:=");
                    // The sent text is the prefix followed by onCommand when checked, or
                    // offCommand when unchecked.
                    startBuilder.append(checked ? sheetAttributes.onCommand : sheetAttributes.offCommand);
                    AutoAppsThirdParty.INSTANCE.sendCommand(context, startBuilder.toString());
                    return;
                }
                // For non-persistent items isChecked is left unchanged here; the listener decides
                // what follows.
                SwitchListAdapter.this.switchChangeListener.onStateChanged(checked, position);
            }
        }
        this.commandHandler = new CommandHandler();
        // The initial rows come from this list. Later changes need another submitList, so the diff
        // can run against it.
        submitList(finalData);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field doubles as the view type, so onBindViewHolder and
        // onCreateViewHolder must test the same 0 and 1 values, or the holder casts fail.
        return getItem(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType != 0 && itemViewType != 1) {
            ToggleViewHolder toggleViewHolder = (ToggleViewHolder) holder;
            SheetAttributes sheetAttributes = getItem(position);
            toggleViewHolder.binding.setItem(sheetAttributes);
            // Binding at once makes a recycled switch show its new item's state before it is
            // drawn. The handler's early return then ignores the resulting state report.
            toggleViewHolder.binding.executePendingBindings();
            return;
        }
        // Divider rows have nothing to bind
        SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
        SheetAttributes dividerItem = getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0 || viewType == 1) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            DividerBinding dividerBinding = DataBindingUtil.inflate(this.inflater, R.layout.custom_row_divider, parent, false);
            return new SceneViewHolder(dividerBinding);
        }
        SwitchBinding switchBinding = DataBindingUtil.inflate(this.inflater, R.layout.custom_row_switch, parent, false);
        // Every switch holder gets the same handler instance.
        return new ToggleViewHolder(switchBinding, this.commandHandler);
    }
}
