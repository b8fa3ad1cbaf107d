/*
 * Defines the SQLCipher helper for the file-event database, version 5, which keeps one table per
 * module whose name starts with "file_event_". The column layout is given as an ordered map, and
 * upgrades add columns to every existing module table in steps. Opening goes through
 * SqlCipherUtils so that the stored passphrase is applied, and null is returned when the database
 * cannot be opened.
 */
package com.vivo.vcodeimpl.db.sqlcipher.file;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.SqlCipherUtils;
import com.vivo.vcodeimpl.db.sqlcipher.base.TableDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import vivo.util.VLog;

public final class FileDbHelper extends TableDbHelper {
    public static final String tag = RuleUtil.genTag(FileDbHelper.class);

    public FileDbHelper() {
        // Version 5 matches the last step in onUpgrade; raising it needs a matching upgrade step.
        super("VCodeFileEvent.db", null, 5);
        LogUtil.d(tag, "FileDBHelper 5");
    }


    @Override
    public String getTableName(String moduleId) {
        return "file_event_" + moduleId;
    }

    @Override
    public LinkedHashMap<String, String> columnArgs() {
        LinkedHashMap<String, String> columnArgs = new LinkedHashMap<>(8);
        columnArgs.put("event_id", "TEXT");
        columnArgs.put("url", "TEXT");
        columnArgs.put("start_time", "LONG");
        columnArgs.put("file_retry", "INTEGER DEFAULT 0");
        columnArgs.put("file_id", "TEXT UNIQUE");
        columnArgs.put("delay_time", "INTEGER DEFAULT 0");
        columnArgs.put("params", "TEXT");
        columnArgs.put("deleted", "INTEGER DEFAULT 0");
        return columnArgs;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.d(tag, "create new File DB");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(tag, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        if (oldVersion < 2) {
            dropDb(db);
        }
        if (oldVersion < 4) {
            upgradeToVersion4(db);
        }
        if (oldVersion < 5) {
            upgradeToVersion5(db);
        }
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> fileTableList = getAllTablesName(db, "file_event_");
        if (fileTableList == null || fileTableList.size() == 0) {
            return;
        }
        for (String tableName : fileTableList) {
            dropTable(db, tableName);
        }
        onCreate(db);
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion4");
        List<String> fileTableList = getAllTablesName(db, "file_event_");
        if (fileTableList == null || fileTableList.size() == 0) {
            return;
        }
        for (String tableName : fileTableList) {
            String deleted = "deleted";
            // Adds "deleted" with a default of 0, matching the column definition in columnArgs.
            appendColumn(db, tableName, deleted, "INTEGER", "0");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion5");
        List<String> fileTableList = getAllTablesName(db, "file_event_");
        if (fileTableList == null || fileTableList.size() == 0) {
            return;
        }
        for (String tableName : fileTableList) {
            String delayTime = "delay_time";
            appendColumn(db, tableName, delayTime, "INTEGER", "0");
            // Adds "params" with no default value, unlike "delay_time".
            appendColumn(db, tableName, "params", "TEXT");
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            return SqlCipherUtils.openReadable(mContext, this);
        } catch (android.database.SQLException e) {
            VLog.e(tag, "SQLException: " + e);
            return null;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return SqlCipherUtils.openWritable(mContext, this);
        } catch (android.database.SQLException e) {
            VLog.e(tag, "SQLException: " + e);
            return null;
        }
    }
}
