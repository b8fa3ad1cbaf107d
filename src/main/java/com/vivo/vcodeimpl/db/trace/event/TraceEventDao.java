/*
 * Stores trace events in per-module SQLite tables and decides what happens after each insert. A
 * successful insert either trims the module's table when the network is down or may start an
 * upload once enough rows are waiting. A failed insert is reported as a discard. countRows
 * enforces the module's maximum row count, first removing rows older than 15 days and then the
 * oldest rows by _id, and reports every removed event id. queryRows reads a batch for upload that
 * is filtered by network type, the deleted flag and each row's delay. One shared instance is
 * reached through the holder class.
 */
package com.vivo.vcodeimpl.db.trace.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.TextUtil;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.db.base.TableHelper;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.db.base.BaseEntityDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.upload2.TraceReporter;

import java.util.ArrayList;
import java.util.List;

import vivo.util.VLog;

/**
 * @Description: the implementation of tracer event dao
 */
public class TraceEventDao extends BaseEntityDao<TraceDbEntity, TableHelper> implements DbStore<TraceDbEntity> {

    public static class SingletonHolder {
        /**
         * The instance is built the first time SingletonHolder is loaded, which the JVM's class
         * initialization guards.
         */
        public static final TraceEventDao INSTANCE = new TraceEventDao();

        public static TraceEventDao getInstance() {
            return INSTANCE;
        }
    }

    public static TraceEventDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public int insertRow(SQLiteDatabase db, String tableName, TraceDbEntity dbEntity) {
        return insertTrace(db, tableName, dbEntity);
    }

    @Override
    public int updateRow(SQLiteDatabase db, String tableName, TraceDbEntity dbEntity) {
        return insertTraceAlt(db, tableName, dbEntity);
    }

    public int insertTraceAlt(SQLiteDatabase db, String tableName, TraceDbEntity traceDbEntity) {
        return 0;
    }

    public int insertTrace(SQLiteDatabase db, String tableName, TraceDbEntity traceDbEntity) {
        // Maps are stored as JSON strings, and deleted is always written as 0 so that queryRows
        // will select the new row.
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", traceDbEntity.getEventId());
        contentValues.put("event_time", traceDbEntity.getEventTime());
        contentValues.put("net_limit", traceDbEntity.getNetLimit());
        contentValues.put("sid", traceDbEntity.getSessionId());
        contentValues.put("setup", traceDbEntity.isSetup() ? 1 : 0);
        contentValues.put("tid", traceDbEntity.getTraceId());
        contentValues.put("params", JsonMapUtils.mapToJsonString(traceDbEntity.getParams()));
        contentValues.put("pierce_params", JsonMapUtils.mapToJsonString(traceDbEntity.getPierceParams()));
        contentValues.put("pre_params", JsonMapUtils.mapToJsonString(traceDbEntity.getPreParams()));
        contentValues.put("size", traceDbEntity.getSize());
        contentValues.put("ms", traceDbEntity.getTimeMs());
        contentValues.put("no", traceDbEntity.getSerialNo());
        contentValues.put("rid", traceDbEntity.getRequestId());
        contentValues.put("deleted", 0);
        contentValues.put("versionInfo", traceDbEntity.getVersionInfo());
        contentValues.put("delay_time", traceDbEntity.getDelayTime());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; handleInsertResult
        // treats any value of 0 or less as a failure.
        return (int) db.insert(tableName, null, contentValues);
    }

    @Override
    public void onRowInserted(SQLiteDatabase db, TraceDbEntity dbEntity, int rowIndex) {
        handleInsertResult(db, dbEntity, rowIndex);
    }

    public void handleInsertResult(SQLiteDatabase db, TraceDbEntity traceDbEntity, int insertRowId) {
        // With no network the row cannot be sent, so the table is trimmed to its limit instead.
        // With a network, an upload may start once the count reaches the threshold.
        if (insertRowId > 0) {
            if (!NetworkUtils.isAvailable(TrackerConfigImpl.sInstance.getContext())) {
                countRows(db, traceDbEntity.getModuleId());
                return;
            }
            maybeUploadTraceData(traceDbEntity.getModuleId());
            return;
        }
        VLog.e(tag, "insert trace error!!!");
        // The failed event is reported to QualityManager as a discard, so it is still accounted
        // for even though it was never stored.
        QualityManager.sInstance.onDiscard(traceDbEntity.getModuleId(), 3, traceDbEntity.getEventId());
    }

    @Override
    public void onRowsDeleted(int delCount) {
    }

