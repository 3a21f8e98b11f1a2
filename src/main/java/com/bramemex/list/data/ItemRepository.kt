/*
 * Wraps the item DAO taken from the app database. One-shot reads and writes run on the IO
 * dispatcher through withContext, so callers can invoke them from any coroutine. The observable
 * queries and the plain get queries are returned straight from the DAO with no dispatcher switch.
 * Most list queries take a filtered flag that picks between two DAO queries, and the completed
 * flag is passed through unchanged. One shared instance comes from the synchronized companion
 * factory.
 */
package com.bramemex.list.data

import app.model.Item
import app.model.ListUnit
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The private constructor means instances can only be made through getInstance.
 */
class ItemRepository private constructor(database: AppDatabase) {

    private val itemDao = database.getItemDao()

    suspend fun getItemNoLive(id: Long) = withContext(Dispatchers.IO) {
        itemDao.getItem(id)
    }

    suspend fun insertItems(items: List<Item>) = withContext(Dispatchers.IO) {
        itemDao.insertItems(items)
    }

    suspend fun updateItem(item: Item) = withContext(Dispatchers.IO) {
        itemDao.updateItem(item)
    }

    suspend fun insertItem(item: Item) = withContext(Dispatchers.IO) {
        itemDao.insertItem(item)
    }

    /**
     * The DAO result is not wrapped in withContext, so the caller's observer or coroutine decides
     * which thread it runs on.
     */
    fun getItemsInListLive(listId: Long, completed: Boolean, filtered: Boolean) =
        if (filtered) itemDao.observeFilteredItemsInList(listId, completed) else itemDao.observeItemsInList(
            listId,
            completed
        )

    /**
     * This makes the same choice as getItemsInListNoLive, but it runs on the calling thread.
     */
    fun getItemsInList(listId: Long, completed: Boolean, filtered: Boolean) =
        if (filtered) itemDao.getFilteredItemsInList(listId, completed) else itemDao.getItemsInList(listId, completed)

    fun getAllItemsLive(completed: Boolean, filtered: Boolean) = if (filtered) itemDao.observeFilteredItems(completed) else itemDao.observeItems(completed)

    fun getAllItems(completed: Boolean, filtered: Boolean) = if (filtered) itemDao.getFilteredItems(completed) else itemDao.getItems(completed)

    suspend fun getItemsInListNoLive(listId: Long, completed: Boolean, filtered: Boolean) = withContext(Dispatchers.IO) {
        if (filtered) itemDao.getFilteredItemsInList(listId, completed) else itemDao.getItemsInList(listId, completed)
    }

    suspend fun getAllReminderItemsNoLive() = withContext(Dispatchers.IO) {
        itemDao.getAllReminderItems()
    }

    suspend fun countItemsInList(listId: Long) = withContext(Dispatchers.IO) {
        itemDao.countItemsInList(listId)
    }

    /**
     * listUnit.id must be non-null; a null id throws NullPointerException before the DAO is
     * reached.
     */
    suspend fun getReminderItems(listUnit: ListUnit) = withContext(Dispatchers.IO) {
        itemDao.getReminderItems(listUnit.id!!)
    }

    fun getItem(id: Long) = itemDao.observeItem(id)

    suspend fun updateCheckItem(item: Item, isChecked: Boolean) = withContext(Dispatchers.IO) {
        // The current time in epoch milliseconds is taken once per call and stored together with
        // the new checked state.
        val now = Calendar.getInstance().timeInMillis
        itemDao.updateCheckItem(item.id!!, isChecked, now)
    }

    suspend fun bulkUpdateMoveItems(listId: Long, items: List<Int>) = withContext(Dispatchers.IO) {
        itemDao.moveItems(listId, items)
    }

    suspend fun deleteItem(item: Item) = withContext(Dispatchers.IO) {
        itemDao.deleteItem(item)
    }

    /**
     * A null completed deletes every item in the list; true or false deletes only the items in
     * that state.
     */
    suspend fun bulkDeleteItemsInList(listUnit: ListUnit, completed: Boolean?) = withContext(Dispatchers.IO) {
        if (completed == null) {
            itemDao.deleteAllItemsInList(listUnit.id!!)
        } else {
            itemDao.deleteItemsInList(listUnit.id!!, completed)
        }
    }

    suspend fun bulkDeleteDueDateItems(completed: Boolean) = withContext(Dispatchers.IO) {
            itemDao.deleteDueDateItems(completed)
    }

    suspend fun bulkDeleteMultipleItems(items: List<Int>) = withContext(Dispatchers.IO) {
        itemDao.deleteMultipleItems(items)
    }

    /**
     * The count runs before the read, so a missing id gives null: a count of 0 skips getItem.
     */
    suspend fun countAndGetItem(id: Long) = withContext(Dispatchers.IO) {
        val counter = itemDao.countItem(id)
        if (counter > 0) {
            itemDao.getItem(id)
        } else null
    }

    companion object {
        /**
         * Volatile makes the assigned instance visible to other threads.
         */
        @Volatile
        private var instance: ItemRepository? = null

        /**
         * The null check happens inside the lock, so concurrent first calls create only one
         * repository. On later calls the database argument is ignored.
         */
        fun getInstance(database: AppDatabase) =
            synchronized(this) {
                instance ?: ItemRepository(database).also { instance = it }
            }
    }

}
