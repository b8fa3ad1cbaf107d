/*
 * Provides a shared base for SQLCipher-backed open helpers that keep one table per module inside a
 * single database file. Subclasses supply the column set, the table naming and how databases are
 * opened. createTable drops and rebuilds a table from an autoincrement _id key followed by the
 * columns from columnArgs, in map order. The query helpers read sqlite_master or run COUNT(*), and
 * they turn a null database or a caught exception into null, 0 or false instead of throwing. The
 * context and the database file path come from the tracker configuration singleton at
 * construction, so it must already hold a context.
 */
package com.vivo.vcodeimpl.db.sqlcipher.base;

import android.content.Context;
import android.database.Cursor;

import app.util.TextUtil;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import vivo.util.VLog;

public abstract class TableDbHelper extends SQLiteOpenHelper {
    public static final String TAG = RuleUtil.genTag(TableDbHelper.class);
    /**
     * Path of this helper's database file as resolved by the context; deleteDatabase removes it
     * and belowMemThreshold compares its length with the usable space on its volume.
     */
    public File mDatabaseFile;
    public Context mContext;

    /**
     * Column name to SQL type pairs that createTable appends after _id; the LinkedHashMap keeps
     * insertion order in the CREATE statement, and an empty map makes createTable only drop the
     * table.
     */
    public abstract LinkedHashMap<String, String> columnArgs();

    public abstract SQLiteDatabase getReadableDatabase();

    /**
     * Maps a module id to the name of that module's table inside this database file.
     */
    public abstract String getTableName(String moduleId);

    public abstract SQLiteDatabase getWritableDatabase();

    @Override
    public abstract void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion);

    public TableDbHelper(String dbName , int version) {

        this(dbName, null, version);
    }

    public TableDbHelper(String dbName, SQLiteDatabase.CursorFactory factory , int version) {
        // The context is read from the configuration singleton rather than passed in, so it must
        // be set before any helper is constructed.
        super(TrackerConfigImpl.sInstance.getContext(), dbName, factory, version);
        mContext = TrackerConfigImpl.sInstance.getContext();
        this.mDatabaseFile = mContext.getDatabasePath(dbName);
    }

    /**
     * No tables are made here; they are built later through createTable with names from
     * getTableName, so a new database starts with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void createTable(SQLiteDatabase database, String tableName) {
        LogUtil.d(TAG, "createTable: " + tableName);
        // Dropping first discards any existing rows, so the following CREATE TABLE IF NOT EXISTS
        // always builds the table fresh with the current columns.
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
        LinkedHashMap<String, String> columnArgs = columnArgs();
        if (!columnArgs.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = columnArgs.entrySet().iterator();
            StringBuilder sb = getDefaultSqlBuilder(tableName);
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                // The comma separates each column from the _id definition or from the previous
                // column.
                sb.append(",");
                sb.append(next.getKey());
                sb.append(" ");
                sb.append(next.getValue());
            }
            sb.append(");");
            database.execSQL(sb.toString());
        }
    }

    /**
     * Returns the names of all tables starting with the prefix, an empty list if tables exist but
     * none match, or null when the database is null, has no tables at all, or the query throws;
     * callers must check for null.
     */
    public List<String> getAllTablesName(SQLiteDatabase database, String startsWithWhat) {
        Cursor cursor = null;
        if (database == null) {
            return null;
        }
        try {
            cursor = database.rawQuery("select name from sqlite_master where type ='table'", null);
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    if (string.startsWith(startsWithWhat)) {
                        arrayList.add(string);
                    }
                }
                return arrayList;
            }
            IoUtil.closeQuietly(cursor);
            return null;
        } catch (Exception e) {
            VLog.e(TAG, "getAllTablesName error " + e.getMessage());
            return null;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Counts every row; a null database, an empty result or a query error such as a missing table
     * all give 0, so 0 alone does not tell an empty table from a failure.
     */
    public int getTableCount(SQLiteDatabase database, String tableName) {
        if (database == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            VLog.e(TAG, "get count error from " + tableName + ", " + e.getMessage());
            return 0;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Counts only rows with a positive delay_time; errors and a null database give 0 as in
     * getTableCount.
     */
    public int getTableReguCount(SQLiteDatabase database, String tableName) {
        if (database == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName + " WHERE " + "delay_time" + " > 0", null);
            if (cursor == null || !cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            VLog.e(TAG, "get reguCount error from " + tableName + ", " + e.getMessage());
            return 0;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * The trimmed name is passed as a bound argument, so surrounding whitespace is ignored and the
     * name needs no quoting.
     */
    public boolean isTableExist(SQLiteDatabase database, String tableName) {
        if (tableName == null) {
            return false;
        }
        if (database == null) {
            return false;
        }
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?", new String[]{tableName.trim()});
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                exists = true;
            }
            return exists;
        } catch (Exception e) {
            VLog.e(TAG, "isTableExist error " + e.getMessage());
            return false;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Errors are logged and swallowed, so a caller such as dropDb carries on with the next table.
     */
    public void dropTable(SQLiteDatabase database, String tableName) {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
            LogUtil.d(TAG, "DROP TABLE " + tableName);
        } catch (Exception e) {
            VLog.e(TAG, TextUtil.newBuilder("dropTable error ").append(e.getMessage()).toString());
        }
    }

    /**
     * A failure, for example when the column already exists, is logged and ignored so later
     * upgrade steps still run.
     */
    public void appendColumn(SQLiteDatabase database, String tableName, String columnName, String columnType) {
        try {
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
        } catch (Exception e) {
            VLog.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * defaultValue is placed in the SQL text without quotes, so a text default must bring its own;
     * existing rows read this default for the new column.
     */
    public void appendColumn(SQLiteDatabase database, String tableName, String columnName, String columnType, String defaultValue) {
        try {
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defaultValue);
        } catch (Exception e) {
            VLog.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * Drops every table except sqlite_sequence, which SQLite keeps for AUTOINCREMENT; unlike the
     * other helpers, an exception from the query itself propagates, while failures of single drops
     * are swallowed by dropTable.
     */
    public void dropDb(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            LogUtil.i(TAG, "dropDb " + getClass().getName());
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dropTable(database, cursor.getString(0));
                }
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }

    }

    private StringBuilder getDefaultSqlBuilder(String tableName) {
        StringBuilder sb = new StringBuilder(TextUtil.concat("CREATE TABLE IF NOT EXISTS ", tableName, "("));
        TextUtil.appendThree(sb, "_id", " ", "INTEGER PRIMARY KEY AUTOINCREMENT");
        return sb;
    }

    /**
     * close runs before the file is deleted so no open connection is left on it; failures in
     * either step are ignored.
     */
    public void deleteDatabase() {
        try {
            close();
        } catch (Exception e) {
        }
        try {
            this.mDatabaseFile.delete();
        } catch (Exception e2) {
        }
    }

    /**
     * Returns true when the file does not exist or the usable space on its volume is at least the
     * file's current size; for example a 4 MB database with 10 MB usable gives true, with 3 MB
     * usable false.
     */
    public boolean belowMemThreshold() {
        return !this.mDatabaseFile.exists() || this.mDatabaseFile.getUsableSpace() >= this.mDatabaseFile.length();
    }
}
