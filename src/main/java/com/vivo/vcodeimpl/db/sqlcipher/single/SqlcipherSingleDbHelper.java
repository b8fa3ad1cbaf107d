/*
 * Opens the encrypted database VCodeSingleEvent.db at schema version 5 through SqlCipherUtils. The
 * database holds one table per module, named single_event_ plus the module id, with the columns
 * from columnArgs. onCreate creates no tables. onUpgrade applies each missing schema step in
 * order, and onDowngrade drops every module table. Both open methods return null instead of
 * throwing on SQLException.
 */
package com.vivo.vcodeimpl.db.sqlcipher.single;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.SqlCipherUtils;
import com.vivo.vcodeimpl.db.sqlcipher.base.TableDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import app.util.TextUtil;

@Keep
public final class SqlcipherSingleDbHelper extends TableDbHelper {
    public static final String TAG = RuleUtil.genTag(SqlcipherSingleDbHelper.class);

    public SqlcipherSingleDbHelper() {
        // Version 5 matches the last step in onUpgrade; raising it needs a new step there and a
        // matching change in columnArgs.
        super("VCodeSingleEvent.db", null, 5);
        LogUtil.d(TAG, "db version = 5");
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tableNames = getAllTablesName(db, "single_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String tableName : tableNames) {
            // Adds versionInfo and delay_time (default 0) to every existing table whose name
            // starts with the single_event_ prefix.
            appendColumn(db, tableName, "versionInfo", "TEXT");
            appendColumn(db, tableName, "delay_time",
                    "INTEGER", "0");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new Single DB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards all module tables and their rows; with no such tables it returns
        // without calling onCreate.
        List<String> tableNames = getAllTablesName(db, "single_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String tableName : tableNames) {
            dropTable(db, tableName);
        }
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        LogUtil.d(TAG, "onOpen");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, TextUtil.concatInt(", newVersion: ", newVersion)));
        // The steps use plain if rather than else-if, so an old database goes through every later
        // step; for example, oldVersion 3 runs only the version 4 and 5 steps.
        if (oldVersion < 2) {
            dropDb(db);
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

    @Override
    public String getTableName(String module) {
        // This prefix must match the one the upgrade and downgrade steps search for, or those
        // steps will skip the table.
        return TextUtil.concat("single_event_", module);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            // A null return on SQLException is checked by callers such as trimExpired.
            return SqlCipherUtils.openReadable(mContext, this);
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG);
            return null;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return SqlCipherUtils.openWritable(mContext, this);
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG);
            return null;
        }
    }

    private void upgradeToVersion3(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion3");
        List<String> tableNames = getAllTablesName(db,
                "single_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String tableName : tableNames) {
            appendColumn(db, tableName, "rid", "TEXT");
        }
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tableNames = getAllTablesName(db,
                "single_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String tableName : tableNames) {
            // Existing rows get deleted = 0, so they still match the deleted filter in
            // queryEntities after the upgrade.
            appendColumn(db, tableName, "deleted",
                    "INTEGER", "0");
        }
    }

    @Override
    public LinkedHashMap<String, String> columnArgs() {
        // Insertion order is kept by LinkedHashMap; _id is not listed here. The delay_time default
        // of 0 matches the version 5 upgrade, so new and upgraded tables agree.
        LinkedHashMap<String, String> columnArgs = new LinkedHashMap<>(11);
        columnArgs.put("event_json", "TEXT");
        columnArgs.put("no", "TEXT");
        columnArgs.put("ms", "TEXT");
        columnArgs.put("event_id", "TEXT");
        columnArgs.put("net_limit", "INTEGER");
        columnArgs.put("event_time", "LONG");
        columnArgs.put("size", "LONG");
        columnArgs.put("rid", "TEXT");
        columnArgs.put("deleted", "INTEGER");
        columnArgs.put("versionInfo", "TEXT");
        columnArgs.put("delay_time",
                "INTEGER DEFAULT 0");
        return columnArgs;
    }
}
