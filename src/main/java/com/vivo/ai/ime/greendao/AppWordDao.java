/*
 * greenDAO mapping between SimpleRecord and the APP_WORD table, which has three columns. The same
 * column order (_id, PACKAGE_NAME, APP_NAME) is used by the readEntity cursor offsets 0 to 2, the
 * bind indexes 1 to 3, the Properties ordinals and createTable. The record's title field holds the
 * package name and its content field holds the app name. Ids come from AUTOINCREMENT and are
 * written back after insert.
 */
package com.vivo.ai.ime.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.entity.SimpleRecord;
import app.database.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppWordDao extends AbstractDao<SimpleRecord, Long> {
    public static final String TABLENAME = "APP_WORD";

    public AppWordDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public SimpleRecord readEntity(Cursor cursor, int offset) {
        // Offsets are relative to the cursor position greenDAO passes in. NULL columns become null
        // rather than 0 or an empty string.
        return new SimpleRecord(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Long getKey(SimpleRecord record) {
        Long l;
        if (record != null) {
            l = record.id;
        } else {
            l = null;
        }
        return l;
    }

    @Override
    public boolean hasKey(SimpleRecord record) {
        // Unlike getKey, this dereferences the record, so it needs a non-null record.
        return record.id != null;
    }

    @Override
    public void readEntity(Cursor cursor, SimpleRecord record, int offset) {
        record.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        record.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        record.content = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public Long updateKeyAfterInsert(SimpleRecord entity, long rowId) {
        // Writes the generated row id into the record so that later updates and deletes target the
        // same row.
        entity.id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    public static class Properties {
        /**
         * Each ordinal equals the cursor offset and is one less than the bind index; only Id is
         * marked as the primary key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public static final Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, SimpleRecord record) {
        // Null fields are skipped below, so clearing first makes them bind as SQL NULL instead of
        // keeping values from the previous record on a reused statement.
        stmt.clearBindings();
        Long id = record.id;
        // A null id stays unbound, so the insert stores NULL and SQLite assigns the next
        // AUTOINCREMENT id.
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

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeated
        // calls do not fail on an existing table.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"APP_WORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PACKAGE_NAME\" TEXT,\"APP_NAME\" TEXT);");
    }

    @Override
    public void bindValues(DatabaseStatement stmt, SimpleRecord record) {
        // Same bindings as the SQLiteStatement overload.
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key is returned as null rather than the 0 that getLong would give.
        if (cursor.isNull(offset + 0)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(offset + 0));
    }
}
