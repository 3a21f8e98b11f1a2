/*
 * RecyclerView adapter that shows one row per list: its title, an icon tinted from the list's
 * color palette, its item count and a secret-flag icon. attach supplies the Context and listener,
 * and setEditable turns on row clicks, drag starts and selection callbacks. Without a listener and
 * edit mode, none of these callbacks fire. submitItems replaces the shared items list, either by
 * plain insertion on first load or by a DiffUtil diff keyed on id. moveItem reorders that same
 * list while dragging.
 */
package com.bramemex.list.lists

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.RowListBinding
import app.common.core.listener.ItemActionListener
import app.model.ListUnit
import app.model.ListUnitWithCount
import app.util.ColorPalette
import java.util.Collections

class ListsAdapter() : RecyclerView.Adapter<ListsAdapter.ListViewHolder>() {

    /**
     * submitItems swaps this reference for the caller's list, and getItems hands out the same
     * mutable list rather than a copy.
     */
    internal var items: MutableList<ListUnitWithCount> = ArrayList()
    private var listener: ItemActionListener? = null
    private var context: Context? = null
    private var editable: Boolean = false

    /**
     * Swaps the two entries in place, for example 0 and 1 exchanges the first two rows. A drag
     * across several rows keeps the others in order only if it arrives as a series of adjacent
     * swaps. No notify call is made here.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        Collections.swap(items, fromPosition, toPosition)
    }

    fun getItems(): MutableList<ListUnitWithCount> {
        return items
    }

    fun isEditable(): Boolean {
        return editable
    }

    fun attach(context: Context?, listener: ItemActionListener?) {
        this.context = context
        this.listener = listener
    }

    /**
     * Forwarded only when a listener is attached and edit mode is on.
     */
    fun onItemSelected(adapterPosition: Int) {
        if (listener != null && editable) {
            listener!!.onItemSelected(adapterPosition)
        }
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val listItem = items[position]
        holder.binding.listTitle.text = listItem.title

        var colors: IntArray? = null
        // The palette lookup needs a Context, so rows bound before attach keep their untinted
        // icon.
        if (context != null) {
            colors = ColorPalette.instance.getPaletteColors(context!!, listItem.colorId)
        }
        if (colors != null) {
            // Only the first palette entry is used, as the icon tint.
            val primaryColor: Int = colors[0]
            holder.binding.listIcon.setColorFilter(primaryColor)
        }

        holder.binding.listCount.text = listItem.countItems.toString()

        if (listItem.isSecretFlag) {
            holder.binding.imageViewListSecretIcon.visibility = View.VISIBLE;
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles and counts line up
            // across rows.
            holder.binding.imageViewListSecretIcon.visibility = View.INVISIBLE;
        }

        // In edit mode, a click rebuilds a ListUnit from the row's fields, leaving out the count.
        // The position is read at click time, so it reflects moves made since binding.
        holder.binding.relativeLayout.setOnClickListener {
            if (listener != null && isEditable()) {
                val item = ListUnit()
                item.id = listItem.id
                item.title = listItem.title
                item.colorId = listItem.colorId
                item.isSecretFlag = listItem.isSecretFlag
                item.dateModified = listItem.dateModified
                item.dateCreated = listItem.dateCreated

                listener?.onEditList(item, holder.adapterPosition)
            }
        }
        // In edit mode, pressing the handle starts a drag. Returning false leaves the event
        // unconsumed, and release still calls performClick.
        holder.binding.handle.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> if (listener != null && editable) {
                    listener?.onStartDrag(holder, holder.adapterPosition)
                }
                MotionEvent.ACTION_UP -> v.performClick()
            }
            false
        }
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder.from(parent)
    }

    // The view type is the list's color id.
    override fun getItemViewType(position: Int): Int {
        return if (items.isEmpty()) {
            0
        } else {
            // Each distinct colorId becomes its own view type, so holders are pooled per color.
            // onCreateViewHolder builds the same layout for every type.
            items[position].colorId
        }
    }

    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else items.size
    }

    fun submitItems(newItems: MutableList<ListUnitWithCount>, animate: Boolean) {
        // First load takes newItems as is. With animate, all rows are announced as inserted;
        // without it, the whole list is rebound.
        if (items.isEmpty()) {
            this.items = newItems
            if (animate) {
                notifyItemRangeInserted(0, newItems.size)
            } else {
                notifyDataSetChanged()
            }
        } else {
            // The diff is computed in full here, while items still holds the old list. Identity is
            // by id, and contents are compared with equals.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getNewListSize(): Int {
                    return newItems.size
                }

                override fun getOldListSize(): Int {
                    return items.size
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return items[oldItemPosition] == newItems[newItemPosition]
                }

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val item = items[oldItemPosition]
                    val newItem = newItems[newItemPosition]
                    return item.id == newItem.id
                }
            })

            // The listener is asked to scroll only when the list grows, for example from 3 to 4
            // entries.
            if (newItems.size > items.size) {
                listener?.onScrollRequested()
            }

            diffResult.dispatchUpdatesTo(this)
            this.items = newItems
        }
    }

    class ListViewHolder private constructor(
        val binding: RowListBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            /**
             * The row is inflated without attaching it to parent, because RecyclerView adds the
             * view itself.
             */
            fun from(parent: ViewGroup): ListViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = RowListBinding.inflate(layoutInflater, parent, false)
                return ListViewHolder(binding)
            }
        }
    }
}
