/*
 * Room DAO that writes ListUnit rows and reads them back as ListUnitWithCount summaries, with
 * every query running against the item table. The two summary queries return LiveData that Room
 * re-runs when that table changes, and both use one projection and order. The rest are one-shot
 * reads, counts and writes, which Room requires to run off the main thread, since the builder does
 * not allow main-thread queries.
 */
package com.bramemex.list.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.model.ListUnit
import app.model.ListUnitWithCount

@Dao
interface ListDao {

    /**
     * Observes summaries of all items.
     * @return all item summaries from the table.
     */
    @Query("SELECT l._id AS _id, IFNULL(l.title, '') AS title, " +
            "l.checked AS checked, " +
            "l.due_date AS due, " +
            "l.list_id AS listId, " +
            "l.content_type AS contentType, " +
            "l.content_type_color AS contentTypeColor, " +
            "(SELECT COUNT(*) FROM item i WHERE l.list_id = i._id) AS contentCount, " +
            "l.reminder_time AS alertInfo, " +
            "l.repeat_type AS repeatType " +
            "FROM item l " +
            "ORDER BY due_date ASC, reminder_time ASC, date_modified DESC")
    /**
     * Aliases name the ListUnitWithCount fields, and IFNULL keeps title non-null. SQLite sorts
     * NULLs first in ascending order, so rows with no due_date come first; ties then go by
     * reminder_time, then most recently modified first.
     */
    fun observeListSummaries(): LiveData<List<ListUnitWithCount>>


    /**
     * Same projection and order as observeListSummaries, limited to one checked state.
     */
    @Query("SELECT l._id AS _id, IFNULL(l.title, '') AS title, " +
            "l.checked AS checked, " +
            "l.due_date AS due, " +
            "l.list_id AS listId, " +
            "l.content_type AS contentType, " +
            "l.content_type_color AS contentTypeColor, " +
            "(SELECT COUNT(*) FROM item i WHERE l.list_id = i._id) AS contentCount, " +
            "l.reminder_time AS alertInfo, " +
            "l.repeat_type AS repeatType " +
            "FROM item l " +
            "WHERE checked = :checked " +
            "ORDER BY due_date ASC, reminder_time ASC, date_modified DESC")
    /**
     * Room binds the Boolean as 1 or 0 against the checked column.
     */
    fun observeListSummariesBySecret(checked: Boolean): LiveData<List<ListUnitWithCount>>


    /**
     * Observes a single list.
     *
     * @param itemId the list id.
     * @return the list.
     */
    @Query("SELECT * FROM item WHERE _id = :itemId")
    fun observeList(itemId: Long): LiveData<ListUnit>


    /**
     * Returns null when no row has that id.
     */
    @Query(value = "SELECT * FROM item WHERE _id = :itemId")
    fun getList(itemId: Long): ListUnit?

    @Query(value = "SELECT * FROM item WHERE checked = :checked")
    fun getListsBySecret(checked: Boolean): List<ListUnit>

    /**
     * Picks the earliest due date among rows with a nonzero due date, matching checked,
     * repeat_type 0 and a nonzero reminder_time (a NULL reminder_time fails that test too). Ties
     * go to the later reminder_time, and null is returned when nothing matches.
     */
    @Query(value = "SELECT * FROM item WHERE due_date IS NOT NULL AND due_date != 0 AND checked = :checked AND repeat_type = 0 AND reminder_time != 0 ORDER BY due_date ASC, reminder_time DESC LIMIT 1")
    fun getFirstList(checked: Boolean): ListUnit?

    @Query("SELECT * FROM item")
    fun getAllLists(): List<ListUnit>

    @Query("SELECT COUNT(*) FROM item")
    fun countLists(): Long

    @Query("SELECT COUNT(*) FROM item WHERE checked = :flag")
    fun countListsBySecret(flag: Boolean): Long

    /**
     * Counts rows whose list_id is listId, not rows with that _id.
     */
    @Query("SELECT COUNT(*) FROM item WHERE list_id = :listId")
    fun countList(listId: Long): Long

    /**
     * Inserts a list into the database.
     *
     * @param list a new list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(list: ListUnit): Long


    /**
     * Updates a list.
     *
     * @param list list to be updated.
     */
    @Update
    fun updateList(list: ListUnit)

    /**
     * Room matches the row to delete by the entity's primary key only.
     */
    @Delete
    fun deleteList(list: ListUnit)
}
