/*
 * Creates and opens the Room database for two tables, item and list. On first open it creates both
 * tables and stores a schema identity hash; on later opens it checks the live columns against the
 * expected ones. The open helper wraps a RoomOpenHelper delegate whose hooks pass create, open and
 * destructive-migration events to any registered callbacks. onOpen stores the opened database and
 * starts the invalidation tracker, which watches both tables. The DAO getters each build one
 * ItemDaoImpl or ListDaoImpl lazily, and clearAllTables empties both tables in one transaction.
 */
package com.bramemex.list.data;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so a DAO published inside the synchronized block is seen fully built by threads
     * that read it on the fast path without locking.
     */
    private volatile ListDao listDao;
    private volatile ItemDao itemDao;

    /**
     * Double-checked lazy creation: the unlocked check returns an existing DAO at once, and the
     * locked re-check stops two threads that both saw null from building two instances.
     */
    @Override // com.bramemex.list.data.AppDatabase
    public ItemDao getItemDao() {
        ItemDao itemDao;
        if (this.itemDao != null) {
            return this.itemDao;
        }
        synchronized (this) {
            if (this.itemDao == null) {
                this.itemDao = new ItemDaoImpl(this);
            }
            // The local copy is read while the lock is held, so the value returned is the one this
            // call saw or set.
            itemDao = this.itemDao;
        }
        return itemDao;
    }

    /**
     * Same double-checked pattern as getItemDao, so each database keeps exactly one ListDaoImpl.
     */
    @Override // com.bramemex.list.data.AppDatabase
    public ListDao getListDao() {
        ListDao listDao;
        if (this.listDao != null) {
            return this.listDao;
        }
        synchronized (this) {
            if (this.listDao == null) {
                this.listDao = new ListDaoImpl(this);
            }
            listDao = this.listDao;
        }
        return listDao;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Registers item and list as the observed tables; the two empty maps mean no shadow tables
        // and no views. The DAOs' LiveData queries name these same table strings.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "item", "list");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The delegate gets version 3; the hash strings after it are compared with the hash stored
        // in room_master_table to tell whether the file's schema matches this code.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes these statements harmless when a table is already present.
                // Only _id is a primary key, and the four NOT NULL columns here must match the
                // not-null flags in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `checked` INTEGER NOT NULL, `due_date` INTEGER, `content_type` INTEGER NOT NULL, `content_type_color` INTEGER NOT NULL, `list_id` INTEGER, `date_created` INTEGER, `date_modified` INTEGER, `reminder_time` INTEGER, `repeat_type` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `list` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `color_id` INTEGER NOT NULL, `secret_flag` INTEGER NOT NULL, `date_created` INTEGER, `date_modified` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the same identity hash that is passed to RoomOpenHelper, so the next open
                // of this file finds a matching hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af6778004b63af26dc3203f9f5eec54c')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `item`");
                _db.execSQL("DROP TABLE IF EXISTS `list`");
                // mCallbacks is null when no callbacks were added. Otherwise every callback hears
                // of the destructive migration after both tables are gone.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised and before the callbacks run,
                // so both already see the open database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Runs after the migration steps and removes any FTS sync triggers left in the
                // file.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected TableInfo for each table and compares it with what
            // TableInfo.read finds. item is checked first, and the first mismatch returns false
            // with an Expected/Found message naming the entity class.
            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsItem = new HashMap<>(11);
                // Arguments are the column name, its type, the not-null flag and the primary-key
                // position (1 for _id, 0 for every other column), with no default value.
                _columnsItem.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsItem.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, 1));
                _columnsItem.put("due_date", new TableInfo.Column("due_date", "INTEGER", false, 0, null, 1));
                _columnsItem.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0, null, 1));
                _columnsItem.put("content_type_color", new TableInfo.Column("content_type_color", "INTEGER", true, 0, null, 1));
                _columnsItem.put("list_id", new TableInfo.Column("list_id", "INTEGER", false, 0, null, 1));
                _columnsItem.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, 1));
                _columnsItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", false, 0, null, 1));
                _columnsItem.put("reminder_time", new TableInfo.Column("reminder_time", "INTEGER", false, 0, null, 1));
                _columnsItem.put("repeat_type", new TableInfo.Column("repeat_type", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesItem = new HashSet<>(0);
                TableInfo _infoItem = new TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem);
                TableInfo _existingItem = TableInfo.read(_db, "item");
                if (!_infoItem.equals(_existingItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "item(com.bramemex.list.model.Item).\n Expected:\n" + _infoItem + "\n Found:\n" + _existingItem);
                }
                HashMap<String, TableInfo.Column> _columnsList = new HashMap<>(6);
                _columnsList.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsList.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsList.put("color_id", new TableInfo.Column("color_id", "INTEGER", true, 0, null, 1));
                _columnsList.put("secret_flag", new TableInfo.Column("secret_flag", "INTEGER", true, 0, null, 1));
                _columnsList.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, 1));
                _columnsList.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysList = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesList = new HashSet<>(0);
                TableInfo _infoList = new TableInfo("list", _columnsList, _foreignKeysList, _indicesList);
                TableInfo _existingList = TableInfo.read(_db, "list");
                if (!_infoList.equals(_existingList)) {
                    return new RoomOpenHelper.ValidationResult(false, "list(com.bramemex.list.model.ListUnit).\n Expected:\n" + _infoList + "\n Found:\n" + _existingList);
                }
                // Both tables matched, so the schema is valid and no message is needed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "af6778004b63af26dc3203f9f5eec54c", "51d8a51c409b3e126ebcc85dad42353c");
        // The framework helper is built from the caller's configuration; the name picks the
        // database file, and RoomOpenHelper as its callback routes create, upgrade and open
        // through the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        config.name(configuration.name);
        config.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(config.build());
    }

    /**
     * Refuses to run on the main thread. Deletes rows from item and then from list but keeps both
     * tables.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `item`");
            _db.execSQL("DELETE FROM `list`");
            super.setTransactionSuccessful();
        } finally {
            // If either delete throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back both deletes.
            super.endTransaction();
        }
    }
}
