package app.selrizo

import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.CustomRowViewHolder
import c.a.a.a.grid.TextIconGridAdapter
import app.sheet.databinding.IconTextBinding
import app.sheet.databinding.SeekBarBinding
import app.sheet.databinding.SwitchBinding
import app.sheet.model.SheetAttributes
import app.snackbar.util.SnackbarUtilsKt.getDisplayDensity
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import app.switches.ToggleViewHolder
import app.ui.callback.FlagCallback
import app.ui.callback.StringCallback
import app.util.AppUtils.RecyclerItemClickListener
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.joaomgcd.common.tasker.AutoAppsThirdParty
import com.solvonex.mowen.sceneplugin.R

/**
 * Rows come from finalData, and each item's number picks its layout: 0 text, 1 toggle, 2 seekbar,
 * 3 input, 4 divider, 5 horizontal items, 6 image.
 */
class SelriZoAdapter(private val context: Activity, finalData: ArrayList<ItemModel>,
                         val switchStateListener: FlagCallback, val pressListener: StringCallback)
    : ListAdapter<ItemModel, RecyclerView.ViewHolder>(ItemModel.DIFF_CALLBACK) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Density is read once here, passed to every GridAdapter and used to size images.
     */
    private val density = getDisplayDensity(context)

    init {
        submitList(finalData)
    }

    //We take a note of the different layout types
    override fun getItemViewType(position: Int): Int {
        return currentList[position].number
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = currentList[position]

        when(currentList[position].number) {
            1 -> { //toggle
                val switchViewHolder = holder as ToggleViewHolder
                // The text color string goes through parseColorSafe. The zero and 200 arguments
                // are the same for every toggle row.
                val item = SheetAttributes(currentItem.number, currentItem.text, currentItem.icon, parseColorSafe(currentItem.textColor), 0, 0f,
                        0, currentItem.enabled, true, currentItem.checked.toBoolean(), currentItem.hidden, currentItem.command, currentItem.auxCommand, 200)

                //bind the data
                switchViewHolder.binding.setItem(item)

                switchViewHolder.binding.executePendingBindings()

            }
            4 -> { //divider
                val dividerViewHolder = holder as DividerHolder
                //if it is a divider line style#1
                when(currentItem.maxValue) {
                    // Style 0 clears the start margin and sets a 90 px end margin, because layout
                    // param margins are in pixels.
                    0 -> {
                        (dividerViewHolder.divider.layoutParams as LinearLayout.LayoutParams).marginStart = 0
                        (dividerViewHolder.divider.layoutParams as LinearLayout.LayoutParams).marginEnd = 90
                    }
                    // Style 1 clears both margins. Any other value keeps whatever margins the
                    // params already hold.
                    1 -> {
                        (dividerViewHolder.divider.layoutParams as LinearLayout.LayoutParams).marginStart = 0
                        (dividerViewHolder.divider.layoutParams as LinearLayout.LayoutParams).marginEnd = 0

                    }
                }

            }
            5 -> { //more items
                val itemsViewHolder = holder as HorizontalHolder

                itemsViewHolder.title.text = currentItem.text

                // A new GridAdapter and layout manager are created on every bind. With a span
                // count of 1 and horizontal orientation, the grid is a single scrolling row.
                val itemsAdapter = TextIconGridAdapter(context, currentItem.auxCommand, currentItem.icon, currentItem.level,
                        currentItem.checked.toBoolean(), currentItem.progressValue, density)
                itemsViewHolder.items.layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
                itemsViewHolder.items.adapter = itemsAdapter

                if (!currentItem.hidden) {
                    // Commands are matched to grid positions by index, so "a,b" gives position 0
                    // "a" and position 1 "b".
                    val commands = currentItem.command.split(",")
                    val itemClickListener = RecyclerItemClickListener(context, itemsViewHolder.items,
                            object : RecyclerItemClickListener.ItemClickListener {
                                override fun onItemClick(view: View, position: Int) {
                                    when (currentItem.enabled) {
                                        false -> {
                                            // Positions past the last command send the formatted
                                            // press prefix with a one-based number. With two
                                            // commands, position 2 uses "3".
                                            if (commands.size > position)
                                                pressListener.onText(commands[position])
                                            else
                                                pressListener.onText(String.format(context.getString(R.string.action_press_prefix), (position + 1).toString()))
                                        }
                                        // Enabled items ignore taps on grid entries.
                                        true -> {

                                        }
                                    }

                                }

                                override fun onItemLongClick(view: View, position: Int) {
                                }
                            })
                    // A recycled row drops the listener of the item it showed before
                    itemsViewHolder.clickListener?.let { itemsViewHolder.items.removeOnItemTouchListener(it) }
                    itemsViewHolder.items.addOnItemTouchListener(itemClickListener)
                    itemsViewHolder.clickListener = itemClickListener
                }

                // Setting hidden after the first bind makes later binds of this item skip adding
                // another touch listener. Items that arrive with hidden already true never get
                // one.
                currentItem.hidden = true

            }
            2 -> { //seekbar
                val progressViewHolder = holder as ProgressViewHolder

                // The seekbar binds the list item itself, not a SheetAttributes copy.
                progressViewHolder.binding.setItem(currentItem)

                progressViewHolder.binding.executePendingBindings()

            }
            0 -> { //text
                //sometimes the view holder would be reused, so for now I will just assign every view element a value

                val textViewHolder = holder as CustomRowViewHolder

                val item = SheetAttributes(currentItem.number, currentItem.text, currentItem.icon, parseColorSafe(currentItem.textColor), 0, 0f,
                        0, currentItem.enabled, true, currentItem.checked.toBoolean(), currentItem.hidden, currentItem.command, currentItem.auxCommand, 200)

                //bind the data
                textViewHolder.binding.setItem(item)

                textViewHolder.binding.executePendingBindings()

            }
            6 -> { //image
                val imageViewHolder = holder as ImageHolder

                try {
                    //scale the hard coded width and height
                    (imageViewHolder.image.layoutParams as LinearLayout.LayoutParams).width = (currentItem.command.toInt() * density).toInt()
                    (imageViewHolder.image.layoutParams as LinearLayout.LayoutParams).height = (currentItem.auxCommand.toInt() * density).toInt()
                } catch (e: NumberFormatException) {
                    // A non-numeric size leaves the image at its current size, though a valid
                    // width is still applied if only the height fails. The image is loaded either
                    // way.
                    e.printStackTrace()
                }

                //insert image
                Glide.with(context).load(currentItem.icon).into(imageViewHolder.image)

            }
            3 -> { //input
                val inputViewHolder = holder as InputHolder
                //set the hint for the textInputLayout
                val inputText = inputViewHolder.editText
                // The item's text becomes the hint, its level the text color, and its auxCommand
                // the starting text, which holds what was typed so far.
                inputViewHolder.inputLayout.hint = currentItem.text

                //set the inputText to the selected color
                inputText.setTextColor(currentItem.level)

                // The watcher of the item this view showed before goes first, so setText below
                // reaches no other item
                inputViewHolder.watcher?.let { inputText.removeTextChangedListener(it) }
                //set initial text
                inputText.setText(currentItem.auxCommand)

                // Any other style value gets the input type set by the layout.
                when (currentItem.maxValue) {
                    1 -> { //phone
                        inputText.inputType = InputType.TYPE_CLASS_PHONE
                    }
                    2 -> { //password
                        inputText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                    else -> inputText.inputType = inputViewHolder.layoutInputType
                }

                //add an observer for when the text changes
                inputViewHolder.watcher = object: TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                    }
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }
                    // Every change overwrites the item's auxCommand, the text shown again on a rebind.
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        //update the value
                        currentList[holder.adapterPosition].auxCommand = s.toString()
                    }
                }
                inputText.addTextChangedListener(inputViewHolder.watcher)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //We inflate according to the different cases of view Types
        return when (viewType) {
            4 -> { //divider
                val itemView = inflater.inflate(R.layout.custom_row_divider_extended, parent, false)
                DividerHolder(itemView)
            }
            5 -> { //more items
                val itemView = inflater.inflate(R.layout.custom_row_horizontal_item, parent, false)
                HorizontalHolder(itemView)
            }
            2 -> { //seekbar
                val binding: SeekBarBinding = DataBindingUtil.inflate(inflater, R.layout.custom_row_progress, parent, false)
                ProgressViewHolder(binding, progressChangeCallback)
            }
            1 -> { //toggle
                val binding: SwitchBinding = DataBindingUtil.inflate(inflater, R.layout.custom_row_switch, parent, false)
                ToggleViewHolder(binding, switchChangeCallback)
            }
            6 -> { //image
                val itemView = inflater.inflate(R.layout.custom_row_image, parent, false)
                ImageHolder(itemView)
            }
            3 -> { //input
                val itemView = inflater.inflate(R.layout.custom_row_input, parent, false)
                InputHolder(itemView)
            }
            0 -> { //text
                val binding: IconTextBinding = DataBindingUtil.inflate(inflater, R.layout.custom_row, parent, false)
                CustomRowViewHolder(binding)
            } else -> {
            val binding: IconTextBinding = DataBindingUtil.inflate(inflater, R.layout.custom_row, parent, false)
            CustomRowViewHolder(binding)
            }

        }

    }

    //Called when a switch changes state, with the checked state and the position of the item
    //Enabled items store the new state and send the matching command through AutoApps
    private val switchChangeCallback = toggle@{ isChecked: Boolean, position: Int ->
        //we have two cases, the item handles the switch itself or the switch is emulated
        val item = currentList[position]
        // Binding sets each switch to its item's state; only a change of that state counts
        if (item.checked.toBoolean() == isChecked) return@toggle
        if (item.enabled) {
            //we will change the status of the toggle
            //first let us create a copy of the list
            val newList = ArrayList(currentList)

            // The toggle state is stored as the string "true" or "false". Checked sends command
            // and unchecked sends auxCommand, after the fixed switch prefix.
            item.setChecked(isChecked.toString())

            newList[position] = item

            submitList(newList)

            //submitting the new list finds the difference between the two
            AutoAppsThirdParty.sendCommand(context, StringBuilder("customsheetcommand=:=switch=:=").append(if (isChecked) item.command else item.auxCommand).toString())

        } else {
            //if we are emulating the switch then through a callback we will simply call some counter callback with the position and the checked state
            switchStateListener.onStateChanged(isChecked, position)
        }
    }

    /**
     * Progress is stored as a string in checked, and only the number itself is sent, e.g.
     * "customsheetcommand=:=progress=:=40".
     */
    private val progressChangeCallback = { progress: Int, position: Int->
        //submitting the new list finds the difference between the two

        val newList = ArrayList(currentList)

        val item = currentList[position]
        item.setChecked(progress.toString())

        newList[position] = item

        submitList(newList)

        AutoAppsThirdParty.sendCommand(context, "customsheetcommand=:=progress=:=$progress")

    }

    inner class DividerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var divider: ImageView = itemView.findViewById(R.id.dividerView)
    }

    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
    }

    inner class InputHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var inputLayout: TextInputLayout = itemView.findViewById(R.id.input_layout)
        var editText: TextInputEditText = itemView.findViewById(R.id.input_text)
        val layoutInputType = editText.inputType
        var watcher: TextWatcher? = null
    }

    inner class HorizontalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title: TextView = itemView.findViewById(R.id.title)
        var items: RecyclerView = itemView.findViewById(R.id.items)
        var clickListener: RecyclerView.OnItemTouchListener? = null

    }
}
