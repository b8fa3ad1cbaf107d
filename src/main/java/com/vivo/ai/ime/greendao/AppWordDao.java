package com.vivo.ai.ime.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.entity.SimpleRecord;
import app.database.AppDaoSession;

import i.a.a.a.c_2;
import i.a.a.a_2;
import i.a.a.f_2;

/**
 * Maps SimpleRecord to APP_WORD. Field and column names differ: id goes to _id, title to
 * PACKAGE_NAME, content to APP_NAME.
 */
public class AppWordDao extends a_2 {
    public static final String TABLENAME = "APP_WORD";

    public AppWordDao(i.a.a.c.a_2 config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override // i.a.a.a_2
    public final boolean d() {
        return true;
    }

    @Override // i.a.a.a_2
    public Object a(Cursor cursor, int offset) {
        // Columns are read at offset+0 to offset+2 in Properties order, and a NULL column gives a
        // null field.
        return new SimpleRecord(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override // i.a.a.a_2
    public Object a(Object obj) {
        // A null entity yields a null key rather than an exception.
        Long l;
        SimpleRecord record = (SimpleRecord) obj;
        if (record != null) {
            l = record.id;
        } else {
            l = null;
        }
        return l;
    }

    @Override // i.a.a.a_2
    public Object a(Object obj, long rowId) {
        ((SimpleRecord) obj).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    public static class Properties {
        public static final f_2 Id = new f_2(0, Long.class, "id", true, "_id");
        public static final f_2 PackageName = new f_2(1, String.class, "packageName", false, "PACKAGE_NAME");
        public static final f_2 AppName = new f_2(2, String.class, "appName", false, "APP_NAME");
    }

    @Override // i.a.a.a_2
    public void a(SQLiteStatement stmt, Object entity) {
        SimpleRecord record = (SimpleRecord) entity;
        // Clearing first means a null field stays unbound, and so NULL, instead of keeping the
        // previous row's value. Bind indices are the Properties ordinal plus one.
        stmt.clearBindings();
        Long id = record.id;
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String packageName = record.title;
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        String appName = record.content;
        if (appName != null) {
            stmt.bindString(3, appName);
        }
    }

    public static void createTable(i.a.a.a.b_2 db, boolean ifNotExists) {
        // With ifNotExists the statement does not fail when the table already exists.
        db.a.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"APP_WORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PACKAGE_NAME\" TEXT,\"APP_NAME\" TEXT);");
    }

    @Override // i.a.a.a_2
    public void a(c_2 stmt, Object entity) {
        SimpleRecord record = (SimpleRecord) entity;
        // Same bindings as the SQLiteStatement overload, applied through stmt.a.
        stmt.a();
        Long id = record.id;
        if (id != null) {
            stmt.a.bindLong(1, id.longValue());
        }
        String packageName = record.title;
        if (packageName != null) {
            stmt.a.bindString(2, packageName);
        }
        String appName = record.content;
        if (appName != null) {
            stmt.a.bindString(3, appName);
        }
    }

    @Override // i.a.a.a_2
    public Object b(Cursor cursor, int offset) {
        // A NULL key column gives a null key.
        if (cursor.isNull(offset + 0)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(offset + 0));
    }
}
