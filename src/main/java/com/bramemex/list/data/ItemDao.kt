/*
 * Contract for reading and changing item rows. Most reads come in pairs: a LiveData observe form
 * and a one-shot get form with the same filter, scoped either to one list or to all lists and
 * selected by checked state.
 */
package com.bramemex.list.data

import androidx.lifecycle.LiveData
import app.model.Item

/**
 * Data access for the `item` table; ItemDaoImpl holds the SQL. The "filtered" reads order by
 * date_modified descending, the others ascending.
 */
interface ItemDao {
    fun insertItem(item: Item): Long
    fun insertItems(items: List<Item>)
    fun updateItem(item: Item)
    fun deleteItem(item: Item)
    /**
     * Nullable for an id with no row.
     */
    fun getItem(itemId: Long): Item?
    fun observeItem(itemId: Long): LiveData<Item>
    fun countItem(itemId: Long): Long
    fun countItemsInList(listId: Long): Long
    fun observeItemsInList(listId: Long, isChecked: Boolean): LiveData<List<Item>>
    fun observeFilteredItemsInList(listId: Long, isChecked: Boolean): LiveData<List<Item>>
    fun getItemsInList(listId: Long, isChecked: Boolean): List<Item>
    fun getFilteredItemsInList(listId: Long, isChecked: Boolean): List<Item>
    fun observeItems(isChecked: Boolean): LiveData<List<Item>>
    fun observeFilteredItems(isChecked: Boolean): LiveData<List<Item>>
    fun getItems(isChecked: Boolean): List<Item>
    fun getFilteredItems(isChecked: Boolean): List<Item>
    fun getAllReminderItems(): List<Item>
    fun getReminderItems(listId: Long): List<Item>
    /**
     * The caller supplies the modification time, so the date_modified ordering depends on the
     * value passed.
     */
    fun updateCheckItem(itemId: Long, isChecked: Boolean, dateModified: Long)
    /**
     * Takes Int ids, while the single-row methods take Long.
     */
    fun moveItems(listId: Long, itemIds: List<Int>)
    fun deleteMultipleItems(itemIds: List<Int>)
    fun deleteAllItemsInList(listId: Long)
    fun deleteItemsInList(listId: Long, checked: Boolean)
    fun deleteDueDateItems(isChecked: Boolean)
}
