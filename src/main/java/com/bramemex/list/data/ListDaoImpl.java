/*
 * Maps rows of the list table to and from ListUnit objects through Room for one RoomDatabase.
 * Writes go through three statement adapters built in the constructor: insert-or-replace, delete
 * by id and update by id. Each write call runs in its own transaction. One-shot reads bind their
 * arguments, run a cursor and map its columns to objects by name. The observe methods return
 * LiveData from the database's invalidation tracker, which re-runs the same bound query whenever a
 * watched table changes. Summary queries add countItems, read from the item table, to each list
 * row.
 */
package com.bramemex.list.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.model.ListUnit;
import app.model.ListUnitWithCount;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every one-shot query follows the same order: build and bind sql, call database.assertNotSuspendingTransaction(), run the
 * query, then close the cursor and call sql.release() in finally. Both of those happen even when reading
 * a row throws.
 */
public final class ListDaoImpl implements ListDao {
    /**
     * The database every adapter and query runs against; AppDatabase_Impl creates one ListDaoImpl
     * per database.
     */
    private final RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter<ListUnit> insertAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter<ListUnit> deleteAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter<ListUnit> updateAdapter;

    /**
     * Each adapter gets its SQL from createQuery and binds a ListUnit into it by 1-based position.
     * Those positions must follow the column order written in that SQL.
     */
    public ListDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new androidx.room.EntityInsertionAdapter<ListUnit>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ListUnit value) {
                // Nullable fields bind NULL explicitly. A null id lets AUTOINCREMENT pick a new
                // _id.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId().longValue());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                // color_id and secret_flag are NOT NULL columns fed from primitives, so they
                // always get a value. The flag is stored as 1 or 0.
                statement.bindLong(3, value.getColorId());
                statement.bindLong(4, value.isSecretFlag() ? 1L : 0L);
                if (value.getDateCreated() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getDateCreated().longValue());
                }
                if (value.getDateModified() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getDateModified().longValue());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a ListUnit whose id already exists removes the old row and
                // writes this one in its place, instead of failing.
                return "INSERT OR REPLACE INTO `list` (`_id`,`title`,`color_id`,`secret_flag`,`date_created`,`date_modified`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ListUnit>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ListUnit value) {
                // Only the id is bound. A null id binds NULL, and `_id = NULL` is never true in
                // SQL, so nothing is deleted and no error is raised.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId().longValue());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `list` WHERE `_id` = ?";
            }
        };
        // Binds seven values: the six columns in table order, then the id for the WHERE clause.
        // Because _id is also in SET with the same value, the row keeps its id.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ListUnit>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ListUnit value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId().longValue());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                statement.bindLong(3, value.getColorId());
                statement.bindLong(4, value.isSecretFlag() ? 1L : 0L);
                if (value.getDateCreated() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getDateCreated().longValue());
                }
                if (value.getDateModified() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getDateModified().longValue());
                }
                // The id is bound again for the WHERE clause.
                if (value.getId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.getId().longValue());
                }
            }

            @Override
            public String createQuery() {
                // Example: a ListUnit with id 5 rewrites every column of row 5, and with no row 5
                // nothing changes. OR ABORT makes a constraint failure throw and end the
                // statement.
                return "UPDATE OR ABORT `list` SET `_id` = ?,`title` = ?,`color_id` = ?,`secret_flag` = ?,`date_created` = ?,`date_modified` = ? WHERE `_id` = ?";
            }
        };
    }

    /**
     * The delete runs in its own transaction; if handle throws, setTransactionSuccessful is
     * skipped and endTransaction in finally rolls back.
     */
    @Override // com.bramemex.list.data.ListDao
    public void deleteList(ListUnit list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the row id SQLite gives the written row: a new AUTOINCREMENT id when the ListUnit's
     * id is null, otherwise that id. Example: inserting id 3 over an existing row 3 replaces the
     * row and returns 3.
     */
    @Override // com.bramemex.list.data.ListDao
    public long insertList(ListUnit list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long _result = this.insertAdapter.insertAndReturnId(list);
            this.database.setTransactionSuccessful();
            // The id is returned from inside try, but endTransaction in finally still runs first
            // and commits because the transaction was marked successful.
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Counts lists whose secret_flag equals the argument, bound as 1 or 0.
     */
    @Override // com.bramemex.list.data.ListDao
    public long countListsBySecret(boolean secretFlag) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT COUNT(_id) FROM list WHERE secret_flag = ?", 1);
        sql.bindLong(1, secretFlag ? 1L : 0L);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.database, sql, false, null);
        try {
            // COUNT always yields one row, so the 0 fallback applies only if the cursor comes back
            // empty.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Any exception from handle leaves the transaction unmarked, so endTransaction rolls it back.
     * The method gives no sign of whether a row matched.
     */
    @Override // com.bramemex.list.data.ListDao
    public void updateList(ListUnit list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every list with its countItems. The LiveData re-queries whenever list or item
     * changes.
     */
    @Override // com.bramemex.list.data.ListDao
    public LiveData<List<ListUnitWithCount>> observeListSummaries() {
        // For each list row, countItems counts items whose list_id equals that row's _id, with
        // checked = 0 and content_type = 0. Example: a list holding four items, one checked and
        // one of content_type 2, gets 2. A list with no items gets 0.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT *, (SELECT COUNT(_id) from item WHERE list_id = L._id AND checked = 0 AND content_type = 0) AS countItems FROM list L", 0);
        // Both tables are watched because countItems reads item; a change to either re-runs
        // call(). The false flag means the query does not run inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"item", "list"}, false, new Callable<List<ListUnitWithCount>>() {
            @Override // java.util.concurrent.Callable
            public List<ListUnitWithCount> call() {
                Long _tmpId;
                Long _tmpDateCreated;
                Long _tmpDateModified;
                // Unlike the one-shot reads, call() neither asserts the transaction state nor
                // releases sql, because the same bound query runs again on every refresh.
                Cursor _cursor = androidx.room.util.DBUtil.query(ListDaoImpl.this.database, sql, false, null);
                try {
                    // Indexes are looked up by name, so the column order of SELECT * does not
                    // matter. A missing column throws rather than reading the wrong one.
                    int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfColorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color_id");
                    int _cursorIndexOfSecretFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secret_flag");
                    int _cursorIndexOfDateCreated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    int _cursorIndexOfCountItems = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countItems");
                    // getCount presizes the list; an empty table yields an empty list, never null.
                    List<ListUnitWithCount> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Nullable integer columns are checked with isNull first, because getLong
                        // returns 0 for NULL and would lose the difference between absent and
                        // zero. getString already gives null for a NULL title.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                        }
                        String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        int _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
                        // Any nonzero stored value reads as true.
                        boolean _tmpSecretFlag = _cursor.getInt(_cursorIndexOfSecretFlag) != 0;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            _tmpDateCreated = Long.valueOf(_cursor.getLong(_cursorIndexOfDateCreated));
                        }
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = Long.valueOf(_cursor.getLong(_cursorIndexOfDateModified));
                        }
                        // COUNT never yields NULL, so countItems is read straight into a primitive
                        // long.
                        long _tmpCountItems = _cursor.getLong(_cursorIndexOfCountItems);
                        _result.add(new ListUnitWithCount(_tmpId, _tmpTitle, _tmpColorId, _tmpSecretFlag, _tmpDateCreated, _tmpDateModified, _tmpCountItems));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Runs only when the Callable itself is finalized, since the bound query must
                // outlive the many call() runs.
                sql.release();
            }
        });
    }

    /**
     * Like observeListSummaries but filtered by secret_flag. The flag is bound once, so observing
     * the other value needs a new call and a new LiveData.
     */
    @Override // com.bramemex.list.data.ListDao
    public LiveData<List<ListUnitWithCount>> observeListSummariesBySecret(boolean secretFlag) {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT *, (SELECT COUNT(_id) from item WHERE list_id = L._id AND checked = 0 AND content_type = 0) AS countItems FROM list L WHERE secret_flag = ?", 1);
        sql.bindLong(1, secretFlag ? 1L : 0L);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"item", "list"}, false, new Callable<List<ListUnitWithCount>>() {
            @Override // java.util.concurrent.Callable
            public List<ListUnitWithCount> call() {
                Long _tmpId;
                Long _tmpDateCreated;
                Long _tmpDateModified;
                Cursor _cursor = androidx.room.util.DBUtil.query(ListDaoImpl.this.database, sql, false, null);
                try {
                    int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfColorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color_id");
                    int _cursorIndexOfSecretFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secret_flag");
                    int _cursorIndexOfDateCreated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    int _cursorIndexOfCountItems = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countItems");
                    List<ListUnitWithCount> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                        }
                        String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        int _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
                        boolean _tmpSecretFlag = _cursor.getInt(_cursorIndexOfSecretFlag) != 0;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            _tmpDateCreated = Long.valueOf(_cursor.getLong(_cursorIndexOfDateCreated));
                        }
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = Long.valueOf(_cursor.getLong(_cursorIndexOfDateModified));
                        }
                        long _tmpCountItems = _cursor.getLong(_cursorIndexOfCountItems);
                        _result.add(new ListUnitWithCount(_tmpId, _tmpTitle, _tmpColorId, _tmpSecretFlag, _tmpDateCreated, _tmpDateModified, _tmpCountItems));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                sql.release();
            }
        });
    }

    /**
     * Returns every row of list; there is no ORDER BY, so row order is whatever SQLite returns.
     */
    @Override // com.bramemex.list.data.ListDao
    public List<ListUnit> getAllLists() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from list", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.database, sql, false, null);
        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfColorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color_id");
            int _cursorIndexOfSecretFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secret_flag");
            int _cursorIndexOfDateCreated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            List<ListUnit> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Same null handling as in the LiveData readers, written as ternaries.
                Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                int _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
                boolean _tmpSecretFlag = _cursor.getInt(_cursorIndexOfSecretFlag) != 0;
                Long _tmpDateCreated = _cursor.isNull(_cursorIndexOfDateCreated) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateCreated));
                Long _tmpDateModified = _cursor.isNull(_cursorIndexOfDateModified) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateModified));
                _result.add(new ListUnit(_tmpId, _tmpTitle, _tmpColorId, _tmpSecretFlag, _tmpDateCreated, _tmpDateModified));
            }
            return _result;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Returns the list with this _id, or null when there is none. _id is the primary key, so at
     * most one row can match.
     */
    @Override // com.bramemex.list.data.ListDao
    public ListUnit getList(long listId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from list WHERE _id = ?", 1);
        sql.bindLong(1, listId);
        this.database.assertNotSuspendingTransaction();
        ListUnit _result = null;
        Cursor _cursor = androidx.room.util.DBUtil.query(this.database, sql, false, null);
        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfColorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color_id");
            int _cursorIndexOfSecretFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secret_flag");
            int _cursorIndexOfDateCreated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            // moveToFirst is false for an unknown id, which leaves _result null.
            if (_cursor.moveToFirst()) {
                Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                int _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
                boolean _tmpSecretFlag = _cursor.getInt(_cursorIndexOfSecretFlag) != 0;
                Long _tmpDateCreated = _cursor.isNull(_cursorIndexOfDateCreated) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateCreated));
                Long _tmpDateModified = _cursor.isNull(_cursorIndexOfDateModified) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateModified));
                _result = new ListUnit(_tmpId, _tmpTitle, _tmpColorId, _tmpSecretFlag, _tmpDateCreated, _tmpDateModified);
            }
            return _result;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Counts every row: _id is an INTEGER PRIMARY KEY and cannot be NULL, so COUNT(_id) equals the
     * row count.
     */
    @Override // com.bramemex.list.data.ListDao
    public long countLists() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT COUNT(_id) FROM list", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.database, sql, false, null);
        try {
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Returns 0 or 1 for this id, which makes it usable as an existence check without mapping a
     * row.
     */
    @Override // com.bramemex.list.data.ListDao
    public long countList(long listId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT COUNT(_id) FROM list WHERE _id = ?", 1);
        sql.bindLong(1, listId);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.database, sql, false, null);
        try {
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Returns all lists with the given flag, mapped the same way as getAllLists; an empty list if
     * none match.
     */
    @Override // com.bramemex.list.data.ListDao
    public List<ListUnit> getListsBySecret(boolean secretFlag) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from list WHERE secret_flag = ?", 1);
        sql.bindLong(1, secretFlag ? 1L : 0L);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.database, sql, false, null);
        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfColorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color_id");
            int _cursorIndexOfSecretFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secret_flag");
            int _cursorIndexOfDateCreated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            List<ListUnit> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                int _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
                boolean _tmpSecretFlag = _cursor.getInt(_cursorIndexOfSecretFlag) != 0;
                Long _tmpDateCreated = _cursor.isNull(_cursorIndexOfDateCreated) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateCreated));
                Long _tmpDateModified = _cursor.isNull(_cursorIndexOfDateModified) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateModified));
                _result.add(new ListUnit(_tmpId, _tmpTitle, _tmpColorId, _tmpSecretFlag, _tmpDateCreated, _tmpDateModified));
            }
            return _result;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Returns one list with the given flag, or null when none exists.
     */
    @Override // com.bramemex.list.data.ListDao
    public ListUnit getFirstList(boolean secretFlag) {
        // Without ORDER BY, SQLite decides which matching row comes first.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from list  WHERE secret_flag = ? LIMIT 1", 1);
        sql.bindLong(1, secretFlag ? 1L : 0L);
        this.database.assertNotSuspendingTransaction();
        ListUnit _result = null;
        Cursor _cursor = androidx.room.util.DBUtil.query(this.database, sql, false, null);
        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfColorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color_id");
            int _cursorIndexOfSecretFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secret_flag");
            int _cursorIndexOfDateCreated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
            int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            if (_cursor.moveToFirst()) {
                Long _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                int _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
                boolean _tmpSecretFlag = _cursor.getInt(_cursorIndexOfSecretFlag) != 0;
                Long _tmpDateCreated = _cursor.isNull(_cursorIndexOfDateCreated) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateCreated));
                Long _tmpDateModified = _cursor.isNull(_cursorIndexOfDateModified) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDateModified));
                _result = new ListUnit(_tmpId, _tmpTitle, _tmpColorId, _tmpSecretFlag, _tmpDateCreated, _tmpDateModified);
            }
            return _result;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Watches only the list table, so item changes do not re-run it. The LiveData emits null while
     * no row has this id, including after the row is deleted.
     */
    @Override // com.bramemex.list.data.ListDao
    public LiveData<ListUnit> observeList(long listId) {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from list WHERE _id = ?", 1);
        sql.bindLong(1, listId);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"list"}, false, new Callable<ListUnit>() {
            @Override // java.util.concurrent.Callable
            public ListUnit call() {
                Long _tmpId;
                Long _tmpDateCreated;
                Long _tmpDateModified;
                ListUnit _result = null;
                Cursor _cursor = androidx.room.util.DBUtil.query(ListDaoImpl.this.database, sql, false, null);
                try {
                    int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfColorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color_id");
                    int _cursorIndexOfSecretFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secret_flag");
                    int _cursorIndexOfDateCreated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    int _cursorIndexOfDateModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                        }
                        String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        int _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
                        boolean _tmpSecretFlag = _cursor.getInt(_cursorIndexOfSecretFlag) != 0;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmpDateCreated = null;
                        } else {
                            _tmpDateCreated = Long.valueOf(_cursor.getLong(_cursorIndexOfDateCreated));
                        }
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmpDateModified = null;
                        } else {
                            _tmpDateModified = Long.valueOf(_cursor.getLong(_cursorIndexOfDateModified));
                        }
                        _result = new ListUnit(_tmpId, _tmpTitle, _tmpColorId, _tmpSecretFlag, _tmpDateCreated, _tmpDateModified);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                sql.release();
            }
        });
    }
}
