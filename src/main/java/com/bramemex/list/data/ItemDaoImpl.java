/*
 * Maps Item objects to and from rows of the SQLite `item` table through Room's support classes. It
 * offers inserts, updates, deletes, counts, one-shot list reads and LiveData reads. Writes go
 * through one of three routes: the three entity adapters, four SharedSQLiteStatement fields reused
 * across calls, or a statement compiled per call when the number of IDs varies. Reads acquire a
 * pooled RoomSQLiteQuery, bind parameters in placeholder order, run it through DBUtil.query and
 * copy each cursor row into a new Item column by column. One-shot reads release their query in
 * finally, while LiveData reads keep it bound for every re-run that a change to a tracked table
 * triggers.
 */
package com.bramemex.list.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.model.Item;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the `item` table, with one `list` lookup in the due-date queries. Every write
 * uses the same bracket: db.assertNotSuspendingTransaction(), then db.beginTransaction(), then a try that ends with db.setTransactionSuccessful(), with db.endTransaction() in
 * finally. Keep that order. db.setTransactionSuccessful() must stay the last call in the try, so it is reached only when
 * the statement completed. db.endTransaction() runs on both the success and the exception path.
 */
public final class ItemDaoImpl implements ItemDao {
    /**
     * The one database every method uses for transactions, statement compilation, queries and the
     * invalidation tracker behind the LiveData reads. It is set once in the constructor and never
     * replaced, so all adapters and shared statements below run against this same RoomDatabase.
     */
    private final RoomDatabase db;

    /**
     * Writes all eleven columns with INSERT OR REPLACE. insertItem uses it for one row and
     * insertItems for a whole list, so both share the same bind order and the same conflict rule.
     */
    private final EntityInsertionAdapter<Item> insertAdapter;

    /**
     * Deletes by `_id` alone. Of the Item passed to deleteItem, only its id is bound, so the other
     * fields may hold any values.
     */
    private final EntityDeletionOrUpdateAdapter<Item> deleteAdapter;

    /**
     * Rewrites all eleven columns of the row found by the entity's own `_id`. Only updateItem uses
     * it, and the row count that handle returns is not passed on.
     */
    private final EntityDeletionOrUpdateAdapter<Item> updateAdapter;

    /**
     * A single instance is shared by all calls of updateCheckItem(long, boolean, long). Each use must end with
     * release(_stmt) in a finally, or later calls cannot reuse it.
     */
    private final SharedSQLiteStatement clearReminderStatement;

    /**
     * Removes every item of one list in a single statement. All calls of deleteAllItemsInList
     * share it, and each call hands it back with release in its finally.
     */
    private final SharedSQLiteStatement deleteByListStatement;

    /**
     * Removes the items of one list that have a given checked state. deleteItemsInList binds
     * list_id at index 1 and the checked flag as 1 or 0 at index 2.
     */
    private final SharedSQLiteStatement deleteByListAndCheckedStatement;

    /**
     * Bulk delete over the due-date filter. deleteDueDateItems binds the checked flag as its only
     * parameter, as 1 or 0.
     */
    private final SharedSQLiteStatement deleteCheckedDueStatement;

