/*
 * Binds Item objects to rows of a RecyclerView as either sub-headers or task rows, and forwards
 * taps, long presses, check-mark taps and drag-handle touches to an ItemActionListener. configure
 * supplies the context, listener, display flags and color array that binding reads, and
 * updateItems replaces the list either by a range insert or by a DiffUtil pass. The view type
 * comes from each item's contentType. Selection state comes from SelectableAdapter, and due-date
 * changes can be animated, with the listener notified when the animation ends.
 */
package com.bramemex.list.list

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bramemex.list.R

import app.databinding2.RowItemBinding
import app.databinding2.RowSubHeaderBinding
import app.common.core.listener.ItemActionListener
import app.model.Item
import app.util.DateHelper

import java.util.Collections

class TaskListAdapter : SelectableAdapter<RecyclerView.ViewHolder>() {

    /**
     * Gates every listener call in the row, check-mark and handle listeners. While false,
     * onItemClick only rebinds the row.
     */
    var isClickEnabled = false

    /**
     * Read only by updateItems. When true, a list that grew does not scroll to the first item.
     */
    var isDragEnabled = false

    /**
     * Routes check-mark taps to onItemStrike instead of onItemCheck, blocks the drag start on the
     * handle, and makes onItemClick rebind the row instead of forwarding.
     */
    var isMultiSelect = false

    /**
     * updateItems assigns the caller's list here by reference, so swapItems and later changes to
     * that list act on the same object.
     */
    private var items            : MutableList<Item> = ArrayList()
    private var itemListener     : ItemActionListener? = null
    private var context          : Context? = null
    /**
     * Only affects overdue rows: when true they show a time, when false a month-abbreviated date.
     */
    private var showTime         = false
    private var isScheduleList   = false
    /**
     * When non-null, indexes 1, 2, 3 and 6 are read, so the array needs at least seven entries.
     * Index 1 or 6 colors the due date, 2 tints a selected check mark, and 3 tints the check mark
     * on tap.
     */
    private var colors           : IntArray? = null

    /**
     * Returns the live backing list, not a snapshot.
     */
    val currentItems: List<Item>
        get() = items

    fun onItemClick(position: Int) {

        // In the schedule list, rows of type 1 or 2 never reach itemListener. Those rows, and every
        // row during multi-select or while clicks are disabled, are removed and inserted again
        // instead.
        val isNoScheduleRow = isScheduleList && getItemViewType(position) == 2
        val isSubHeader = isScheduleList && getItemViewType(position) == 1
        if (isNoScheduleRow || isSubHeader || isMultiSelect || !isClickEnabled) {
            // Removing and then inserting at the same position leaves the count unchanged but
            // makes RecyclerView rebind that row.
            notifyItemRemoved(position)
            notifyItemInserted(position)
        } else {
            itemListener?.onItemClick(position)
        }
    }

