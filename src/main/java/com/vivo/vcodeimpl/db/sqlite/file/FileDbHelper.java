/*
 * Opens the VCodeFileEvent.db SQLite database at schema version 5, where each module has its own
 * table named file_event_ plus the module id. onCreate only logs, so no tables are made when the
 * file is created; getColumns supplies the column layout. Upgrades run step by step based on the
 * old version, and a downgrade drops every file_event_ table. The readable and writable getters
 * return null instead of throwing SQLException, so callers must check for null.
 */
package com.vivo.vcodeimpl.db.sqlite.file;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.base.TableHelper;

import java.util.LinkedHashMap;
import java.util.List;

import app.util.TextUtil;

/**
 * 管理文件事件表的数据库
 */
public final class FileDbHelper extends TableHelper {
    /**
     * 日志TAG
     */
    public static final String TAG4 = RuleUtil.genTag(FileDbHelper.class);

    public FileDbHelper() {
        super("VCodeFileEvent.db", null, 5);
        LogUtil.d(TAG4, "FileDBHelper 5");
    }

    @Override
    public String getTableName(String moduleId) {
        return TextUtil.concat("file_event_", moduleId);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            return super.getReadableDatabase();
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG4);
            return null;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG4);
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG4, "create new File DB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only tables with the file_event_ prefix are dropped; when none are found, onCreate is
        // not called either.
        List<String> names = queryTableNames(db, "file_event_");
        if (names == null || names.size() == 0) {
            return;
        }
        for (String name : names) {
            dropTable(db, name);
        }
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtil.d(TAG4, "onOpen");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG4, StringUtil.concat("onUpgrade oldVersion :", oldVersion, TextUtil.concatInt(", newVersion: ", newVersion)));
        // The steps add up rather than exclude each other: a version 3 database runs only
        // upgradeToVersion4 and upgradeToVersion5, while a version 1 database first has all its
        // tables dropped and then goes through both column steps.
        if (oldVersion < 2) {
            dropAllTables(db);
        }
        if (oldVersion < 4) {
            upgradeToVersion4(db);
        }
        if (oldVersion < 5) {
            upgradeToVersion5(db);
        }
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG4, "upgradeToVersion4");
        List<String> names = queryTableNames(db, "file_event_");
        if (names == null || names.size() == 0) return;
        for (String name : names) {
            // Existing rows get 0, which matches the DEFAULT 0 that getColumns declares for
            // deleted, so old rows count as not deleted.
            addColumnWithDefault(db, name, "deleted", "INTEGER", "0");
        }
    }

    /**
     * file_event_ 表新加delay_time字段
     * file_event_ 表新加params字段
     */
    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG4, "upgradeToVersion5");
        List<String> names = queryTableNames(db, "file_event_");
        if (names == null || names.size() == 0) return;
        for (String name : names) {
            addColumnWithDefault(db, name, "delay_time", "INTEGER", "0");
            addColumn(db, name, "params", "TEXT");
        }
    }

    @Override
    public LinkedHashMap<String, String> getColumns() {
        // LinkedHashMap keeps insertion order, so the columns come out in this order. file_id is
        // UNIQUE, so inserting a second row with the same file_id makes db.insert fail.
        LinkedHashMap<String, String> it = new LinkedHashMap<>(8);
        it.put("event_id", "TEXT");
        it.put("url", "TEXT");
        it.put("start_time", "LONG");
        it.put("file_retry", "INTEGER DEFAULT 0");
        it.put("file_id", "TEXT UNIQUE");
        it.put("delay_time", "INTEGER DEFAULT 0");
        it.put("params", "TEXT");
        it.put("deleted", "INTEGER DEFAULT 0");
        return it;
    }
}
