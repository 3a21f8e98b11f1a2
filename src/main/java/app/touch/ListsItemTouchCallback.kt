package app.touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.common.core.listener.ItemActionListener

/**
 * Drag to reorder and swipe to remove for the list and archive screens. Drags start only from a row
 * handle (the screen calls ItemTouchHelper.startDrag), not from a long press. Each step goes to the
 * listener under both of its names; the listener's members default to no-ops, so a screen
 * overrides the one it uses.
 */
class ListsItemTouchCallback(private val listener: ItemActionListener) : ItemTouchHelper.Callback() {

    // Set by onMove, so that a drag that moved nothing saves no order.
    private var isMoved = false

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        isMoved = true
        listener.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        listener.onItemSwiped(position)
        listener.onDeleteList(position)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null) {
            listener.onViewHolderActionChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                listener.onDragStarted(viewHolder)
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.onViewHolderCleared(viewHolder)
        listener.onDragEnded(viewHolder)
        // The drag is over: the new order is reported once.
        if (isMoved) {
            isMoved = false
            listener.onDragFinished()
            listener.onOrderChanged()
        }
    }
}
