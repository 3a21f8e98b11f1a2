/*
 * Declares callbacks that pass row events back to the screen that owns the list: taps and checks,
 * selection, scroll requests, drags, swipes and list edits. Each call carries only a position, an
 * item or list, or a view holder, and returns nothing, so the sender never learns whether the
 * screen acted on it.
 */
package app.common.core.listener

import androidx.recyclerview.widget.RecyclerView
import app.model.Item
import app.model.ListUnit

/**
 * Row actions that the item, archive and list adapters and their touch callback report to their
 * screen. Every member does nothing unless the screen overrides it, so each screen overrides only
 * the actions its adapter sends.
 */
interface ItemActionListener {

    // Taps on a row or its check mark. isLongPress is false for a tap and true for a long press.
    fun onItemClick(position: Int) {}
    /**
     * This overload also passes the item, so the screen need not look it up by position.
     */
    fun onItemClick(item: Item, position: Int) {}
    fun onItemClicked(item: Item, position: Int) {}
    fun onItemStrike(item: Item, position: Int) {}
    fun onItemLongClick(item: Item, position: Int) {}
    fun onItemLongClicked(item: Item, position: Int) {}
    fun onItemCheck(item: Item, position: Int, isLongPress: Boolean) {}
    fun onItemChecked(item: Item, position: Int, isChecked: Boolean) {}
    fun onListSelected(list: ListUnit, position: Int) {}
    fun onEditList(item: ListUnit, adapterPosition: Int) {}
    fun onItemUpdated(item: Item, adapterPosition: Int) {}
    fun onItemRemoved(item: Item, position: Int) {}
    fun onDueDateAnimationEnd(item: Item, position: Int) {}

    // Selection
    fun onItemSelected(position: Int) {}
    /**
     * Takes no arguments, because it reports that the whole selection is gone rather than one row.
     */
    fun onSelectionCleared() {}

    // Rows were added: the screen scrolls to show them.
    fun scrollToFirstItem() {}
    fun onScrollRequested() {}

    // Dragging and swiping
    fun onItemStartDrag(viewHolder: RecyclerView.ViewHolder, position: Int) {}
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder, adapterPosition: Int) {}
    fun onDragStarted(viewHolder: RecyclerView.ViewHolder) {}
    fun onItemMoved(fromPosition: Int, toPosition: Int) {}
    fun onViewHolderActionChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {}
    fun onViewHolderCleared(viewHolder: RecyclerView.ViewHolder) {}
    fun onDragEnded(viewHolder: RecyclerView.ViewHolder) {}
    fun onDragFinished() {}
    fun onOrderChanged() {}
    fun onItemSwiped(position: Int) {}
    /**
     * Only the position is passed here, not the ListUnit, unlike onEditList.
     */
    fun onDeleteList(adapterPosition: Int) {}
}
