package com.bramemex.list.data

import androidx.lifecycle.LiveData
import app.model.ListUnit
import app.model.ListUnitWithCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListRepository private constructor(database: AppDatabase) {

    private val itemDao = database.getListDao()

    suspend fun getListNoLive(listUnitId: Long) = withContext(Dispatchers.IO) { itemDao.getItem(listUnitId) }
    suspend fun insertList(listUnit: ListUnit) = withContext(Dispatchers.IO) { itemDao.insertItem(listUnit) }
    fun getListNow(listUnitId: Long) = itemDao.getItem(listUnitId)

    /**
     * A true flag returns every summary unfiltered; only false filters, to rows whose flag is
     * false.
     */
    fun getListsLive(isChecked: Boolean): LiveData<List<ListUnitWithCount>> {
        return if (isChecked) {
            itemDao.observeItemSummaries()
        } else {
            itemDao.observeItemSummariesByFlag(isChecked)
        }
    }

    fun getListLive(listUnitId: Long) = itemDao.observeItem(listUnitId)

    /**
     * Same split as getListsLive: true loads all items, false only those with the flag false.
     */
    suspend fun getListsNoLive(isChecked: Boolean) = withContext(Dispatchers.IO) {
        if (isChecked) itemDao.getAllItems()
        else itemDao.getCheckedItems(isChecked)
    }

    suspend fun countList(listUnitId: Long) = withContext(Dispatchers.IO) {
        itemDao.countItemsInList(listUnitId)
    }

    /**
     * True counts all items; false counts only those with the flag false.
     */
    suspend fun countLists(isChecked: Boolean) = withContext(Dispatchers.IO) {
        if (isChecked) itemDao.countItems()
        else itemDao.countItemsByFlag(isChecked)
    }

    suspend fun updateList(listUnit: ListUnit) {
        withContext(Dispatchers.IO) {
            itemDao.updateItem(listUnit)
        }
    }

    suspend fun deleteList(listUnit: ListUnit) {
        withContext(Dispatchers.IO) {
            itemDao.deleteItem(listUnit)
        }
    }

    suspend fun countAndGetList(listUnitId: Long) = withContext(Dispatchers.IO) {
        if (itemDao.countItemsInList(listUnitId) > 0) itemDao.getItem(listUnitId)
        else null
    }

    suspend fun countAndGetFirstList(isChecked: Boolean) = withContext(Dispatchers.IO) {
        itemDao.getFirstItem(isChecked)
    }

    /**
     * Runs on the calling thread, unlike the suspend variant countAndGetList.
     */
    fun getListIfExists(listUnitId: Long) = if(itemDao.countItemsInList(listUnitId) > 0) itemDao.getItem(listUnitId) else null

    companion object {
        // For Singleton instantiation
        @Volatile private var instance: ListRepository? = null

        /**
         * The database passed on the first call builds the instance; later arguments are ignored.
         */
        fun getInstance(database: AppDatabase): ListRepository {
            return synchronized(this) {
                instance ?: ListRepository(database).also { instance = it }
            }
        }
    }
}
