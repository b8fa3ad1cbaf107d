/*
 * Defines the trace event database at schema version 5, whose tables are named trace_event_
 * followed by a module id and share one column set. Upgrades run as cumulative steps keyed on the
 * old version, each adding columns to every existing trace_event_ table, while a downgrade drops
 * those tables instead. Databases are opened through SqlCipherUtils, and an SQLException during
 * opening is logged and turned into a null result that callers must handle.
 */
package com.vivo.vcodeimpl.db.sqlcipher.c;

import app.util.TextUtil;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.SqlCipherUtils;
import com.vivo.vcodeimpl.db.sqlcipher.base.TableDbHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public final class TraceDbHelper extends TableDbHelper {
    public static final String TAG = RuleUtil.genTag(TraceDbHelper.class);

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.d(TAG, "Creating new TraceDB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Rather than removing columns, every trace_event_ table is dropped and its events lost;
        // with no such tables the method does nothing, not even the onCreate call.
        List<String> allTablesName = getAllTablesName(database, "trace_event_");
        if (allTablesName != null && allTablesName.size() != 0) {
            Iterator<String> iterator = allTablesName.iterator();
            while (iterator.hasNext()) {
                dropTable(database, iterator.next());
            }
            onCreate(database);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", Integer.valueOf(oldVersion), TextUtil.concatInt(", newVersion: ", newVersion)));
        // These are separate ifs, not else-ifs, so every step from the old version upward runs in
        // order; oldVersion 3 runs upgradeToVersion4 then upgradeToVersion5, and with oldVersion 1
        // dropDb removes all tables first so the later steps find nothing to alter.
        if (oldVersion < 2) {
            dropDb(database);
        }
        if (oldVersion < 3) {
            upgradeToVersion3(database);
        }
        if (oldVersion < 4) {
            upgradeToVersion4(database);
        }
        if (oldVersion < 5) {
            upgradeToVersion5(database);
        }
    }

    /**
     * Existing tables gain rid here; tables built later get it from columnArgs.
     */
    private void upgradeToVersion3(SQLiteDatabase database) {
        LogUtil.d(TAG, "upgradeToVersion3");
        List<String> allTablesName = getAllTablesName(database, "trace_event_");
        if (allTablesName != null && allTablesName.size() != 0) {
            for (String tableName : allTablesName) {
                appendColumn(database, tableName, "rid", "TEXT");
            }
        }
    }

    /**
     * The default 0 gives existing rows the value of deleted that queryEntities selects on.
     */
    private void upgradeToVersion4(SQLiteDatabase database) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> allTablesName = getAllTablesName(database, "trace_event_");
        if (allTablesName != null && allTablesName.size() != 0) {
            for (String tableName : allTablesName) {
                appendColumn(database, tableName, "deleted", "INTEGER", "0");
            }
        }
    }

    /**
     * delay_time defaults to 0 so existing rows always pass the delay condition in the DAO query
     * and are left out of getTableReguCount.
     */
    private void upgradeToVersion5(SQLiteDatabase database) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> allTablesName = getAllTablesName(database, "trace_event_");
        if (allTablesName != null && allTablesName.size() != 0) {
            for (String tableName : allTablesName) {
                appendColumn(database, tableName, "versionInfo", "TEXT");
                appendColumn(database, tableName, "delay_time", "INTEGER", "0");
            }
        }
    }

    @Override
    public LinkedHashMap<String, String> columnArgs() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(15);
        linkedHashMap.put("event_id", "TEXT NOT NULL");
        linkedHashMap.put("tid", "TEXT");
        linkedHashMap.put("sid", "TEXT");
        linkedHashMap.put("params", "TEXT");
        linkedHashMap.put("pierce_params", "TEXT");
        linkedHashMap.put("pre_params", "TEXT");
        linkedHashMap.put("net_limit", "INTEGER");
        linkedHashMap.put("setup", "INTEGER");
        linkedHashMap.put("size", "LONG");
        linkedHashMap.put("no", "TEXT");
        linkedHashMap.put("ms", "TEXT");
        linkedHashMap.put("event_time", "LONG NOT NULL");
        linkedHashMap.put("rid", "TEXT");
        linkedHashMap.put("deleted", "INTEGER");
        linkedHashMap.put("versionInfo", "TEXT");
        linkedHashMap.put("delay_time", "INTEGER DEFAULT 0");
        return linkedHashMap;
    }

    public TraceDbHelper() {
        // Database file name and schema version 5; raising the version needs a matching step in
        // onUpgrade.
        super("VCodeTraceEvent.db", null, 5);
        LogUtil.d(TAG, "db version = 5");
    }

    @Override
    public String getTableName(String moduleId) {
        return TextUtil.concat("trace_event_", moduleId);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        try {
            return SqlCipherUtils.openReadable(this.mContext, this);
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG);
            return null;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            return SqlCipherUtils.openWritable(this.mContext, this);
        } catch (SQLException e) {
            TextUtil.logVlogError("SQLException: ", e, TAG);
            return null;
        }
    }
}