    /**
     * Builds the three entity adapters and the four shared statements against the same database
     * that db holds, so every write runs on that RoomDatabase's connection and transactions. Each
     * anonymous class supplies its SQL through createQuery. The adapters also supply a bind method
     * that fills the placeholders from an Item, and that method's indexes must line up one to one
     * with the columns named in the SQL.
     */
    public ItemDaoImpl(final RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter<Item>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes below: 1 `_id`, 2 title, 3 checked,
                // 4 due_date, 5 content_type, 6 content_type_color, 7 list_id, 8 date_created, 9
                // date_modified, 10 reminder_time, 11 repeat_type. With OR REPLACE, a row that
                // breaks a uniqueness constraint replaces the existing row instead of failing the
                // insert.
                return "INSERT OR REPLACE INTO `item` (`_id`,`title`,`checked`,`due_date`,`content_type`,`content_type_color`,`list_id`,`date_created`,`date_modified`,`reminder_time`,`repeat_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Item entity) {
                // Boxed nullable fields are tested for null and bound with bindNull rather than
                // unboxed. A null Long therefore never throws here; it reaches SQLite as NULL.
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getId());
                }
                if (entity.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getTitle());
                }
                final int _tmp;
                // checked is stored as an integer: true binds 1 and false binds 0. This matches
                // how every query in this class binds its `checked = ?` parameter, so a stored
                // item matches exactly one of the two flag values.
                _tmp = entity.getChecked() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                if (entity.getDueDate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, entity.getDueDate());
                }
                // content_type, content_type_color and repeat_type are bound directly with
                // bindLong and have no NULL branch, so this adapter always writes a number into
                // those three columns.
                stmt.bindLong(5, entity.getContentType());
                stmt.bindLong(6, entity.getContentTypeColor());
                if (entity.getListId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, entity.getListId());
                }
                if (entity.getDateCreated() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, entity.getDateCreated());
                }
                if (entity.getDateModified() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, entity.getDateModified());
                }
                if (entity.getReminderTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, entity.getReminderTime());
                }
                // Index 11 is the last placeholder of eleven. A column added to the INSERT list
                // needs both a new placeholder and a bind here, with indexes shifted to match.
                stmt.bindLong(11, entity.getRepeatType());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Item>(database) {
            @Override
            public String createQuery() {
                // The key is the only parameter. When the Item's `_id` is null, `_id` = NULL is
                // never true in SQL, so the delete matches no row and raises no error.
                return "DELETE FROM `item` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Item entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Item>(database) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation stops this statement and undoes its
                // changes, and the exception propagates. The caller then skips db.setTransactionSuccessful() and goes
                // straight to db.endTransaction().
                return "UPDATE OR ABORT `item` SET `_id` = ?,`title` = ?,`checked` = ?,`due_date` = ?,`content_type` = ?,`content_type_color` = ?,`list_id` = ?,`date_created` = ?,`date_modified` = ?,`reminder_time` = ?,`repeat_type` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Item entity) {
                // Indexes 1 to 11 follow the SET list in createQuery, which names the columns in
                // the same order as the insert adapter. The two bind methods therefore map each
                // field to the same index.
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getId());
                }
                if (entity.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getTitle());
                }
                final int _tmp;
                _tmp = entity.getChecked() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                if (entity.getDueDate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, entity.getDueDate());
                }
                stmt.bindLong(5, entity.getContentType());
                stmt.bindLong(6, entity.getContentTypeColor());
                if (entity.getListId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, entity.getListId());
                }
                if (entity.getDateCreated() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, entity.getDateCreated());
                }
                if (entity.getDateModified() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, entity.getDateModified());
                }
                if (entity.getReminderTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, entity.getReminderTime());
                }
                stmt.bindLong(11, entity.getRepeatType());
                // Index 12 is the WHERE key and repeats the entity's `_id`, so the row is found by
                // the same value written into index 1. A null id makes the WHERE clause match
                // nothing, and the update then changes no row.
                if (entity.getId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, entity.getId());
                }
            }
        };
        this.clearReminderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // reminder_time is set to 0, not NULL. Both reminder queries, getAllReminderItems() and getReminderItems(long),
                // require `reminder_time > 0`, so an item passed through this statement drops out
                // of them. Parameter order is checked, then date_modified, then `_id`.
                final String _query = "UPDATE item SET checked = ?, reminder_time = 0, date_modified = ? WHERE _id = ?";
                return _query;
            }
        };
        this.deleteByListStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Any row with this list_id is removed, whatever its checked, due date or reminder
                // values. A row whose list_id is NULL is never matched by `= ?`.
                final String _query = "DELETE FROM item WHERE list_id = ?";
                return _query;
            }
        };
        this.deleteByListAndCheckedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Both conditions must hold. For example, list 4 with checked true removes only
                // rows where list_id is 4 and checked is 1, and leaves that list's unchecked rows
                // in place.
                final String _query = "DELETE FROM item WHERE list_id = ? AND checked = ?";
                return _query;
            }
        };
        this.deleteCheckedDueStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // This WHERE clause is the same one used by the due-date queries observeItems(boolean),
                // getItems(boolean), observeFilteredItems(boolean) and getFilteredItems(boolean). For the same flag, it deletes exactly the
                // rows those queries return. Items in lists with `secret_flag = 1` are kept.
                final String _query = "DELETE FROM item WHERE checked = ? AND due_date IS NOT NULL AND due_date > 0 AND list_id NOT IN (SELECT _id FROM list WHERE secret_flag = 1)";
                return _query;
            }
        };
    }

    @Override
    public void deleteItem(final Item listItem) {
        // Deletes through deleteAdapter, which binds only listItem's `_id`. The number of rows
        // handle removes is dropped, so the caller cannot tell whether a row existed.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deleteAdapter.handle(listItem);
            // Skipped if handle throws, so db.endTransaction() runs without it having been called.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts or replaces one item and returns the long that insertAdapter.insertAndReturnId yields.
     */
    @Override
    public long insertItem(final Item listItem) {
        // The suspending-transaction check runs before beginTransaction, so a call from a
        // disallowed context fails before any transaction is opened and nothing needs to be rolled
        // back.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The result is captured inside the try so it can still be returned after db.endTransaction() has
            // run in finally.
            long _result = insertAdapter.insertAndReturnId(listItem);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns LiveData over one list's items that have the given checked state, oldest
     * date_modified first. The query is bound once and re-run whenever the `item` table is
     * invalidated, so a write to any item, even in another list, triggers a new read and a new
     * emission.
     */
    @Override
    public LiveData<List<Item>> observeItemsInList(final long listId, final boolean isChecked) {
        // ASC puts the oldest date_modified first, and SQLite sorts NULL values before all numbers
        // in ascending order, so items with a NULL date_modified lead the list.
        // observeFilteredItemsInList applies the same filter in the opposite order.
        final String _sql = "SELECT * FROM item WHERE list_id = ? AND checked = ? ORDER BY date_modified ASC";
        // acquire takes a pooled query sized for two arguments. The count must equal the
        // placeholders in _sql, and the binds below put listId at index 1 and the checked flag at
        // index 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, listId);
        _argIndex = 2;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // The table array names only `item`, so changes to `list` do not re-run this query. False
        // means the Callable runs without an enclosing transaction. The LiveData keeps the
        // Callable and calls it again on each invalidation, reusing the same bound _statement each
        // time.
        return db.getInvalidationTracker().createLiveData(new String[]{"item"},false, new Callable<List<Item>>() {
            @Override
            public List<Item> call() throws Exception {
                // Each run opens a fresh cursor over the same bound statement. The false flag asks
                // DBUtil not to copy the cursor, and null means no cancellation signal is
                // attached.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per run, before the row loop, so
                    // the column order SELECT * returns does not matter. getColumnIndexOrThrow
                    // throws if the table lacks one of these columns.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
                    final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
                    final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
                    final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
                    // The list is sized from the cursor's row count. Zero rows gives an empty
                    // list, never null, so observers always receive a list.
                    final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Item _item;
                        _item = new Item();
                        final Long _tmpId;
                        // Each nullable column is tested with isNull first, so a NULL stays null
                        // in the Item instead of being read by getLong as 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpTitle;
                        // title is read with getString and set as returned, with no isNull branch,
                        // unlike the Long columns around it.
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final boolean _tmpChecked;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfChecked);
                        // Any nonzero stored value reads as true: a stored 1 or 2 both give
                        // checked true, and only 0 gives false.
                        _tmpChecked = _tmp != 0;
                        _item.setChecked(_tmpChecked);
                        final Long _tmpDueDate;
                        if (_cursor.isNull(_cursorIndexOfDueDate)) {
                            _tmpDueDate = null;
                        } else {
                            _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                        }
                        _item.setDueDate(_tmpDueDate);
                        final int _tmpContentType;
                        // content_type, content_type_color and repeat_type are read with getInt
                        // and have no null branch. This matches the adapters, which always bind a
                        // number for these three columns.
                        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                        _item.setContentType(_tmpContentType);
                        final int _tmpContentTypeColor;
                        _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                        _item.setContentTypeColor(_tmpContentTypeColor);
                        final Long _tmpListId;
                        if (_cursor.isNull(_cursorIndexOfListId)) {
                            _tmpListId = null;
                        } else {
                            _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                        }
                        _item.setListId(_tmpListId);
                        final Long _tmpDateCreated;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _item.setDateCreated(_tmpDateCreated);
                        final Long _tmpDateModified;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _item.setDateModified(_tmpDateModified);
                        final Long _tmpReminderTime;
                        if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                            _tmpReminderTime = null;
                        } else {
                            _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                        }
                        _item.setReminderTime(_tmpReminderTime);
                        final int _tmpRepeatType;
                        _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                        _item.setRepeatType(_tmpRepeatType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run. _statement stays acquired because
                    // later invalidations call this Callable again with the same bound parameters.
                    _cursor.close();
                }
            }

            // _statement goes back to the pool only when the garbage collector finalizes this
            // Callable, because every re-run while the LiveData exists needs it still bound.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs the same SQL as observeFilteredItemsInList, newest date_modified first, but only once
     * on the calling thread, and returns a plain list that does not update later.
     */
    @Override
    public List<Item> getFilteredItemsInList(final long listId, final boolean isChecked) {
        // DESC puts the most recently modified item first. In SQLite, NULL date_modified values
        // then sort last.
        final String _sql = "SELECT * FROM item WHERE list_id = ? AND checked = ? ORDER BY date_modified DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, listId);
        _argIndex = 2;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // db.assertNotSuspendingTransaction() comes before the query, the same as in every synchronous read here.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
            // moveToNext starts before the first row, so the loop visits each row once and exits
            // at once on an empty cursor, which leaves the result empty.
            while(_cursor.moveToNext()) {
                final Item _item;
                _item = new Item();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final boolean _tmpChecked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp_1 != 0;
                _item.setChecked(_tmpChecked);
                final Long _tmpDueDate;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmpDueDate = null;
                } else {
                    _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _item.setDueDate(_tmpDueDate);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _item.setContentType(_tmpContentType);
                final int _tmpContentTypeColor;
                _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                _item.setContentTypeColor(_tmpContentTypeColor);
                final Long _tmpListId;
                if (_cursor.isNull(_cursorIndexOfListId)) {
                    _tmpListId = null;
                } else {
                    _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                }
                _item.setListId(_tmpListId);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _item.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmpDateModified);
                final Long _tmpReminderTime;
                if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                    _tmpReminderTime = null;
                } else {
                    _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                }
                _item.setReminderTime(_tmpReminderTime);
                final int _tmpRepeatType;
                _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                _item.setRepeatType(_tmpRepeatType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before _statement.release() runs, and both happen even if mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows whose list_id equals listId. COUNT(_id) skips any row whose `_id` is NULL,
     * so only keyed rows are counted.
     */
    @Override
    public long countItemsInList(final long listId) {
        final String _sql = "SELECT COUNT(_id) FROM item WHERE list_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, listId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final long _result;
            // COUNT always yields exactly one row, so the 0L branch only covers a cursor with no
            // rows at all. A list holding three items returns 3, and an unknown listId returns 0.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts the whole list inside one transaction. Either every row is written, or, if any
     * single insert throws, setTransactionSuccessful is skipped and none of them are kept.
     */
    @Override
    public void insertItems(final List<Item> listItems) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // An empty list reaches db.setTransactionSuccessful() with nothing written.
            insertAdapter.insert(listItems);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * LiveData over items with a positive due date in lists whose secret_flag is not 1, newest
     * date_modified first, across all lists rather than one.
     */
    @Override
    public LiveData<List<Item>> observeFilteredItems(final boolean isChecked) {
        // A due_date of 0 or below is treated like no due date and left out. The NOT IN subquery
        // drops items of secret lists. In SQLite, NULL NOT IN a non-empty set is NULL, so an item
        // with a NULL list_id appears only while no list has secret_flag = 1.
        final String _sql = "SELECT * FROM item WHERE checked = ? AND due_date IS NOT NULL AND due_date > 0 AND list_id NOT IN (SELECT _id FROM list WHERE secret_flag = 1) ORDER BY date_modified DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // Both `item` and `list` are tracked because the subquery reads `list`. Changing a list's
        // secret_flag re-runs this query and can add or remove items even though no item row
        // changed.
        return db.getInvalidationTracker().createLiveData(new String[]{"item","list"},false, new Callable<List<Item>>() {
            @Override
            public List<Item> call() throws Exception {
                // Each invalidation of either table leads to a full re-query, and every row is
                // mapped into a new Item rather than into the objects of an earlier emission.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
                    final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
                    final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
                    final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
                    final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Item _item;
                        _item = new Item();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final boolean _tmpChecked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                        _tmpChecked = _tmp_1 != 0;
                        _item.setChecked(_tmpChecked);
                        final Long _tmpDueDate;
                        if (_cursor.isNull(_cursorIndexOfDueDate)) {
                            _tmpDueDate = null;
                        } else {
                            _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                        }
                        _item.setDueDate(_tmpDueDate);
                        final int _tmpContentType;
                        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                        _item.setContentType(_tmpContentType);
                        final int _tmpContentTypeColor;
                        _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                        _item.setContentTypeColor(_tmpContentTypeColor);
                        final Long _tmpListId;
                        if (_cursor.isNull(_cursorIndexOfListId)) {
                            _tmpListId = null;
                        } else {
                            _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                        }
                        _item.setListId(_tmpListId);
                        final Long _tmpDateCreated;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _item.setDateCreated(_tmpDateCreated);
                        final Long _tmpDateModified;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _item.setDateModified(_tmpDateModified);
                        final Long _tmpReminderTime;
                        if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                            _tmpReminderTime = null;
                        } else {
                            _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                        }
                        _item.setReminderTime(_tmpReminderTime);
                        final int _tmpRepeatType;
                        _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                        _item.setRepeatType(_tmpRepeatType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes, in one statement and one transaction, every row that matches the due-date filter
     * for the given flag. For example, isChecked true removes checked items with due_date > 0
     * outside secret lists, and leaves unchecked ones and items without a due date.
     */
    @Override
    public void deleteDueDateItems(final boolean isChecked) {
        db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. It is bound before beginTransaction and
        // given back with release in finally, as the comment below explains.
        final SupportSQLiteStatement _stmt = deleteCheckedDueStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, which is discarded, so the
            // caller gets no count and a match of zero rows is not an error.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // release comes after db.endTransaction() and inside finally, so the shared statement is handed
            // back on both the success and the exception path.
            deleteCheckedDueStatement.release(_stmt);
        }
    }

    /**
     * LiveData for one item by `_id`. It emits null when no row has that id, which includes after
     * the item is deleted, because every change to `item` re-runs the query.
     */
    @Override
    public LiveData<Item> observeItem(final long itemId) {
        final String _sql = "SELECT * from item WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, itemId);
        // Only `item` is tracked. The Callable returns either a mapped Item or null, and the
        // LiveData passes null on to observers unchanged.
        return db.getInvalidationTracker().createLiveData(new String[]{"item"},false, new Callable<Item>() {
            @Override
            public Item call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
                    final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
                    final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
                    final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
                    final Item _result;
                    // Only the first row is mapped and any further rows are ignored. An empty
                    // cursor makes moveToFirst false and the result null.
                    if(_cursor.moveToFirst()) {
                        _result = new Item();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _result.setId(_tmpId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _result.setTitle(_tmpTitle);
                        final boolean _tmpChecked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                        _tmpChecked = _tmp_1 != 0;
                        _result.setChecked(_tmpChecked);
                        final Long _tmpDueDate;
                        if (_cursor.isNull(_cursorIndexOfDueDate)) {
                            _tmpDueDate = null;
                        } else {
                            _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                        }
                        _result.setDueDate(_tmpDueDate);
                        final int _tmpContentType;
                        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                        _result.setContentType(_tmpContentType);
                        final int _tmpContentTypeColor;
                        _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                        _result.setContentTypeColor(_tmpContentTypeColor);
                        final Long _tmpListId;
                        if (_cursor.isNull(_cursorIndexOfListId)) {
                            _tmpListId = null;
                        } else {
                            _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                        }
                        _result.setListId(_tmpListId);
                        final Long _tmpDateCreated;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _result.setDateCreated(_tmpDateCreated);
                        final Long _tmpDateModified;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _result.setDateModified(_tmpDateModified);
                        final Long _tmpReminderTime;
                        if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                            _tmpReminderTime = null;
                        } else {
                            _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                        }
                        _result.setReminderTime(_tmpReminderTime);
                        final int _tmpRepeatType;
                        _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                        _result.setRepeatType(_tmpRepeatType);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Writes every column of listItem onto the row whose `_id` matches its id, inside one
     * transaction. A missing row or a null id updates nothing and raises no error. A constraint
     * violation throws and leaves the table unchanged.
     */
    @Override
    public void updateItem(final Item listItem) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(listItem);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts rows whose `_id` equals itemId, so a caller can test for existence with a result
     * greater than zero without mapping an Item.
     */
    @Override
    public long countItem(final long itemId) {
        final String _sql = "SELECT COUNT(_id) FROM item WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, itemId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final long _result;
            // The single COUNT row is read at column 0. The 0L branch only covers a cursor that
            // returns no rows.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads once the rows that observeItemsInList observes: same list and checked filter, oldest
     * date_modified first. The result is a snapshot that does not follow later changes.
     */
    @Override
    public List<Item> getItemsInList(final long listId, final boolean isChecked) {
        final String _sql = "SELECT * FROM item WHERE list_id = ? AND checked = ? ORDER BY date_modified ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, listId);
        _argIndex = 2;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            // Rows are appended in cursor order, so the list keeps the ASC ordering by
            // date_modified from the SQL.
            final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Item _item;
                _item = new Item();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final boolean _tmpChecked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp_1 != 0;
                _item.setChecked(_tmpChecked);
                final Long _tmpDueDate;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmpDueDate = null;
                } else {
                    _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _item.setDueDate(_tmpDueDate);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _item.setContentType(_tmpContentType);
                final int _tmpContentTypeColor;
                _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                _item.setContentTypeColor(_tmpContentTypeColor);
                final Long _tmpListId;
                if (_cursor.isNull(_cursorIndexOfListId)) {
                    _tmpListId = null;
                } else {
                    _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                }
                _item.setListId(_tmpListId);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _item.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmpDateModified);
                final Long _tmpReminderTime;
                if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                    _tmpReminderTime = null;
                } else {
                    _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                }
                _item.setReminderTime(_tmpReminderTime);
                final int _tmpRepeatType;
                _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                _item.setRepeatType(_tmpRepeatType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets checked, zeroes reminder_time and stamps date_modified on one item in a single
     * statement. For example, a call with itemId 42, isChecked true and dateModified 5000 binds 1,
     * 5000 and 42 to the three placeholders. An itemId with no row changes nothing.
     */
    @Override
    public void updateCheckItem(final long itemId, final boolean isChecked, final long dateModified) {
        db.assertNotSuspendingTransaction();
        // acquire reuses the one compiled statement shared by every call. All three indexes are
        // bound again on each call before the transaction opens, so no value carries over from an
        // earlier call.
        final SupportSQLiteStatement _stmt = clearReminderStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, dateModified);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, itemId);
        db.beginTransaction();
        try {
            // The affected row count from executeUpdateDelete is discarded, so the method gives no
            // sign of whether itemId existed.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            clearReminderStatement.release(_stmt);
        }
    }

    /**
     * Same filter as observeItemsInList, but newest date_modified first and nulls last. Like that
     * method, it watches only the `item` table.
     */
    @Override
    public LiveData<List<Item>> observeFilteredItemsInList(final long listId, final boolean isChecked) {
        final String _sql = "SELECT * FROM item WHERE list_id = ? AND checked = ? ORDER BY date_modified DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, listId);
        _argIndex = 2;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // Each emission is a new list built from a new cursor, so observers receive fresh Item
        // objects on every invalidation rather than updates to earlier ones.
        return db.getInvalidationTracker().createLiveData(new String[]{"item"},false, new Callable<List<Item>>() {
            @Override
            public List<Item> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
                    final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
                    final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
                    final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
                    final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Item _item;
                        _item = new Item();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final boolean _tmpChecked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                        _tmpChecked = _tmp_1 != 0;
                        _item.setChecked(_tmpChecked);
                        final Long _tmpDueDate;
                        if (_cursor.isNull(_cursorIndexOfDueDate)) {
                            _tmpDueDate = null;
                        } else {
                            _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                        }
                        _item.setDueDate(_tmpDueDate);
                        final int _tmpContentType;
                        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                        _item.setContentType(_tmpContentType);
                        final int _tmpContentTypeColor;
                        _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                        _item.setContentTypeColor(_tmpContentTypeColor);
                        final Long _tmpListId;
                        if (_cursor.isNull(_cursorIndexOfListId)) {
                            _tmpListId = null;
                        } else {
                            _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                        }
                        _item.setListId(_tmpListId);
                        final Long _tmpDateCreated;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _item.setDateCreated(_tmpDateCreated);
                        final Long _tmpDateModified;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _item.setDateModified(_tmpDateModified);
                        final Long _tmpReminderTime;
                        if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                            _tmpReminderTime = null;
                        } else {
                            _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                        }
                        _item.setReminderTime(_tmpReminderTime);
                        final int _tmpRepeatType;
                        _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                        _item.setRepeatType(_tmpRepeatType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Item> getReminderItems(final long listId) {
        // `checked = 0` is fixed in the SQL, so the only parameter is list_id. There is no ORDER
        // BY, so callers must not rely on row order. Items whose reminder_time was zeroed by
        // updateCheckItem(long, boolean, long) are excluded.
        final String _sql = "SELECT * FROM item WHERE checked = 0 AND due_date IS NOT NULL AND due_date > 0 AND reminder_time IS NOT NULL AND reminder_time > 0 AND list_id = ?";
        // The pooled query is sized for one argument, the list_id placeholder. The other
        // conditions in _sql are literals that need no binding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, listId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            // With no ORDER BY in the SQL, this list keeps whatever row order SQLite returns.
            final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Item _item;
                _item = new Item();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final boolean _tmpChecked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp != 0;
                _item.setChecked(_tmpChecked);
                final Long _tmpDueDate;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmpDueDate = null;
                } else {
                    _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _item.setDueDate(_tmpDueDate);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _item.setContentType(_tmpContentType);
                final int _tmpContentTypeColor;
                _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                _item.setContentTypeColor(_tmpContentTypeColor);
                final Long _tmpListId;
                if (_cursor.isNull(_cursorIndexOfListId)) {
                    _tmpListId = null;
                } else {
                    _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                }
                _item.setListId(_tmpListId);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _item.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmpDateModified);
                final Long _tmpReminderTime;
                if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                    _tmpReminderTime = null;
                } else {
                    _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                }
                _item.setReminderTime(_tmpReminderTime);
                final int _tmpRepeatType;
                _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                _item.setRepeatType(_tmpRepeatType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every item of listId in one transaction. Rows of other lists, and the `list` table
     * itself, are not touched.
     */
    @Override
    public void deleteAllItemsInList(final long listId) {
        db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction opens, and the finally below
        // releases it after the transaction ends, on both the success and the exception path.
        final SupportSQLiteStatement _stmt = deleteByListStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, listId);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByListStatement.release(_stmt);
        }
    }

    /**
     * Removes only the checked or only the unchecked part of one list. For example, checked false
     * deletes rows with list_id equal to listId and checked = 0, and leaves that list's checked
     * items.
     */
    @Override
    public void deleteItemsInList(final long listId, final boolean checked) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByListAndCheckedStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, listId);
        _argIndex = 2;
        final int _tmp;
        _tmp = checked ? 1 : 0;
        // The flag is bound as 1 for true and 0 for false at index 2, matching how the adapters
        // store checked.
        _stmt.bindLong(_argIndex, _tmp);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByListAndCheckedStatement.release(_stmt);
        }
    }

    /**
     * Same filter and tracked tables as observeFilteredItems, but oldest date_modified first and
     * NULL dates first. getItems reads the same rows once without observing them.
     */
    @Override
    public LiveData<List<Item>> observeItems(final boolean isChecked) {
        final String _sql = "SELECT * FROM item WHERE checked = ? AND due_date IS NOT NULL AND due_date > 0 AND list_id NOT IN (SELECT _id FROM list WHERE secret_flag = 1) ORDER BY date_modified ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // Tracking `list` as well as `item` means a write to any list row triggers a re-query,
        // even when the emitted result turns out the same.
        return db.getInvalidationTracker().createLiveData(new String[]{"item","list"},false, new Callable<List<Item>>() {
            @Override
            public List<Item> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
                    final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                    final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
                    final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
                    final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
                    final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Item _item;
                        _item = new Item();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final boolean _tmpChecked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                        _tmpChecked = _tmp_1 != 0;
                        _item.setChecked(_tmpChecked);
                        final Long _tmpDueDate;
                        if (_cursor.isNull(_cursorIndexOfDueDate)) {
                            _tmpDueDate = null;
                        } else {
                            _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                        }
                        _item.setDueDate(_tmpDueDate);
                        final int _tmpContentType;
                        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                        _item.setContentType(_tmpContentType);
                        final int _tmpContentTypeColor;
                        _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                        _item.setContentTypeColor(_tmpContentTypeColor);
                        final Long _tmpListId;
                        if (_cursor.isNull(_cursorIndexOfListId)) {
                            _tmpListId = null;
                        } else {
                            _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                        }
                        _item.setListId(_tmpListId);
                        final Long _tmpDateCreated;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _item.setDateCreated(_tmpDateCreated);
                        final Long _tmpDateModified;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _item.setDateModified(_tmpDateModified);
                        final Long _tmpReminderTime;
                        if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                            _tmpReminderTime = null;
                        } else {
                            _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                        }
                        _item.setReminderTime(_tmpReminderTime);
                        final int _tmpRepeatType;
                        _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                        _item.setRepeatType(_tmpRepeatType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // As in the other LiveData reads, only the cursor closes here. The bound query
                    // lives until finalize below releases it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns every unchecked item that has both a positive due_date and a positive reminder_time,
     * across all lists. Unlike the due-date queries, it does not exclude lists with secret_flag =
     * 1, and it has no ORDER BY.
     */
    @Override
    public List<Item> getAllReminderItems() {
        final String _sql = "SELECT * FROM item WHERE checked = 0 AND due_date IS NOT NULL AND due_date > 0 AND reminder_time IS NOT NULL AND reminder_time > 0";
        // The argument count is 0 because the SQL has no placeholders, so nothing is bound before
        // the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            // An empty table, or one where no row passes every condition, gives an empty list
            // rather than null.
            final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Item _item;
                _item = new Item();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final boolean _tmpChecked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp != 0;
                _item.setChecked(_tmpChecked);
                final Long _tmpDueDate;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmpDueDate = null;
                } else {
                    _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _item.setDueDate(_tmpDueDate);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _item.setContentType(_tmpContentType);
                final int _tmpContentTypeColor;
                _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                _item.setContentTypeColor(_tmpContentTypeColor);
                final Long _tmpListId;
                if (_cursor.isNull(_cursorIndexOfListId)) {
                    _tmpListId = null;
                } else {
                    _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                }
                _item.setListId(_tmpListId);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _item.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmpDateModified);
                final Long _tmpReminderTime;
                if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                    _tmpReminderTime = null;
                } else {
                    _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                }
                _item.setReminderTime(_tmpReminderTime);
                final int _tmpRepeatType;
                _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                _item.setRepeatType(_tmpRepeatType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A one-shot read of the rows observeFilteredItems emits, newest date_modified first. It reads
     * `list` through the subquery but, as a plain read, watches neither table for later changes.
     */
    @Override
    public List<Item> getFilteredItems(final boolean isChecked) {
        final String _sql = "SELECT * FROM item WHERE checked = ? AND due_date IS NOT NULL AND due_date > 0 AND list_id NOT IN (SELECT _id FROM list WHERE secret_flag = 1) ORDER BY date_modified DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            // Rows are appended in cursor order, so the list keeps the DESC ordering by
            // date_modified from the SQL.
            final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Item _item;
                _item = new Item();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final boolean _tmpChecked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp_1 != 0;
                _item.setChecked(_tmpChecked);
                final Long _tmpDueDate;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmpDueDate = null;
                } else {
                    _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _item.setDueDate(_tmpDueDate);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _item.setContentType(_tmpContentType);
                final int _tmpContentTypeColor;
                _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                _item.setContentTypeColor(_tmpContentTypeColor);
                final Long _tmpListId;
                if (_cursor.isNull(_cursorIndexOfListId)) {
                    _tmpListId = null;
                } else {
                    _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                }
                _item.setListId(_tmpListId);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _item.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmpDateModified);
                final Long _tmpReminderTime;
                if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                    _tmpReminderTime = null;
                } else {
                    _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                }
                _item.setReminderTime(_tmpReminderTime);
                final int _tmpRepeatType;
                _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                _item.setRepeatType(_tmpRepeatType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A one-shot read of the rows observeItems emits, oldest date_modified first, taken with the
     * same filter that deleteDueDateItems uses for its delete.
     */
    @Override
    public List<Item> getItems(final boolean isChecked) {
        final String _sql = "SELECT * FROM item WHERE checked = ? AND due_date IS NOT NULL AND due_date > 0 AND list_id NOT IN (SELECT _id FROM list WHERE secret_flag = 1) ORDER BY date_modified ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = isChecked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            // Rows are appended in cursor order, so the list keeps the ASC ordering by
            // date_modified, with NULL dates first.
            final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Item _item;
                _item = new Item();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final boolean _tmpChecked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp_1 != 0;
                _item.setChecked(_tmpChecked);
                final Long _tmpDueDate;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmpDueDate = null;
                } else {
                    _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _item.setDueDate(_tmpDueDate);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _item.setContentType(_tmpContentType);
                final int _tmpContentTypeColor;
                _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                _item.setContentTypeColor(_tmpContentTypeColor);
                final Long _tmpListId;
                if (_cursor.isNull(_cursorIndexOfListId)) {
                    _tmpListId = null;
                } else {
                    _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                }
                _item.setListId(_tmpListId);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _item.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmpDateModified);
                final Long _tmpReminderTime;
                if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                    _tmpReminderTime = null;
                } else {
                    _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                }
                _item.setReminderTime(_tmpReminderTime);
                final int _tmpRepeatType;
                _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                _item.setRepeatType(_tmpRepeatType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds an IN list with one placeholder per element of itemIds and deletes the matching rows
     * in one transaction. For example, [3, 7, 9] gives `DELETE FROM item WHERE _id IN(?,?,?)` with
     * 3, 7 and 9 bound at indexes 1 to 3.
     */
    @Override
    public void deleteMultipleItems(final List<Integer> itemIds) {
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM item WHERE _id IN(");
        // The placeholder count follows itemIds.size(), so the SQL text changes with the length of
        // the list.
        StringUtil.appendPlaceholders(_stringBuilder, itemIds.size());
        final String _sql = _stringBuilder.append(")").toString();
        // The statement is compiled on every call rather than taken from a shared statement,
        // because its SQL text differs with the list length.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        // Indexes run from 1 in list order. A duplicate id is bound twice, but the matching row is
        // still deleted only once.
        for(Integer _item : itemIds) {
            // A null element binds NULL. `_id` IN a list holding NULL never matches on that
            // element, so it deletes nothing while the other ids still apply.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reassigns the given items to listId in one UPDATE inside one transaction. For example,
     * listId 4 with [3, 7] builds `UPDATE item SET list_id = ? WHERE _id IN(?,?)` and binds 4, 3
     * and 7 at indexes 1 to 3.
     */
    @Override
    public void moveItems(final long listId, final List<Integer> itemIds) {
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE item SET list_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE _id IN(");
        StringUtil.appendPlaceholders(_stringBuilder, itemIds.size());
        final String _sql = _stringBuilder.append(")").toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, listId);
        // The ids start at index 2 because listId takes index 1. Starting the loop at 1 instead
        // would overwrite the list id with the first item id.
        _argIndex = 2;
        // Duplicate ids just repeat in the IN list, and each matched row is updated once. A null
        // element binds NULL and moves nothing.
        for(Integer _item : itemIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        db.beginTransaction();
        try {
            // date_modified is not changed by this update, so moved items keep their place in the
            // date_modified ordering of the per-list queries.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A one-shot lookup by `_id`. It returns null when no row matches; otherwise it returns a new
     * Item filled from the first row, the same mapping observeItem uses.
     */
    @Override
    public Item getItem(final long itemId) {
        final String _sql = "SELECT * from item WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, itemId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
            final int _cursorIndexOfContentTypeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type_color");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_time");
            final int _cursorIndexOfRepeatType = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_type");
            final Item _result;
            // moveToFirst is false on an empty cursor, which is the only path on which this method
            // returns null.
            if(_cursor.moveToFirst()) {
                _result = new Item();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final boolean _tmpChecked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChecked);
                _tmpChecked = _tmp != 0;
                _result.setChecked(_tmpChecked);
                final Long _tmpDueDate;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                    _tmpDueDate = null;
                } else {
                    _tmpDueDate = _cursor.getLong(_cursorIndexOfDueDate);
                }
                _result.setDueDate(_tmpDueDate);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _result.setContentType(_tmpContentType);
                final int _tmpContentTypeColor;
                _tmpContentTypeColor = _cursor.getInt(_cursorIndexOfContentTypeColor);
                _result.setContentTypeColor(_tmpContentTypeColor);
                final Long _tmpListId;
                if (_cursor.isNull(_cursorIndexOfListId)) {
                    _tmpListId = null;
                } else {
                    _tmpListId = _cursor.getLong(_cursorIndexOfListId);
                }
                _result.setListId(_tmpListId);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _result.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _result.setDateModified(_tmpDateModified);
                final Long _tmpReminderTime;
                if (_cursor.isNull(_cursorIndexOfReminderTime)) {
                    _tmpReminderTime = null;
                } else {
                    _tmpReminderTime = _cursor.getLong(_cursorIndexOfReminderTime);
                }
                _result.setReminderTime(_tmpReminderTime);
                final int _tmpRepeatType;
                _tmpRepeatType = _cursor.getInt(_cursorIndexOfRepeatType);
                _result.setRepeatType(_tmpRepeatType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor and the pooled query are released on the null-result path too, because
            // both calls sit in finally.
            _statement.release();
        }
    }
}
