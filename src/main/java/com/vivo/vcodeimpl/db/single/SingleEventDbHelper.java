/*
 * Opens VCodeSingleEvent.db at schema version 5, where each module keeps its events in its own
 * table named single_event_ plus the module id. The database getters swallow SQLException and
 * return null, so callers must null-check. Migrations find the tables by that name prefix.
 * onUpgrade applies cumulative column additions per version step, while onDowngrade drops every
 * module table. getColumns declares the full current column set that rows written by
 * SingleEventDao rely on.
 */
package com.vivo.vcodeimpl.db.single;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.util.TextUtil;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.base.TableHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class SingleEventDbHelper extends TableHelper {
    /**
     * Must stay in step with the highest version handled in onUpgrade. Raising it without a
     * matching step leaves existing tables without the new columns.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "VCodeSingleEvent.db";
    public static final String TAG = RuleUtil.genTag(SingleEventDbHelper.class);

    public SingleEventDbHelper() {
        super(DATABASE_NAME, null, DATABASE_VERSION);
        LogUtil.d(TAG, "db version = 5");
    }

    /**
     * Module ids are concatenated as-is, so two modules share a table only if their ids are equal.
     */
    @Override
    public String getTableName(String moduleId) {
        return TextUtil.concat("single_event_", moduleId);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase result = null;
        try {
            result = super.getReadableDatabase();
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG);
        }
        return result;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase result = null;
        try {
            result = super.getWritableDatabase();
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG);
        }
        return result;
    }

    /**
     * Only logs. The per-module tables are created lazily rather than here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new Single DB");
    }

    /**
     * Drops every single_event_ table found, losing all stored events, because older code cannot
     * read a newer schema. If no such tables exist, nothing happens.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List tables = queryTableNames(db, "single_event_");
        if (tables != null && tables.size() != 0) {
            Iterator iterator = tables.iterator();

            while (iterator.hasNext()) {
                String tableName = (String) iterator.next();
                dropTable(db, tableName);
            }
            onCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtil.d(TAG, "onOpen");
    }

    /**
     * Each step checks oldVersion on its own, so upgrades chain. For example, from version 3, both
     * addDeletedColumn and addVersionAndDelayColumns run, and from version 4, only the last one.
     * Below version 2, all tables are dropped before the column steps run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", Integer.valueOf(oldVersion), TextUtil.concatInt(", newVersion: ", newVersion)));
        if (oldVersion < 2) {
            dropAllTables(db);
        }

        if (3 > oldVersion) {
            addRidColumn(db);
        }

        if (4 > oldVersion) {
            addDeletedColumn(db);
        }

        if (5 > oldVersion) {
            addVersionAndDelayColumns(db);
        }

    }

    private void addRidColumn(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion3");
        List<String> tables = queryTableNames(db, "single_event_");
        if (tables != null && tables.size() != 0) {
            Iterator iterator = tables.iterator();

            while (iterator.hasNext()) {
                String table = (String) iterator.next();
                addColumn(db, table, "rid", "TEXT");
            }
        }
    }

    private void addDeletedColumn(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tables = queryTableNames(db, "single_event_");
        if (tables != null && tables.size() != 0) {
            Iterator iterator = tables.iterator();

            while (iterator.hasNext()) {
                String table = (String) iterator.next();
                // The default 0 marks existing rows as not deleted, so queryRows, which filters on
                // deleted = 0, still returns them after the upgrade.
                addColumnWithDefault(db, table, "deleted", "INTEGER", "0");
            }
        }
    }

    private void addVersionAndDelayColumns(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tables = queryTableNames(db, "single_event_");
        if (tables != null && tables.size() != 0) {
            Iterator iterator = tables.iterator();

            while (iterator.hasNext()) {
                String table = (String) iterator.next();
                addColumn(db, table, "versionInfo", "TEXT");
                // The default 0 gives old rows no delay, so they stay eligible for upload right
                // away.
                addColumnWithDefault(db, table, "delay_time", "INTEGER", "0");
            }
        }
    }

    /**
     * Column order is kept by LinkedHashMap. The 11 entries match the 11 values written by
     * SingleEventDao.insertRow, and delay_time carries its default in the type string.
     */
    @Override
    public LinkedHashMap<String, String> getColumns() {
        LinkedHashMap columnsMap = new LinkedHashMap(11);
        columnsMap.put("event_json", "TEXT");
        columnsMap.put("no", "TEXT");
        columnsMap.put("ms", "TEXT");
        columnsMap.put("event_id", "TEXT");
        columnsMap.put("net_limit", "INTEGER");
        columnsMap.put("event_time", "LONG");
        columnsMap.put("size", "LONG");
        columnsMap.put("rid", "TEXT");
        columnsMap.put("deleted", "INTEGER");
        columnsMap.put("versionInfo", "TEXT");
        columnsMap.put("delay_time", "INTEGER DEFAULT 0");
        return columnsMap;
    }
}
