package com.bramemex.list.data;

import androidx.room.g_2;
import androidx.room.j;
import androidx.room.l;
import androidx.room.t.f_2;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Both DAO fields are volatile so the unlocked read in the getters sees a fully built object,
     * not one still being constructed.
     */
    private volatile ListDao listDao;
    private volatile ItemDao itemDao;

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
            itemDao = this.itemDao;
        }
        return itemDao;
    }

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
    protected g_2 e() {
        return new g_2(this, new HashMap(0), new HashMap(0), "item", "list");
    }

    @Override
    protected d.q.a.c_2 a(androidx.room.a configuration) {
        l openHelper = new l(configuration, new l.a(3) {
            @Override // androidx.room.l.a
            public void a(d.q.a.b _db) {
                _db.a("CREATE TABLE IF NOT EXISTS `item` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `checked` INTEGER NOT NULL, `due_date` INTEGER, `content_type` INTEGER NOT NULL, `content_type_color` INTEGER NOT NULL, `list_id` INTEGER, `date_created` INTEGER, `date_modified` INTEGER, `reminder_time` INTEGER, `repeat_type` INTEGER NOT NULL)");
                _db.a("CREATE TABLE IF NOT EXISTS `list` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `color_id` INTEGER NOT NULL, `secret_flag` INTEGER NOT NULL, `date_created` INTEGER, `date_modified` INTEGER)");
                _db.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af6778004b63af26dc3203f9f5eec54c')");
            }

            @Override // androidx.room.l.a
            public void b(d.q.a.b _db) {
                _db.a("DROP TABLE IF EXISTS `item`");
                _db.a("DROP TABLE IF EXISTS `list`");
                if (AppDatabase_Impl.this.h != null) {
                    int _size = AppDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j.b) AppDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override // androidx.room.l.a
            protected void c(d.q.a.b _db) {
                if (AppDatabase_Impl.this.h != null) {
                    int _size = AppDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j.b) AppDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override // androidx.room.l.a
            public void d(d.q.a.b _db) {
                AppDatabase_Impl.this.a_4 = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.h != null) {
                    int _size = AppDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j.b) AppDatabase_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            @Override // androidx.room.l.a
            public void e(d.q.a.b _db) {
            }

            @Override // androidx.room.l.a
            public void f(d.q.a.b _db) {
                androidx.room.t.c_2.a(_db);
            }

            @Override // androidx.room.l.a
            protected l.b g(d.q.a.b _db) {
                // The third argument is true exactly for the columns declared NOT NULL in the
                // CREATE statement, and the fourth is 1 only for the primary key `_id`. Both must
                // change with that statement. The map size, 11, is the column count.
                HashMap<String, f_2.a> _columnsItem = new HashMap<>(11);
                _columnsItem.put("_id", new f_2.a("_id", "INTEGER", false, 1, null, 1));
                _columnsItem.put("title", new f_2.a("title", "TEXT", false, 0, null, 1));
                _columnsItem.put("checked", new f_2.a("checked", "INTEGER", true, 0, null, 1));
                _columnsItem.put("due_date", new f_2.a("due_date", "INTEGER", false, 0, null, 1));
                _columnsItem.put("content_type", new f_2.a("content_type", "INTEGER", true, 0, null, 1));
                _columnsItem.put("content_type_color", new f_2.a("content_type_color", "INTEGER", true, 0, null, 1));
                _columnsItem.put("list_id", new f_2.a("list_id", "INTEGER", false, 0, null, 1));
                _columnsItem.put("date_created", new f_2.a("date_created", "INTEGER", false, 0, null, 1));
                _columnsItem.put("date_modified", new f_2.a("date_modified", "INTEGER", false, 0, null, 1));
                _columnsItem.put("reminder_time", new f_2.a("reminder_time", "INTEGER", false, 0, null, 1));
                _columnsItem.put("repeat_type", new f_2.a("repeat_type", "INTEGER", true, 0, null, 1));
                HashSet<f_2.b> _foreignKeysItem = new HashSet<>(0);
                HashSet<f_2.d_2> _indicesItem = new HashSet<>(0);
                f_2 _infoItem = new f_2("item", _columnsItem, _foreignKeysItem, _indicesItem);
                f_2 _existingItem = f_2.a(_db, "item");
                if (!_infoItem.equals(_existingItem)) {
                    return new l.b(false, "item(com.bramemex.list.model.Item).\n Expected:\n" + _infoItem + "\n Found:\n" + _existingItem);
                }
                HashMap<String, f_2.a> _columnsList = new HashMap<>(6);
                _columnsList.put("_id", new f_2.a("_id", "INTEGER", false, 1, null, 1));
                _columnsList.put("title", new f_2.a("title", "TEXT", false, 0, null, 1));
                _columnsList.put("color_id", new f_2.a("color_id", "INTEGER", true, 0, null, 1));
                _columnsList.put("secret_flag", new f_2.a("secret_flag", "INTEGER", true, 0, null, 1));
                _columnsList.put("date_created", new f_2.a("date_created", "INTEGER", false, 0, null, 1));
                _columnsList.put("date_modified", new f_2.a("date_modified", "INTEGER", false, 0, null, 1));
                HashSet<f_2.b> _foreignKeysList = new HashSet<>(0);
                HashSet<f_2.d_2> _indicesList = new HashSet<>(0);
                f_2 _infoList = new f_2("list", _columnsList, _foreignKeysList, _indicesList);
                f_2 _existingList = f_2.a(_db, "list");
                if (!_infoList.equals(_existingList)) {
                    return new l.b(false, "list(com.bramemex.list.model.ListUnit).\n Expected:\n" + _infoList + "\n Found:\n" + _existingList);
                }
                // Reached only when both tables match.
                return new l.b(true, null);
            }
        }, "af6778004b63af26dc3203f9f5eec54c", "51d8a51c409b3e126ebcc85dad42353c");
        d.q.a.c_2.b.a config = d.q.a.c_2.b.a(configuration.b);
        config.a(configuration.c);
        config.a(openHelper);
        return configuration.a.a(config.a());
    }
}
