/*
 * Shows archived items in a RecyclerView, with each row giving the title, a due date or repeat
 * label, and the modified date. The host calls setup first to supply the context, listener and
 * colour array that binding reads. submitItems then replaces the list: the first fill is a plain
 * range insert, and later fills are diffed against the current list. Check-mark taps report back
 * through the listener only while selection mode is on.
 */
package com.bramemex.list.archived

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.RowArchivedItemBinding
import app.common.core.listener.ItemActionListener
import app.model.Item
import app.util.DateHelper
import com.bramemex.list.R

/**
 * Binding reads context, colors and listener, so setup should run before the first bind, or date
 * formatting and tinting run with nulls.
 */
class ArchivedListAdapter : RecyclerView.Adapter<ArchivedListAdapter.ArchivedItemViewHolder>() {
    private var context: Context? = null
    private var selectionMode = false

    private var items: List<Item> = ArrayList()
    private var listener: ItemActionListener? = null

    /**
     * When set, it must hold at least four entries, because binding tints the check mark with
     * index 3.
     */
    private var colors: IntArray? = null

    fun setup(context: Context?, listener: ItemActionListener?, colors: IntArray?) {
        this.context = context
        this.listener = listener
        this.colors = colors
    }

    fun getItems() = items

    fun notifyItemSelected(position: Int) {
        listener?.onItemSelected(position)
    }

    fun isSelectionMode() = selectionMode

    fun setSelectionMode(selection: Boolean) {
        selectionMode = selection
    }

    class ArchivedItemViewHolder private constructor(val binding: RowArchivedItemBinding) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup): ArchivedItemViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = RowArchivedItemBinding.inflate(layoutInflater, parent, false)

                return ArchivedItemViewHolder(binding)
            }
        }
    }

    /**
     * The due-date block is shown only for a non-null date above 0. A repeating item (repeatType >
     * 0) gets the short repeat label, falling back to the formatted date when that label is null,
     * plus the repeat icon. For example, repeatType 0 gives the abbreviated date and the schedule
     * icon.
     */
    override fun onBindViewHolder(holder: ArchivedItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding.textTitle.text = item.title
        val date = item.dueDate
        if (date != null && date > 0L) {
            holder.binding.layoutDueDate.visibility = View.VISIBLE
            val dueDateString = DateUtils.formatDateTime(context, date, DateUtils.FORMAT_ABBREV_MONTH)
            if (item.repeatType > 0) {
                val repeatLabel = DateHelper.getRepeatLabelShort(item.repeatType, date, context)
                if (repeatLabel != null) holder.binding.textDueDate.text = repeatLabel else holder.binding.textDueDate.text = dueDateString
            } else holder.binding.textDueDate.text = dueDateString
            if (item.repeatType > 0) holder.binding.dueIcon.setImageResource(R.drawable.ic_repeat_24dp) else holder.binding.dueIcon.setImageResource(R.drawable.ic_schedule_24dp)
        } else {
            holder.binding.layoutDueDate.visibility = View.GONE
        }
        if (colors != null) holder.binding.checkMark.setColorFilter(colors!![3])
        // A null dateModified leaves the text null, so the row shows no modified date.
        holder.binding.textModified.text = item.dateModified?.let {
            DateUtils.formatDateTime(context, it, DateUtils.FORMAT_ABBREV_MONTH)
        }
        holder.binding.checkMark.setOnClickListener {
            // adapterPosition is -1 (NO_POSITION) while the row is being removed or rebound, so
            // this guard skips taps on stale rows.
            if (holder.adapterPosition >= 0 && holder.adapterPosition < items.size) {
                if (listener != null && isSelectionMode()) {
                    holder.binding.checkMark.setColorFilter(ContextCompat.getColor(context!!, R.color.checkMark))
                    // The item passed here is the one captured at bind time, together with the
                    // holder's current position.
                    listener?.onItemChecked(item, holder.adapterPosition, false)
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArchivedItemViewHolder {
        return ArchivedItemViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else items.size
    }

    /**
     * The content type is reported but onCreateViewHolder ignores viewType, so every row uses the
     * same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items.isEmpty()) 0 else items[position].contentType
    }

    /**
     * With an empty current list, the new list is inserted as a whole without a diff, so an
     * empty-to-empty call inserts 0 rows.
     */
    fun submitItems(newItems: List<Item>) {

        if (items.isEmpty()) {
            items = newItems
            notifyItemRangeInserted(0, newItems.size)
        } else {
            // The callbacks read the field items, so it must still hold the old list while
            // calculateDiff runs. That is why it is reassigned only after the updates are
            // dispatched.
            val diffCallback: DiffUtil.Callback = object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return items.size
                }

                override fun getNewListSize(): Int {
                    return newItems.size
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return items[oldItemPosition].id == newItems[newItemPosition].id
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // This relies on Item equality, so a changed field in an item with the same id
                    // shows up as a change notification.
                    return items[oldItemPosition] == newItems[newItemPosition]
                }
            }
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            // onScrollRequested fires only when the list grows, e.g. 5 -> 7. A same-size swap or a
            // shrink does not fire it.
            if (newItems.size > items.size)
                listener?.onScrollRequested()
            diffResult.dispatchUpdatesTo(this)

            items = newItems
        }
    }
}
