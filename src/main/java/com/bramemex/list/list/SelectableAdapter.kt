/*
 * Adds row selection to a RecyclerView adapter by recording each selected row twice, once by
 * adapter position and once by item id, in two SparseBooleanArrays. toggleSelection and
 * clearSelections change both arrays together and notify the affected rows so they rebind.
 * Subclasses read the selection through isSelected while binding.
 */
package com.bramemex.list.list

import android.util.SparseBooleanArray

import androidx.recyclerview.widget.RecyclerView

abstract class SelectableAdapter<VH: RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Keys are adapter positions, and only true values are stored, so size() is the number of
     * selected rows.
     */
    private val selectedPositions = SparseBooleanArray()
    /**
     * Keys are item ids narrowed with toInt(), so selectedIds returns Int values rather than the
     * original Longs.
     */
    private val selectedIdArray = SparseBooleanArray()

    private fun getSelectedPositions() = List(selectedPositions.size()) { index ->
        selectedPositions.keyAt(index)
    }

    /**
     * Builds the full key list on each call, so the cost grows with the number of selected rows.
     */
    fun isSelected(position: Int) = position in getSelectedPositions()

    fun toggleSelection(position: Int, id: Long) {
        val idKey = id.toInt()
        if (selectedPositions.get(position, false)){
            selectedPositions.delete(position)
            selectedIdArray.delete(idKey)

        }else{
            selectedPositions.put(position, true)
            selectedIdArray.put(idKey, true)
        }
        notifyItemChanged(position)

    }

    fun clearSelections() {
        // The positions are copied before clearing so those rows can still be notified afterwards.
        val selectedPositions = getSelectedPositions()
        this.selectedPositions.clear()
        this.selectedIdArray.clear()
        for (i in selectedPositions) {
            notifyItemChanged(i)
        }
    }

    val selectedCount: Int
        get() = selectedPositions.size()

    /**
     * SparseBooleanArray keeps its keys sorted, so the ids come back in ascending order, not in
     * the order they were selected.
     */
    val selectedIds: List<Int>
        get() {
            val itemIds = mutableListOf<Int>()
            for (i in 0 until selectedIdArray.size()) {
                itemIds.add(selectedIdArray.keyAt(i))
            }
            return itemIds
        }
}
