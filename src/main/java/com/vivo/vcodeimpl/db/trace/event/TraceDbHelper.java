/*
 * Names one SQLite table per module, each prefixed "trace_event_", and gives the column schema
 * those tables use. The schema version passed to the base class is 5, and onUpgrade migrates older
 * databases through each later version in turn by adding columns to every existing trace table.
 * The database accessors return null instead of throwing when SQLite fails, so callers must check
 * for null.
 */
package com.vivo.vcodeimpl.db.trace.event;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.util.TextUtil;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.base.TableHelper;

import java.util.LinkedHashMap;
import java.util.List;

public final class TraceDbHelper extends TableHelper {

    public static final String TAG = RuleUtil.genTag(TraceDbHelper.class);

    public TraceDbHelper() {
        // The third argument is the schema version; raising it makes onUpgrade run, and each new
        // version needs a matching step there.
        super("VCodeTraceEvent.db", null, 5);
    }

    @Override
    public String getTableName(String db) {
        // The argument is the module id, not a database: module "42" maps to table
        // "trace_event_42".
        return TextUtil.concat("trace_event_", db);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // An SQLException is logged and turned into a null result, so a caller such as trimExpired
        // must check for null before using the database.
        try {
            return super.getReadableDatabase();
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG);
            return null;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG);
            return null;
        }
    }

    @Override
    public LinkedHashMap<String, String> getColumns() {
        // LinkedHashMap keeps the columns in the order they are put. rid, deleted, versionInfo and
        // delay_time are the same columns the upgrade steps add, so new tables and migrated tables
        // end up with the same columns.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(15);
        columns.put("event_id", "TEXT NOT NULL");
        columns.put("tid", "TEXT");
        columns.put("sid", "TEXT");
        columns.put("params", "TEXT");
        columns.put("pierce_params", "TEXT");
        columns.put("pre_params", "TEXT");
        columns.put("net_limit", "INTEGER");
        columns.put("setup", "INTEGER");
        columns.put("size", "LONG");
        columns.put("no", "TEXT");
        columns.put("ms", "TEXT");
        columns.put("event_time", "LONG NOT NULL");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER");
        columns.put("versionInfo", "TEXT");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        return columns;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "Creating new TraceDB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every trace table is dropped, and onCreate, which only logs, runs only when at least one
        // table was found.
        List<String> tables = queryTableNames(db, "trace_event_");

        if (tables != null && tables.size() != 0) {
            for (String table : tables) {
                dropTable(db, table);
            }
            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, TextUtil.concatInt(", newVersion: ", newVersion)));
        // The checks are cumulative rather than exclusive, so every step above the old version
        // runs in order; for example, oldVersion 3 runs the version-4 step and then the version-5
        // step.
        if (oldVersion < 2) {
            dropAllTables(db);
        }
        if (oldVersion < 3) {
            upgradeToVersion3(db);
        }
        if (oldVersion < 4) {
            upgradeToVersion4(db);
        }
        if (oldVersion < 5) {
            upgradeToVersion5(db);
        }
    }

    /**
     * 数据库增加一列用于缓存requestId
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion3");
        List<String> moduleIds = queryTableNames(db, "trace_event_");

        if (moduleIds == null || moduleIds.size() == 0) {
            return;
        }
        for (String tableName: moduleIds) {
            addColumn(db, tableName, "rid", "TEXT");
        }

    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> moduleIds = queryTableNames(db, "trace_event_");

        if (moduleIds == null || moduleIds.size() == 0) {
            return;
        }
        for (String tableName: moduleIds) {
            // Rows that already exist get deleted = 0, which matches the "deleted = 0" filter in
            // TraceEventDao.queryRows, so they can still be uploaded.
            addColumnWithDefault(db, tableName, "deleted", "INTEGER", "0");
        }

    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> moduleIds = queryTableNames(db, "trace_event_");

        if (moduleIds == null || moduleIds.size() == 0) {
            return;
        }
        for (String tableName: moduleIds) {
            addColumn(db, tableName, "versionInfo", "TEXT");
            // The default of 0 means migrated rows pass the delay check in queryRows straight
            // away.
            addColumnWithDefault(db, tableName, "delay_time", "INTEGER", "0");
        }

    }

}
