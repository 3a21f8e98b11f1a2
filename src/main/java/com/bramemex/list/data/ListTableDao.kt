package com.bramemex.list.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.model.Item

/**
 * Titles sort with SQLite's default binary collation, so "B" comes before "a" and NULL titles come
 * first.
 */
@Dao
/** Queries of the `list` table that no DAO implements; ListDao and ListDaoImpl serve the app. */
interface ListTableDao {

    /**
     * Observes list of lists; secret lists are included only when [flag] is set.
     * @return the matching lists.
     */
    @Query("SELECT * FROM list WHERE secret_flag = 0 OR secret_flag = :flag "
            + "ORDER BY title ASC")
    /**
     * Room binds the Boolean as 1 or 0. With flag false only lists with secret_flag 0 are
     * returned, and with flag true every list is returned.
     */
    fun observeLists(flag: Boolean): LiveData<List<Item>>


    /**
     * Observes the lists other than [listId] with the given secret flag.
     * @return the matching lists.
     */
    @Query("SELECT * FROM list WHERE _id != :listId AND secret_flag = :flag "
            + "ORDER BY title ASC")
    /**
     * This is an exact match, unlike observeLists: flag true returns only secret lists, and listId
     * is always left out.
     */
    fun observeListsWithFlag(listId: Long, flag: Boolean): LiveData<List<Item>>


    @Query(value = "SELECT * FROM list WHERE _id = :itemId")
    fun getList(itemId: Long): Item?

    /**
     * Observes a single list.
     *
     * @param listId the list id.
     * @return the list.
     */
    @Query("SELECT * FROM list WHERE _id = :listId")
    fun observeList(listId: Long): LiveData<Item>


    @Query("SELECT COUNT(*) FROM item WHERE list_id = :listId AND checked = 1")
    fun countCheckedItemsInList(listId: Long): Long

    @Query("SELECT COUNT(*) FROM item WHERE list_id = :listId")
    fun countItemsInList(listId: Long): Long

    @Query("SELECT * FROM list WHERE _id != :listId ORDER BY title ASC")
    fun getOtherLists(listId: Long): List<Item>

    /**
     * Same secret filter as observeLists, with listId left out.
     */
    @Query("SELECT * FROM list WHERE _id != :listId AND (secret_flag = 0 OR secret_flag = :flag) "
            + "ORDER BY title ASC")
    fun getFilteredLists(listId: Long, flag: Boolean): List<Item>

    @Query("SELECT * FROM list WHERE _id != :listId AND (secret_flag = 0 OR secret_flag = :flag) "
            + "ORDER BY title ASC")
    fun observeFilteredLists(listId: Long, flag: Boolean): LiveData<List<Item>>


    @Query("SELECT * FROM list WHERE _id != :listId AND secret_flag = :flag "
            + "ORDER BY title ASC")
    fun getListsWithFlag(listId: Long, flag: Boolean): List<Item>

    /**
     * Exact match on secret_flag, so flag false never returns secret lists and flag true returns
     * only them.
     */
    @Query("SELECT * FROM list WHERE secret_flag = :flag ORDER BY title ASC")
    fun getListsBySecret(flag: Boolean): List<Item>

    @Query("SELECT * FROM list WHERE secret_flag = :flag ORDER BY title ASC")
    fun getSecretLists(flag: Boolean): List<Item>

    @Query("SELECT * FROM list WHERE secret_flag = :flag ORDER BY title ASC")
    fun observeListsBySecret(flag: Boolean): LiveData<List<Item>>


    /**
     * Inserts a list into the database.
     *
     * @param list a new list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(list: Item): Long


    /**
     * Updates a list.
     *
     * @param list list to be updated.
     */
    @Update
    fun updateList(list: Item)


    /**
     * Deletes a list by id.
     *
     * @param listId the list id.
     */
    @Query("DELETE FROM list WHERE _id = :listId")
    fun deleteListById(listId: Long)


    /**
     * Deletes a list.
     *
     * @param list the list.
     */
    @Delete
    fun deleteList(list: Item)


     /**
     * Deletes selected lists.
     *
     * @param list lists to be deleted.
     */
    @Delete
    fun deleteLists(list: List<Item>)

    /**
     * Removes every list with the given flag at once, so flag true deletes all secret lists.
     */
    @Query("DELETE FROM list WHERE secret_flag = :flag")
    fun deleteListsBySecret(flag: Boolean)


    @Query("UPDATE list SET secret_flag = :flag WHERE _id = :listId")
    fun setListSecret(listId: Long, flag: Boolean)

    /**
     * Unlike setListSecret, this also stamps date_modified.
     */
    @Query("UPDATE list SET secret_flag = :flag, date_modified = :modifiedDate WHERE _id = :listId")
    fun updateListFlags(listId: Long, flag: Boolean, modifiedDate: Long)

    /**
     * An empty ids list matches no rows and changes nothing.
     */
    @Query("UPDATE item SET list_id = :listId WHERE _id IN (:ids)")
    fun moveItemsToList(listId: Long, ids: List<Int>)

    @Query("DELETE FROM list WHERE _id IN (:ids)")
    fun deleteListsByIds(ids: List<Int>)

    /**
     * Returns all lists.
     */
    @Query("SELECT * FROM list ORDER BY title ASC")
    fun getAllLists(): List<Item>
}
