/*
 * Wraps the list DAO taken from AppDatabase as one shared repository. Suspend methods move each
 * DAO call onto Dispatchers.IO, while getListNow, getListIfExists and the LiveData getters call
 * the DAO on the caller's thread. For the isSecret methods, true picks an unfiltered query and
 * false a query filtered on the flag. Instances come only from getInstance.
 */
package com.bramemex.list.data

import androidx.lifecycle.LiveData
import app.model.ListUnit
import app.model.ListUnitWithCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListRepository private constructor(database: AppDatabase) {

    private val listDao = database.getListDao()

    suspend fun getListNoLive(listUnitId: Long) = withContext(Dispatchers.IO) { listDao.getList(listUnitId) }
    suspend fun insertList(listUnit: ListUnit) = withContext(Dispatchers.IO) { listDao.insertList(listUnit) }
    /**
     * Blocking twin of getListNoLive: it runs on the calling thread with no dispatcher switch.
     */
    fun getListNow(listUnitId: Long) = listDao.getList(listUnitId)

    /**
     * True returns every summary; false passes false as the filter, so only lists with the flag
     * false are observed.
     */
    fun getListsLive(isSecret: Boolean): LiveData<List<ListUnitWithCount>> {
        return if (isSecret) {
            listDao.observeListSummaries()
        } else {
            listDao.observeListSummariesBySecret(isSecret)
        }
    }

    fun getListLive(listUnitId: Long) = listDao.observeList(listUnitId)

    /**
     * Same split as getListsLive: true loads all lists, false only those with the flag false.
     */
    suspend fun getListsNoLive(isSecret: Boolean) = withContext(Dispatchers.IO) {
        if (isSecret) listDao.getAllLists()
        else listDao.getListsBySecret(isSecret)
    }

    suspend fun countList(listUnitId: Long) = withContext(Dispatchers.IO) {
        listDao.countList(listUnitId)
    }

    /**
     * True counts all lists; false counts only those with the flag false.
     */
    suspend fun countLists(isSecret: Boolean) = withContext(Dispatchers.IO) {
        if (isSecret) listDao.countLists()
        else listDao.countListsBySecret(isSecret)
    }

    suspend fun updateList(listUnit: ListUnit) {
        withContext(Dispatchers.IO) {
            listDao.updateList(listUnit)
        }
    }

    suspend fun deleteList(listUnit: ListUnit) {
        withContext(Dispatchers.IO) {
            listDao.deleteList(listUnit)
        }
    }

    /**
     * Returns null when the count for the id is 0, so getList runs only after at least one row was
     * counted.
     */
    suspend fun countAndGetList(listUnitId: Long) = withContext(Dispatchers.IO) {
        if (listDao.countList(listUnitId) > 0) listDao.getList(listUnitId)
        else null
    }

    /**
     * Unlike the other isSecret methods, this passes the flag straight to the DAO rather than
     * choosing an unfiltered query for true.
     */
    suspend fun countAndGetFirstList(isSecret: Boolean) = withContext(Dispatchers.IO) {
        listDao.getFirstList(isSecret)
    }

    /**
     * Same count-then-get check as countAndGetList, but on the caller's thread.
     */
    fun getListIfExists(listUnitId: Long) = if(listDao.countList(listUnitId) > 0) listDao.getList(listUnitId) else null

    companion object {
        // For Singleton instantiation
        @Volatile private var instance: ListRepository? = null

        fun getInstance(database: AppDatabase): ListRepository {
            // Locking the whole check-and-create means concurrent first callers build a single
            // repository; later calls return it and ignore the database argument.
            return synchronized(this) {
                instance ?: ListRepository(database).also { instance = it }
            }
        }
    }
}