    @Override
    public void onTableDeleted(String tableName, int tableRowCount) {
    }

    @Override
    public void uploadTable(String moduleId, boolean isBatch) {
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, isBatch);
    }

    /**
     * @param db             the instance of SQLiteDatabase
     * @param moduleId       the id of module
     * @Description: once the module reaches its max count, delete expired data, then the oldest rows if the table is still full.
     */
    private void countRows(SQLiteDatabase db, String moduleId) {

        int limit;
        int curCount;
        ModuleConfig config;
        TraceDbHelper helper;
        Cursor cursor = null;

        config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(tag, "may delete trace data error, config is null");
            return;
        }

        // The count comes from the inherited count method. If it is below the module's max count,
        // nothing is deleted.
        curCount = count(moduleId);
        // delete expire data;
        limit = config.getModule().getMaxCount();
        if (curCount < limit) {
            return;
        }

        LogUtil.d(tag, "delete expireData!!!");

        helper = (TraceDbHelper) this.helper;
        String tableName = helper.getTableName(moduleId);
        // The cutoff is now minus 15 × 24 × 60 × 60 × 1000 ms, so rows with event_time at or
        // before that moment are treated as expired.
        long overTime = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 15); // 15 days
        LogUtil.d(tag, "delete begin time = " + overTime);

        String[] columns = new String[]{"event_id"};
        String whereClause = "event_time <= ? ";
        String[] whereArgs = new String[]{String.valueOf(overTime)};

        try {
            // The matching event ids are read before the delete with the same clause, so the
            // discard report names exactly the rows that go.
            cursor = db.query(tableName, columns, whereClause, whereArgs, null, null, null);
            String[] overTimeIds = readEventIds(cursor);

            int dels = db.delete(tableName, whereClause, whereArgs);
            if (dels > 0) {
                QualityManager.sInstance.onDiscard(moduleId, 0, overTimeIds);
                // The count is lowered by the rows deleted, so the next check only deletes more
                // rows if the table is still full.
                curCount -= dels;
            }

            limit = config.getModule().getMaxCount();
            if (curCount >= limit) { // db full
                LogUtil.i(tag, "table " + moduleId + " is full! delete more!!!");
                // Deletes the overflow plus a margin of 10% of the max, capped at 100. For
                // example, with max 1000 and 1050 rows left, margin = min(100, 100) = 100, so
                // limit = 1050 − 1000 + 100 = 150 rows. With max 500 and 500 rows, limit = 0 + 50
                // = 50.
                int deleteLimit = Math.min((int) (0.1F * config.getModule().getMaxCount()), 100);
                limit = curCount - config.getModule().getMaxCount() + deleteLimit;

                // Ordering by _id picks the earliest inserted rows, and limit is an int built
                // here, so putting it straight into the SQL text is bounded.
                whereClause = "_id in (select _id from " + tableName
                        + " order by _id limit " + limit + ")";

                // The first cursor is closed before being reassigned; the finally block closes
                // only the second one.
                IoUtil.closeQuietly(cursor);
                cursor = db.query(tableName, columns, whereClause, null, null, null, null);
                String[] overIds = readEventIds(cursor);
                int delCount = db.delete(tableName, whereClause, null);
                if (delCount > 0) {
                    QualityManager.sInstance.onDiscard(moduleId, 0, overIds);
                    curCount -= delCount;
                    LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                }
            }

            // Stores the updated row count for the module in the inherited tableCounts map.
            this.tableCounts.put(moduleId, curCount);
        } catch (Exception e) {
            VLog.e(tag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    private String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // The array is sized to the cursor's row count. Rows with an empty event_id are skipped
        // and leave their slot unfilled at the end.
        String[] overIds = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() <= 0) {
                continue;
            }
            String id = cursor.getString(cursor.getColumnIndex("event_id"));
            if (!TextUtils.isEmpty(id)) {
                overIds[index++] = id;
            }
        }
        return overIds;
    }

    @Override
    public TraceDbHelper createHelper() {
        return new TraceDbHelper();
    }

    @Override
    public void trimExpired(String moduleId) {
        try {
            TraceDbHelper helper = (TraceDbHelper) this.helper;
            // getWritableDatabase returns null on SQLException, and that case is handled here
            // before trimming.
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                VLog.w(tag, "onUploadTraceFail get db null!");
                return;
            }
            countRows(db, moduleId);
        } catch (Exception e) {
            VLog.e(tag, TextUtil.newBuilder("onUploadTraceFail get db error! ").append(e.getMessage()).toString());
        }
    }

    /**
     * @param db        the instance of SQLiteDatabase
     * @param tableName the name of trace table
     * @param moduleId  the id of module
     * @return List<TraceDbEntity>
     * @Description: method to query trace entities under trace table
     */
    @Override
    public List<TraceDbEntity> queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        int networkType;
        ModuleConfig config;
        Cursor cursor = null;
        String[] whereArgs;
        List<TraceDbEntity> traceDbEntities;
        TraceDbEntity traceDbEntity;
        String selection;
        boolean setup;
        try {
            networkType = getNetworkType();
            // getNetworkType returns -1 for any type other than 0 or 1, and in that case no rows
            // are read.
            if (networkType == -1) {
                VLog.e(tag, "cur network unavailable!, query return null!");
                return null;
            }

            config = ConfigManager.getInstance().getOrCreateConfig(moduleId);

            // A row is selected when its net_limit is at most the current type (0 or 1), it is not
            // marked deleted, and at least delay_time ms have passed since event_time. For
            // example, a row 3000 ms old with delay_time 5000 is skipped, while a row with
            // delay_time 0 always passes the delay check.
            selection = "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time";
            whereArgs = new String[]{String.valueOf(networkType), String.valueOf(0), String.valueOf(System.currentTimeMillis())};
            String order = "event_time desc";
            // The newest rows come first, up to the module's upload threshold, or 100 when there
            // is no config.
            String limit = String.valueOf(config == null ? 100 : config.getModule().getUploadThreshold());
            String[] columns = null;
            cursor = db.query(tableName, columns, selection, whereArgs, null, null, order, limit);

            // An empty result, or a null cursor, falls through and returns null rather than an
            // empty list.
            if (cursor != null && cursor.moveToFirst()) {

                LogUtil.d(tag, "query traceEntity, cursor.count = " + cursor.getCount());

                traceDbEntities = new ArrayList<>(cursor.getCount());
                do {
                    traceDbEntity = new TraceDbEntity();
                    traceDbEntity.setModuleId(moduleId);
                    traceDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    traceDbEntity.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
                    traceDbEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    traceDbEntity.setSessionId(cursor.getString(cursor.getColumnIndex("sid")));
                    traceDbEntity.setParams(JsonMapUtils.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                    traceDbEntity.setPierceParams(JsonMapUtils.jsonToMap(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                    traceDbEntity.setSerialNo(cursor.getString(cursor.getColumnIndex("no")));
                    traceDbEntity.setRequestId(cursor.getString(cursor.getColumnIndex("rid")));
                    traceDbEntity.setTimeMs(cursor.getString(cursor.getColumnIndex("ms")));
                    traceDbEntity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    traceDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));

                    // net_limit, tid, pre_params and size are copied only for rows where setup =
                    // 1; other rows leave those fields at the entity's defaults.
                    setup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                    traceDbEntity.setSetup(setup);
                    if (setup) {
                        traceDbEntity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                        traceDbEntity.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                        traceDbEntity.setPreParams(JsonMapUtils.jsonToMap(cursor.getString(cursor.getColumnIndex("pre_params"))));
                        traceDbEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    }
                    traceDbEntities.add(traceDbEntity);
                } while (cursor.moveToNext());
                return traceDbEntities;
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return null;
    }

    @Override
    public void close(String moduleId) {
        super.close(moduleId);
    }

    /**
     * @return 0 or 1 for the current network type, -1 otherwise
     */
    private int getNetworkType() {
        // Only network types 0 and 1 are passed through, and both also serve as the net_limit
        // bound in queryRows.
        Context context = TrackerConfigImpl.sInstance.getContext();
        int netWorkType = com.vivo.vcodecommon.net.NetworkUtils.getNetWorkType(context);
        switch (netWorkType) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * @param moduleId the id of module
     * @Description: check and may upload trace data
     */
    private void maybeUploadTraceData(String moduleId) {

        ModuleConfig config;
        config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(tag, "may upload trace data error, config is null");
            return;
        }

        int count = count(moduleId);
        // Delayed rows are subtracted because queryRows would not return them yet. For example,
        // with 120 rows, 30 of them delayed and a threshold of 100, 90 < 100, so no upload starts.
        count -= this.getDelayedCount(moduleId);

        if (count < config.getModule().getUploadThreshold()) {
            return;
        }
        LogUtil.d(tag, "trigger upload data");
        // The false argument asks TraceReporter for a non-batch upload, the same flag uploadTable
        // passes through as isBatch.
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, false);

    }

}
