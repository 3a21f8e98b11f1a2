/*
 * Room database over the list and item entities at schema version 3, kept as one process-wide
 * instance that getDatabase creates lazily under a lock. Opening an older file runs the migrations
 * in order: 1→2 adds two item columns, and 2→3 rebuilds both tables so several columns become NOT
 * NULL. checkpointWal and closeDatabase act on the stored instance, so getDatabase must have run
 * first.
 */
package com.bramemex.list.data

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import app.model.Item
import app.model.ListUnit

@Database(entities = [ListUnit::class, Item::class], version=3, exportSchema = true)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getListDao(): ListDao

    abstract fun getItemDao(): ItemDao



    companion object {
        // For Singleton instantiation
        @Volatile private var instance: AppDatabase? = null

        /**
         * The check-and-build runs entirely inside the lock, so concurrent first callers share one
         * instance; after closeDatabase clears it, the next call builds a new one.
         */
        fun getDatabase(context: Context): AppDatabase {
            return synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The added columns are nullable with no default, so existing rows get NULL in
                // both.
                db.execSQL("ALTER TABLE item ADD reminder_time INTEGER")
                db.execSQL("ALTER TABLE item ADD repeat_type INTEGER")
            }
        }


        /**
         * SQLite's ALTER TABLE cannot add NOT NULL to existing columns, so each table is copied
         * into a new table with the constraints, the old one is dropped and the copy is renamed;
         * Room then checks the result against the entities, so this DDL has to match them.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {

                Log.d("logList", "Room migration start" )


                //create temp tables
                db.execSQL("CREATE TABLE list_temp(_id INTEGER primary key autoincrement,title TEXT,color_id INTEGER NOT NULL,secret_flag INTEGER NOT NULL,date_created INTEGER,date_modified INTEGER)")

                db.execSQL("CREATE TABLE item_temp(_id INTEGER primary key autoincrement,title TEXT,checked INTEGER NOT NULL,due_date INTEGER,content_type INTEGER NOT NULL,content_type_color INTEGER NOT NULL,list_id INTEGER,date_created INTEGER,date_modified INTEGER, reminder_time INTEGER,repeat_type INTEGER  NOT NULL)")

                Log.d("logList", "Room migration 1" )

                //move data
                db.execSQL("INSERT INTO list_temp (_id, title, color_id, secret_flag, date_created, date_modified) " +
                        "SELECT _id, title, IFNULL(color_id, 7), IFNULL(secret_flag, 0), date_created, date_modified " +
                        "FROM list")

                // IFNULL supplies values for NULLs headed into NOT NULL columns, e.g. an item
                // whose repeat_type is still NULL from the 1→2 step is copied with 0; list rows
                // get the same treatment above, with color_id falling back to 7.
                db.execSQL("INSERT INTO item_temp (_id, title, checked, due_date, content_type, content_type_color, list_id, date_created, date_modified, reminder_time, repeat_type) " +
                        "SELECT _id, title, IFNULL(checked, 0), due_date, IFNULL(content_type, 0), IFNULL(content_type_color, 0), list_id, date_created, date_modified, reminder_time, IFNULL(repeat_type, 0) " +
                        "FROM item")

                Log.d("logList", "Room migration 2" )

                //drop previous tables
                db.execSQL("DROP TABLE list")
                // The originals are dropped only after both copies finish, and the renames then
                // restore the table names the entities expect.
                db.execSQL("DROP TABLE item")

                Log.d("logList", "Room migration 3" )

                //rename temp tables
                db.execSQL("ALTER TABLE list_temp RENAME TO list")
                db.execSQL("ALTER TABLE item_temp RENAME TO item")

                Log.d("logList", "Room migration end" )
            }
        }

        /**
         * With no destructive fallback, a file at a version these migrations cannot reach makes
         * Room throw on open instead of wiping data.
         */
        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, "list.db")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .build()
        }


        /**
         * A full checkpoint returns a row whose first column is 1 when a reader or writer blocked
         * it; that case throws. A NullPointerException occurs if getDatabase was never called.
         */
        fun checkpointWal() {
            instance!!.query(SimpleSQLiteQuery("pragma wal_checkpoint(full)")).use { cursor ->
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) == 1) {
                        throw java.lang.RuntimeException("Checkpoint was blocked from completing")
                    }
                }
            }
            Log.d("logList", "pragma wal_checkpoint(full)" )
        }


        /**
         * Clearing the reference makes the next getDatabase reopen the file; like checkpointWal,
         * this needs an existing instance.
         */
        fun closeDatabase() {
            if (instance!!.isOpen) {
                instance!!.close()
            }
            instance = null
            Log.d("logList", "db null" )
        }
    }
}
