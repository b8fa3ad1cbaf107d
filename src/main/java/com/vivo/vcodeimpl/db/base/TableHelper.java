/*
 * An SQLiteOpenHelper base whose onCreate and onUpgrade do nothing, so module tables are created
 * on demand through createTable rather than when the database file is created. Subclasses give the
 * table name for a module and the column definitions, and every table built here starts with an
 * _id INTEGER PRIMARY KEY AUTOINCREMENT column. The existence, counting and listing helpers go
 * through sqlite_master or COUNT(*), log any error and then return false, 0 or null.
 */
package com.vivo.vcodeimpl.db.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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

import vivo.util.VLog;

/**
 * 表格帮助类的基类，提供了建表、删表、加列、计数等操作的方法
 */
public abstract class TableHelper extends SQLiteOpenHelper {

    public static final String TAG = RuleUtil.genTag(TableHelper.class);

    /**
     * Path Android uses for the database of this name; resolving it does not open or create the
     * file.
     */
    public File databaseFile;

    public Context context;

    public TableHelper(String name, int version) {
        this(name, null, version);
    }

    /**
     * Takes the context from TrackerConfigImpl, so that context must be set before any helper is
     * constructed.
     */
    public TableHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(TrackerConfigImpl.sInstance.getContext(), name, factory, version);
        context = TrackerConfigImpl.sInstance.getContext();
        databaseFile = context.getDatabasePath(name);
    }

    public abstract String getTableName(String moduleId);

    /**
     * Keys are column names and values their type clauses; the map's insertion order is the column
     * order after _id.
     */
    public abstract LinkedHashMap<String, String> getColumns();

    /**
     * Left empty so a new database file starts with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Left empty, so raising the version leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void dropTable(SQLiteDatabase db, String tableName) {
        try {
            // The name is concatenated because SQL identifiers cannot be bound as parameters.
            String sql = "DROP TABLE IF EXISTS " + tableName;
            db.execSQL(sql);
            LogUtil.d(TAG, "DROP TABLE " + tableName);
        } catch (Exception e) {
            VLog.e(TAG, "dropTable error " + e.getMessage());
        }
    }

    /**
     * sqlite_sequence is skipped because SQLite keeps AUTOINCREMENT state there and does not allow
     * dropping it. A failing query propagates, but the cursor is still closed.
     */
    public void dropAllTables(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            LogUtil.i(TAG, "dropDb " + getClass().getName());
            cursor = db.rawQuery("SELECT name FROM sqlite_master "
                    + "WHERE type ='table' AND name != 'sqlite_sequence'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dropTable(db, cursor.getString(0));
                }
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    public void createTable(SQLiteDatabase db, String tableName) {
        LogUtil.d(TAG, "createTable: " + tableName);
        // An existing table and its rows are dropped first; BaseEntityDao calls this only after
        // isTableExist returned false.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
        LinkedHashMap<String, String> columns = getColumns();

        // With no columns the method returns after the drop, so the table is left absent.
        if (columns.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = columns.entrySet().iterator();
        StringBuilder sqlStr = buildCreateTableSql(tableName);
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            sqlStr.append(",");
            sqlStr.append(next.getKey());
            sqlStr.append(" ");
            sqlStr.append(next.getValue());
        }
        // Example: columns {event_id: TEXT, deleted: INTEGER} produce "CREATE TABLE IF NOT EXISTS
        // t(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_id TEXT,deleted INTEGER);".
        sqlStr.append(");");
        db.execSQL(sqlStr.toString());
    }

    private StringBuilder buildCreateTableSql(String tableName) {
        StringBuilder sqlStr = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + "(");
        sqlStr.append("_id").append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT");
        return sqlStr;
    }

    /**
     * SQLite rejects adding a column that already exists; here that error is logged and ignored.
     */
    public void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try {
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType;
            db.execSQL(sql);
        } catch (Exception e) {
            VLog.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * defaultValue is inserted verbatim into the SQL, so a text default must carry its own quotes.
     */
    public void addColumnWithDefault(SQLiteDatabase db, String tableName, String columnName, String columnType,
                                     String defaultValue) {
        try {
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT "
                    + defaultValue;
            db.execSQL(sql);
        } catch (Exception e) {
            VLog.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * False for a null name, a null database or a query error; the name is trimmed before it is
     * compared.
     */
    public boolean isTableExist(SQLiteDatabase db, String tableName) {
        if (tableName == null) {
            return false;
        }
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        boolean exist = false;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            // COUNT(*) always returns one row, so a single moveToNext is enough.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exist = true;
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "isTableExist error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return exist;
    }

    /**
     * Counts every row, including rows only flagged deleted = 1.
     */
    public int getRowCount(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) FROM " + tableName;
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            VLog.e(TAG, "get count error from " + tableName + ", " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return 0;
    }

    public int getDelayedRowCount(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            // Requires a delay_time column; if the table lacks it, the error is logged and 0 is
            // returned.
            String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE delay_time > 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            VLog.e(TAG, "get reguCount error from " + tableName + ", " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Returns null for a null database, no tables or an error, and an empty list when tables exist
     * but none start with the prefix.
     */
    public List<String> queryTableNames(SQLiteDatabase db, String moduleIdPrefix) {
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String sql = "select name from sqlite_master where type ='table'";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                List<String> names = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    if (tableName.startsWith(moduleIdPrefix)) {
                        names.add(tableName);
                    }
                }
                return names;
            }
        } catch (Exception e) {
            VLog.e(TAG, "getAllTablesName error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return null;
    }
}