    /**
     * The first non-empty load is a plain range insert. Later loads are diffed, matching items by
     * id for identity and by equals for contents.
     */
    fun updateItems(newItems: MutableList<Item>) {
        // items is never null here, so this is an empty check. For example, from 0 items to 4,
        // rows 0 to 3 are inserted.
        if (items.isNullOrEmpty()) {
            items = newItems
            notifyItemRangeInserted(0, newItems.size)
        } else {
            // The diff runs synchronously on the calling thread, and its callbacks read items
            // while it still holds the old list.
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

                override fun getNewListSize() = newItems.size

                override fun getOldListSize() = items.size

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = items[oldItemPosition] == newItems[newItemPosition]

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = items[oldItemPosition].id == newItems[newItemPosition].id
            })
            // Growth is judged by size alone. From 5 to 6 items the list scrolls, but from 5 to 5
            // with one item replaced it does not.
            val itemAdded = newItems.size > items.size
            if (itemAdded) {
                // takeUnless yields null while dragging is enabled, so scrollToFirstItem is
                // skipped.
                itemListener?.takeUnless { isDragEnabled }?.scrollToFirstItem()
            }
            // The notifications go out while items still references the old list, and the new list
            // is assigned right after.
            diffResult.dispatchUpdatesTo(this)
            items = newItems
        }
    }

    fun configure(context: Context?, listener: ItemActionListener?, showTime: Boolean, isScheduleList: Boolean, colors: IntArray?) {
        this.context = context
        this.itemListener = listener
        this.showTime = showTime
        this.isScheduleList = isScheduleList
        this.colors = colors
    }

    /**
     * Returns 0 for an empty list, although getItemCount is then 0 too, so no position is asked
     * for.
     */
    override fun getItemViewType(position: Int) = if (items.isNullOrEmpty()) 0 else items[position].contentType

    override fun getItemCount() = if (items.isNullOrEmpty()) 0 else items.size

    /**
     * Only type 1 gets the sub-header layout. Types 0, 2 and any other value use the task row
     * layout, so the schedule list's type-2 placeholder is a task row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1    -> SubHeaderViewHolder.factory.create(parent)
        else -> ItemViewHolder.factory.create(parent)
    }

    /**
     * Holders are reused, so every visual property that can change (visibility, text, tint, icon)
     * is set on each bind rather than left from an earlier row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val ctx = context
        val colorsLocal = this.colors
        // Both flags come from the holder's view type and only count in the schedule list. They
        // are captured by the listeners created below.
        val isNoScheduleRow = isScheduleList && holder.itemViewType == 2
        val isSubHeader = isScheduleList && holder.itemViewType == 1
        when (holder) {
            is SubHeaderViewHolder -> {
                val b = holder.subBinding
                b.textViewSubHeader.text = item.title
                if (ctx != null) b.textViewSubHeader.setTextColor(ContextCompat.getColor(ctx, R.color.color_on_background_lighter))
                // A null image view means a selected sub-header gets only the selected background
                // and no tint.
                updateSelectionState(position, b.relativeLayoutItem, null)

                bindClickListeners(b.relativeLayoutItem, null, b.handle, holder, isNoScheduleRow, isSubHeader, item)
            }
            is ItemViewHolder -> {
                val b = holder.binding

                b.textViewItemTitle.text = item.title

                val dueDateLayout = b.relativeLayoutItemDueDate
                val dueDate = item.dueDate
                // A null or non-positive due date hides the whole due-date layout.
                if (dueDate != null && dueDate > 0L) {
                    dueDateLayout.visibility = View.VISIBLE

                    // The time and date shown come from the instance returned by
                    // getNextRepeatTime, not from dueDate directly.
                    val repeatInstance = DateHelper.getNextRepeatTime(item, 2)
                    val formattedTime = DateHelper.getTimeText(context, repeatInstance)
                    val formattedDate = DateHelper.getMonthAbbrevText(context, repeatInstance)
                    val highlightedText: SpannableStringBuilder
                    val isOverdue = DateHelper.isExpired(item)

                    val endMillis = DateHelper.getEndMillis(item)
                    // Repeating items and items whose end is today or later use colors[1]. For
                    // example, a non-repeating item that ended yesterday uses colors[6].
                    if (item.repeatType > 0 || DateHelper.isOnOrAfterToday(endMillis)) {
                        if (colorsLocal != null) b.textViewItemDueDate.setTextColor(colorsLocal[1])
                        if (colorsLocal != null) b.dueDateImage.setColorFilter(colorsLocal[1])
                    } else {
                        if (colorsLocal != null) b.textViewItemDueDate.setTextColor(colorsLocal[6])
                        if (colorsLocal != null) b.dueDateImage.setColorFilter(colorsLocal[6])
                    }

                    // Overdue rows get the alarm icon. With showTime on, a repeating item whose
                    // instance is not in the future shows the time with highlighted time-of-day
                    // text, and other overdue items show the plain time. With showTime off, they
                    // show the date. Rows that are not overdue always show the date and the
                    // schedule icon.
                    if (isOverdue) {
                        if (showTime) {
                            if (item.repeatType > 0 && !DateHelper.isFuture(repeatInstance)) {
                                val timeOfDayText = DateHelper.getTimeOfDayText(context, repeatInstance)
                                highlightedText = DateHelper.buildHighlightedText(formattedTime, timeOfDayText, 0, context)
                                b.textViewItemDueDate.text = highlightedText
                            } else {
                                b.textViewItemDueDate.text = formattedTime
                            }
                        } else {
                            b.textViewItemDueDate.text = formattedDate
                        }
                        b.dueDateImage.setImageResource(R.drawable.ic_alarm_on_24dp)
                    } else {
                        b.textViewItemDueDate.text = formattedDate
                        b.dueDateImage.setImageResource(R.drawable.ic_schedule_24dp)
                    }

                    // The repeat label appears only for repeating items whose short label is
                    // non-null. Otherwise it is hidden again, because a reused holder may still
                    // show one.
                    if (item.repeatType > 0) {
                        val shortRepeatLabel = DateHelper.getRepeatLabelShort(item.repeatType, dueDate, context)
                        if (shortRepeatLabel != null) {
                            b.textViewItemRepeatString.visibility = View.VISIBLE
                            b.textViewItemRepeatString.text = shortRepeatLabel
                        } else {
                            b.textViewItemRepeatString.visibility = View.GONE
                        }
                    } else {
                        b.textViewItemRepeatString.visibility = View.GONE
                    }

                    val oldDueDateString = item.oldDueDateString
                    if (oldDueDateString != null) {
                        // The text just bound is passed as the final text, so the row shows the
                        // old string first and then returns to the current one.
                        fadeOutAndSwapText(item, position, b.textViewItemDueDate, dueDateLayout, oldDueDateString, b.textViewItemDueDate.text.toString())
                    }
                } else {
                    dueDateLayout.visibility = View.GONE
                }

                // The check tint is reset on every bind. The no-schedule row then overrides both
                // the tint and the icon.
                if (ctx != null) b.imageViewItemCheck.setColorFilter(ContextCompat.getColor(ctx, R.color.checkMark))
                if (isNoScheduleRow) {
                    if (ctx != null) b.textViewItemTitle.setTextColor(ContextCompat.getColor(ctx, R.color.color_hint))
                    b.imageViewItemCheck.setImageResource(R.drawable.ic_mood_24dp)
                    if (ctx != null) b.imageViewItemCheck.setColorFilter(ContextCompat.getColor(ctx, R.color.color_icon_schedule_list_placeholder))
                }

                // In multi-select, a check-mark tap strikes the item. Outside it, the tap tints
                // the mark with colors[3] and reports a check with false. On the placeholder row
                // it only plays the scale animation.
                b.imageViewItemCheck.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (isNoScheduleRow) {
                            view.startAnimation(createScaleAnimation(holder.binding.imageViewItemCheck))
                        } else if (isMultiSelect) {
                            if (itemListener != null && isClickEnabled) itemListener!!.onItemStrike(item, holder.adapterPosition)
                        } else if (holder.adapterPosition >= 0 && holder.adapterPosition < items.size) {
                            if (itemListener != null && isClickEnabled) {
                                colors?.let { holder.binding.imageViewItemCheck.setColorFilter(it[3]) }
                                itemListener!!.onItemCheck(item, holder.adapterPosition, false)
                            }
                        }
                    }
                })

                // Mirrors the click handler, but onItemCheck receives true, and the long press is
                // always consumed.
                b.imageViewItemCheck.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View): Boolean {
                        if (isNoScheduleRow) {
                            view.startAnimation(createScaleAnimation(holder.binding.imageViewItemCheck))
                        } else if (isMultiSelect) {
                            if (itemListener != null && isClickEnabled) itemListener!!.onItemStrike(item, holder.adapterPosition)
                        } else if (holder.adapterPosition >= 0 && holder.adapterPosition < items.size) {
                            if (itemListener != null && isClickEnabled) {
                                colors?.let { holder.binding.imageViewItemCheck.setColorFilter(it[3]) }
                                itemListener!!.onItemCheck(item, holder.adapterPosition, true)
                            }
                        }
                        return true
                    }
                })

                // Runs after the placeholder tint, so a selected row's colors[2] tint overrides
                // it.
                updateSelectionState(position, b.relativeLayoutItem, b.imageViewItemCheck)
                bindClickListeners(b.relativeLayoutItem, b.imageViewItemCheck, b.handle, holder, isNoScheduleRow, isSubHeader, item)
            }
            else ->{}
        }
    }

    /**
     * A selected row gets the selected background and, if an image view is given, the colors[2]
     * tint. An unselected row gets the theme's selectableItemBackground. The unselected branch
     * leaves the tint alone, which onBindViewHolder already reset.
     */
    private fun updateSelectionState(position: Int, layout: RelativeLayout, view: ImageView?) {
        if (isSelected(position)) {
            val ctx = context
            if (ctx != null) {
                layout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_item_selected_background))
            }

            val colorsLocal = this.colors
            if (colorsLocal != null) {
                val color = colorsLocal[2]
                view?.setColorFilter(color)
            }
        } else {
            val outValue = TypedValue()
            val ctx = context
            ctx?.theme?.let { theme ->
                theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            }
            // With no context, resourceId stays 0, and setBackgroundResource(0) removes the
            // background.
            layout.setBackgroundResource(outValue.resourceId)
        }
    }

    /**
     * The row layout, long press and drag handle share these listeners for both holder types. The
     * captured item and flags are the ones from this bind, and the position is read from the
     * holder when the event happens.
     */
    private fun bindClickListeners(layout: RelativeLayout, checkImage: ImageView?, handleView: View, holder: RecyclerView.ViewHolder, isNoScheduleRow: Boolean, isSubHeader: Boolean, item: Item) {
        layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A tap on a placeholder row puts the scale animation on its check image, a tap on
                // a sub-header does nothing, and a tap on any other row reports onItemStrike.
                if (isNoScheduleRow) {
                    (checkImage?.let { o -> createScaleAnimation(o) })?.let { checkImage?.animation = it }
                } else if (!isSubHeader) {
                    if (itemListener != null && isClickEnabled) itemListener!!.onItemStrike(item, holder.adapterPosition)
                }
            }
        })

        layout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                // The long press is reported only outside the schedule list, but it is consumed
                // either way.
                if (!isScheduleList) if (itemListener != null && isClickEnabled) {
                    itemListener!!.onItemLongClick(item, holder.adapterPosition)
                }
                return true
            }
        })

        handleView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    // Dragging starts on touch-down, and only outside the schedule list and
                    // multi-select mode.
                    MotionEvent.ACTION_DOWN -> if (!isScheduleList && !isMultiSelect && itemListener != null && isClickEnabled) itemListener!!.onItemStartDrag(holder, holder.adapterPosition)
                    // Returning false below leaves the touch unconsumed. ACTION_UP still calls
                    // performClick so the handle's click is reported.
                    MotionEvent.ACTION_UP   -> view?.performClick()
                }

                return false
            }
        })
    }

    /**
     * The icon grows from zero to full size around its centre over 500 ms. Tension 2.0 makes it
     * overshoot past full size before settling.
     */
    private fun createScaleAnimation(view: ImageView): ScaleAnimation {
        // The pivot uses the view's size when the animation is created, so an unmeasured view of
        // width 0 scales from its top-left corner.
        val animation = ScaleAnimation(0f, 1f, 0f, 1f, view.width / 2f, view.height / 2f)
        animation.interpolator = OvershootInterpolator(2.0f)
        animation.duration = 500L
        return animation
    }

    /**
     * The old text is shown at once, held for 450 ms, and faded out over 300 ms. fadeInText then
     * shows the new text over another 300 ms, about 1050 ms in all.
     */
    private fun fadeOutAndSwapText(item: Item, position: Int, view: TextView, layout: RelativeLayout, text: String, newText: String) {
        val animation = AlphaAnimation(1f, 0f)

        animation.startOffset = 450L
        animation.duration    = 300L
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                fadeInText(item, position, view, layout, newText)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        view.text = text
        layout.animation = animation
    }

    /**
     * Ends the sequence by reporting onDueDateAnimationEnd with the position captured at bind
     * time, which may be stale if rows moved meanwhile.
     */
    private fun fadeInText(item: Item, position: Int, view: TextView, layout: RelativeLayout, text: String) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 300L

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // This is the listener's cue that the old due-date text has been replaced.
                if (itemListener != null) itemListener!!.onDueDateAnimationEnd(item, position)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        view.text = text
        layout.animation = animation
    }

    /**
     * The constructor is private, so holders are built only through the factory.
     */
    class SubHeaderViewHolder private constructor(val subBinding: RowSubHeaderBinding) : RecyclerView.ViewHolder(subBinding.root) {
        object SubHeaderFactory {
            /**
             * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
             */
            fun create(viewGroup: ViewGroup): SubHeaderViewHolder {
                val layoutInflater = LayoutInflater.from(viewGroup.context)
                val binding = RowSubHeaderBinding.inflate(layoutInflater, viewGroup, false)
                return SubHeaderViewHolder(binding)
            }
        }


        companion object{
            @JvmField
            val factory = SubHeaderFactory
        }

    }

    /**
     * Built the same way as the sub-header holder, through its own factory and a private
     * constructor.
     */
    class ItemViewHolder private constructor(val binding: RowItemBinding) : RecyclerView.ViewHolder(binding.root) {
        object ItemFactory {
            fun create(viewGroup: ViewGroup): ItemViewHolder {
                val layoutInflater = LayoutInflater.from(viewGroup.context)
                val binding = RowItemBinding.inflate(layoutInflater, viewGroup, false)
                return ItemViewHolder(binding)
            }
        }

  companion object{
      @JvmField
      val factory = ItemFactory

  }

    }

    /**
     * The color is set directly on the row layout, and the next bind's updateSelectionState
     * replaces it. Other holder types are ignored.
     */
    fun setHolderColor(holder: RecyclerView.ViewHolder, color: Int) {
        when (holder) {
            is SubHeaderViewHolder -> holder.subBinding.relativeLayoutItem.setBackgroundColor(color)
            is ItemViewHolder -> holder.binding.relativeLayoutItem.setBackgroundColor(color)
            else->{}
        }
    }


    /**
     * Swaps only the backing list and sends no notification from here.
     */
    fun swapItems(from: Int, to: Int) {
        Collections.swap(items, from, to)
    }

}
