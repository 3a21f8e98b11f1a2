/*
 * Feeds a navigation drawer list in which each ListUnitWithCount becomes a row, and that row's
 * view type and stable id are both the item's id. Id 10000001 inflates a header, 10000003 a
 * divider, and any other id an item row. Callers call attach to supply the context and listener,
 * then submitItems to load data. Binding reads the shared items, selectedId and isSecretMode
 * fields. Header and item taps reach the listener only while isSecretMode is true.
 */
package com.bramemex.list.list

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.RowDrawerDividerBinding
import app.databinding2.RowDrawerHeaderBinding
import app.databinding2.RowDrawerItemBinding
import app.listeners.ListSelectionListener
import app.model.ListUnit
import app.model.ListUnitWithCount
import app.util.ColorPalette
import com.bramemex.list.R
import java.util.Calendar

class DrawerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, and submitItems checks whether it is still empty to choose between a full
     * refresh and a diff.
     */
    private var items: List<ListUnitWithCount> = ArrayList()
    private var listener: ListSelectionListener? = null
    /**
     * Stays null until attach is called; while it is null, onBindViewHolder skips the palette
     * tint, the gray tint and the row backgrounds.
     */
    private var context: Context? = null
    /**
     * Compared with each item row's stable id to choose the selected background; nothing here
     * rebinds rows when it changes, so only rows bound afterwards show a new value.
     */
    var selectedId: Long = 0
    var isSecretMode : Boolean = false

    // Rows are told apart by holder.itemId, so each row's id is its list id.
    init {
        setHasStableIds(true)
    }

    /**
     * Every item must have a non-null id, or the !! throws here and in getItemViewType.
     */
    override fun getItemId(position: Int): Long = items[position].id!!

    fun attach(context: Context?, listener: ListSelectionListener?) {
        this.context = context
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // 10000001 is the header row, 10000003 the divider row
        return when (viewType) {
            10000001 -> HeaderViewHolder.create(
                parent
            )
            10000003 -> DividerViewHolder.create(
                parent
            )
            else -> ItemViewHolder.create(
                parent
            )
        }
    }

    override fun getItemCount(): Int {
        // Both branches give items.size, so an empty list yields 0.
        return if (items.isEmpty()) 0 else items.size
    }
    /**
     * RECYCLER VIEW ELEMENTS
     */
    class HeaderViewHolder private constructor(val headerBinding: RowDrawerHeaderBinding): RecyclerView.ViewHolder(headerBinding.root) {
        companion object {
            fun create(parent: ViewGroup) : HeaderViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = RowDrawerHeaderBinding.inflate(inflater, parent, false)
                return HeaderViewHolder(binding)
            }
        }
    }
    /**
     * RECYCLER VIEW ELEMENTS
     */
    class DividerViewHolder private constructor(binding: RowDrawerDividerBinding): RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup) : DividerViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = RowDrawerDividerBinding.inflate(inflater, parent, false)
                return DividerViewHolder(binding)
            }
        }
    }
    /**
     * RECYCLER VIEW ELEMENTS
     */
    class ItemViewHolder private constructor(val binding: RowDrawerItemBinding): RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup) : ItemViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = RowDrawerItemBinding.inflate(inflater, parent, false)
                return ItemViewHolder(binding)
            }
        }
    }
    /**
     * RECYCLER VIEW ELEMENTS
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is looked up for every row type, including the header, whose isSecretFlag
        // decides whether the secret icon shows.
        val item = items[position]
        if(holder is HeaderViewHolder) {
            val calendar = Calendar.getInstance()
            // Month and day come from the device clock at bind time, so the header only moves to a
            // new day when the row is rebound; on 5 March it shows an abbreviated month label and
            // 5.
            val date = DateUtils.formatDateTime(context, calendar.timeInMillis, DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_NO_MONTH_DAY)
            val label = calendar.get(Calendar.DATE)
            holder.headerBinding.textViewCurrentMonth.text = date
            holder.headerBinding.textViewCurrentDate.text = label.toString()

            if(item.isSecretFlag) {
                holder.headerBinding.imageViewSecretIcon.visibility = View.VISIBLE
            } else {
                holder.headerBinding.imageViewSecretIcon.visibility = View.GONE
            }

            // The listener is set again on each bind and ignores taps unless isSecretMode is true.
            holder.headerBinding.imageViewSecretIcon.setOnClickListener {
                if(isSecretMode) {
                    listener?.onSecretModeToggle()
                }
            }
        }
        else if(holder is DividerViewHolder) {

        }
        else if(holder is ItemViewHolder) {
            holder.binding.textViewDrawerItemTitle.text = item.title
            holder.binding.textViewDrawerItemCount.text = item.countItems.toString()
            // The item's colorId picks the palette, and the first palette entry tints the icon.
            val paletteColors = context?.let { ColorPalette.instance.getPaletteColors(it, item.colorId) }
            if (paletteColors != null) {
                holder.binding.iconImage.setColorFilter(paletteColors[0])
            }

            // Built-in drawer entries show no count and a gray icon
            if(holder.itemId == 10000002L || holder.itemId == 10000004L || holder.itemId == 10000005L
                || holder.itemId == 10000006L || holder.itemId == 10000007L || holder.itemId == 10000008L) {

                // Runs after the palette tint, so the gray filter replaces it for these fixed
                // entries.
                holder.binding.textViewDrawerItemCount.visibility = View.GONE
                context?.let { holder.binding.iconImage.setColorFilter(ContextCompat.getColor(it, R.color.color_icon_gray)) }
            }

            // Each fixed id swaps in its own drawable, while other ids keep the layout's default
            // icon.
            if(holder.itemId == 10000002L) {
                holder.binding.iconImage.setImageResource(R.drawable.ic_add_24dp)
            }

            if(holder.itemId == 10000004L) {
                holder.binding.iconImage.setImageResource(R.drawable.ic_style_24dp)
            }

            if(holder.itemId == 10000005L) {
                holder.binding.iconImage.setImageResource(R.drawable.ic_help_24dp)
            }

            if(holder.itemId == 10000006L) {
                holder.binding.iconImage.setImageResource(R.drawable.ic_settings_24dp)
            }

            if(holder.itemId == 10000007L) {
                holder.binding.iconImage.setImageResource(R.drawable.ic_mood_24dp)
            }

            if(holder.itemId == 10000008L) {
                holder.binding.iconImage.setImageResource(R.drawable.ic_schedule_24dp)
            }

            // Both branches set a color, so a reused row never keeps a stale selected background.
            if (holder.itemId == selectedId) {
                context?.let { holder.binding.relativeLayoutDrawerItem.setBackgroundColor(ContextCompat.getColor(it, R.color.color_item_selected_background)) }
            } else {
                context?.let { holder.binding.relativeLayoutDrawerItem.setBackgroundColor(ContextCompat.getColor(it, R.color.color_item_background)) }
            }

            holder.binding.relativeLayoutDrawerItem.setOnClickListener {
                if(isSecretMode) {
                    // A plain ListUnit is rebuilt from the row's fields without countItems and is
                    // sent with the position captured at bind time.
                    listener?.onListSelected(list = ListUnit().apply {
                        this.id = item.id
                        this.title = item.title
                        this.colorId = item.colorId
                        this.isSecretFlag = item.isSecretFlag
                        this.dateModified = item.dateModified
                        this.dateCreated = item.dateCreated
                    }, position = position)
                }
            }

        }
    }
    /**
     * SETS DATA TO RECYCLER VIEW
     */
    fun submitItems(newItems: List<ListUnitWithCount>) {
        // The first load, or any load while the list is empty, replaces the list and redraws every
        // row without diffing.
        if(items.isEmpty()) {
            items = newItems
            notifyDataSetChanged()
        } else {
            // Rows count as the same list when their ids match and as unchanged when the whole
            // objects are equal; old ids [1, 2] and new ids [1, 3] give a removal and an insertion
            // at position 1.
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getNewListSize(): Int {
                    return newItems.size
                }

                override fun getOldListSize(): Int {
                    return items.size
                }

                override fun areContentsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    return items[oldItemPosition] == newItems[newItemPosition]
                }

                override fun areItemsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    return items[oldItemPosition].id == newItems[newItemPosition].id
                }

            })
            // Change notifications go out before items is switched to newItems.
            diff.dispatchUpdatesTo(this)
            items = newItems
        }
    }

    /**
     * With the id as the view type, each list gets its own view type, so holders are only reused
     * between rows with the same id; toInt keeps only the low 32 bits of larger ids.
     */
    override fun getItemViewType(position: Int): Int {
        return if(items.isEmpty()) 0
        else items[position].id!!.toInt()
    }
}
