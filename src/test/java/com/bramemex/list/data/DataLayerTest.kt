/*
 * Tests the Room database that AppDatabase opens and that the repositories read from. One test
 * opens a fresh "list.db" and checks its version and tables. The other writes a version-1 file by
 * hand with raw SQLite and lets Room migrate it to version 3. It then reads the old rows back
 * through ListRepository and ItemRepository.
 */
package com.bramemex.list.data

import android.database.sqlite.SQLiteDatabase
import android.content.Context
import kotlinx.coroutines.runBlocking
import com.bramemex.list.AppReset
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The database layer, through the repositories the way BasicApp hands them out. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @get:Rule
    val reset = AppReset()

    @Test
    fun opensListDbAtVersion3WithItsTables() {
        val db = AppDatabase.getDatabase(context)
        val sqlite = db.openHelper.writableDatabase
        assertEquals(3, sqlite.version)
        assertEquals(context.getDatabasePath("list.db").path, sqlite.path)
        // Cursor rows are read until moveToNext fails, where generateSequence stops at the null.
        // use() closes the cursor.
        val tables = sqlite.query("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        // containsAll lets SQLite's and Android's own tables, such as sqlite_sequence, be present
        // as well.
        assertEquals(true, tables.containsAll(listOf("item", "list", "room_master_table")))
    }

    @Test
    fun version1DatabaseMigratesToVersion3AndKeepsItsRows() = runBlocking {
        // The file must exist before AppDatabase.getDatabase opens it. openOrCreateDatabase does
        // not create a missing directory, hence mkdirs.
        val file = context.getDatabasePath("list.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE list(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, color_id INTEGER, secret_flag INTEGER, date_created INTEGER, date_modified INTEGER)")
            v1.execSQL("CREATE TABLE item(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, checked INTEGER, due_date INTEGER, content_type INTEGER, content_type_color INTEGER, list_id INTEGER, date_created INTEGER, date_modified INTEGER)")
            v1.execSQL("INSERT INTO list(_id, title, color_id, secret_flag) VALUES (5, 'Old list', NULL, 1)")
            v1.execSQL("INSERT INTO item(_id, title, checked, list_id) VALUES (9, 'old item', NULL, 5)")
            // Writes the schema version that Room compares with 3, so opening runs the migrations.
            v1.version = 1
        }
        val db = AppDatabase.getDatabase(context)
        val list = ListRepository.getInstance(db).getListNoLive(5)!!
        assertEquals("Old list", list.title)
        // The migration turns the NULL color_id into 7 and secret_flag 1 into true. The NULL
        // checked becomes false, and repeatType is 0.
        assertEquals(7, list.colorId)
        assertEquals(true, list.isSecretFlag)
        val item = ItemRepository.getInstance(db).getItemNoLive(9)!!
        assertEquals("old item", item.title)
        assertEquals(false, item.checked)
        assertEquals(0, item.repeatType)
        assertEquals(3, db.openHelper.writableDatabase.version)
    }
}
