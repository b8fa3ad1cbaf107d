/*
 * Stores and trims single (one-at-a-time) tracking events in per-module SQLite tables, and decides
 * when to ask SingleEventReporter to upload them. After each insert, onRowInserted branches on
 * connectivity. Offline, maybeDeleteExpireData caps the table by first dropping rows older than 15
 * days and then the lowest-_id rows, reporting every discarded event_id to QualityManager. Online,
 * triggerUploadIfFull starts an upload once enough non-delayed rows are waiting. queryRows reads
 * back the upload batch for the current network. The per-module row counts in tableCounts and
 * delayedCounts are refreshed after trimming so later size checks see the new totals.
 */
package com.vivo.vcodeimpl.db.single;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.db.base.BaseEntityDao;
import com.vivo.vcodeimpl.db.base.TableHelper;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.single.SingleEventReporter;

import java.util.ArrayList;
import java.util.List;

import vivo.util.VLog;

public final class SingleEventDao extends BaseEntityDao<SingleDbEntity, TableHelper> implements DbStore<SingleDbEntity> {


    public static SingleEventDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Collapses the value from NetworkUtils to 0, 1 or -1, where -1 is any other value. queryRows
     * treats -1 as "no usable network" and compares the 0/1 value against each row's net_limit.
     */
    private int getNetworkType() {
        int netType = NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext());
        switch (netType) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Runs only when the table holds at least singleMaxCount rows. Event ids are read before each
     * delete because the rows are gone afterwards and QualityManager needs the ids. Any exception
     * is logged and swallowed, so the caches may stay unchanged.
     */
    private void maybeDeleteExpireData(SQLiteDatabase db, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(tag, "may delete single data error, config is null");
            return;
        }
        int tableCount = count(moduleId);
        //数据库小于条数直接return
        if (tableCount < config.getModule().getSingleMaxCount()) {
            return;
        }
        LogUtil.d(tag, "delete expireData!!!");
        String tableName = ((SingleEventDbHelper) this.helper).getTableName(moduleId);
        // rows older than 15 days
        long timeLimit = System.currentTimeMillis() - 1296000000L;
        Cursor qd = null;
        int delCount;
        try {
            qd = db.query(tableName, new String[]{"event_id"}, "event_time <= ? ", new String[]{String.valueOf(timeLimit)}, null, null, null);
            String[] mids = this.collectEventIds(qd);
            delCount = db.delete(tableName, "event_time <= ? ", new String[]{String.valueOf(timeLimit)});
            if (delCount > 0) {
                QualityManager.sInstance.onDiscard(moduleId, 0, mids);
                tableCount -= delCount;
            }

            // The extra margin of min(10% of max, 100) leaves headroom so the next insert does not
            // immediately trigger another trim. With max 500 and 520 rows left, 520 - 500 +
            // min(50, 100) = 70 rows go. With max 2000, the margin is capped at 100.
            if (tableCount >= config.getModule().getSingleMaxCount()) {
                LogUtil.i(tag, "table " + moduleId + " is full! delete more!!!");
                int reduceCount = tableCount - config.getModule().getSingleMaxCount() + Math.min((int) ((float) config.getModule().getSingleMaxCount() * 0.1F), 100);
                // Deletes the rows with the lowest _id values, which are normally the oldest
                // inserted.
                String whereArgs = "_id in (select _id from " + tableName + " order by _id limit " + reduceCount + ")";
                // Closes the first cursor before the variable is reused, otherwise it would leak.
                IoUtil.closeQuietly(qd);
                qd = db.query(tableName, new String[]{"event_id"}, whereArgs, null, null, null, null);
                mids = this.collectEventIds(qd);
                delCount = db.delete(tableName, whereArgs, null);
                if (delCount > 0) {
                    QualityManager.sInstance.onDiscard(moduleId, 0, mids);
                    tableCount -= delCount;
                    LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + tableCount + " query =" + qd.getCount());
                }
            }

            this.tableCounts.put(moduleId, tableCount);
            this.delayedCounts.put(moduleId, this.countDelayedRows(db, moduleId));
        } catch (Exception e) {
            VLog.e(tag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(qd);
        }
    }

    @Override
    public void onRowInserted(SQLiteDatabase db, SingleDbEntity data, int result) {
        // insertRow returns the SQLite row id, and -1 on failure, so a non-positive result means
        // the row was not stored.
        if (result > 0) {
            if (!NetworkUtils.isAvailable(TrackerConfigImpl.sInstance.getContext())) {
                this.maybeDeleteExpireData(db, data.getModuleId());
            } else {
                this.triggerUploadIfFull(data.getModuleId());
            }
        } else {
            VLog.e(tag, "insert single error!!!");
            // The event is reported as discarded with code 3 because it never reached the table.
            QualityManager.sInstance.onDiscard(data.getModuleId(), 3, new String[]{data.getEventId()});
        }
    }

    @Override
    public void onRowsDeleted(int row) {
    }

    @Override
    public void onTableDeleted(String moduleId, int rowCount) {
    }

    @Override
    public void close(String moduleId) {
        super.close(moduleId);
    }

    /**
     * Rows still inside their delay window are subtracted because queryRows would not return them
     * anyway. For example, with 120 rows, 30 delayed and an upload count of 100, only 90 are
     * ready, so no upload starts.
     */
    private void triggerUploadIfFull(String moduleId) {
        //未超过单条上报数据库数量限制，无需提前立即上传
        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(tag, "may upload single data error, config is null");
            return;
        }
        if (this.count(moduleId) - this.getDelayedCount(moduleId) < config.getModule().getSingleUploadCount()) {
            return;
        }
        LogUtil.d(tag, "trigger upload data");
        SingleEventReporter.getInstance().reportSingleDataFromDB(moduleId, false);
    }

    /**
     * The array is sized to the cursor's row count, but rows with an empty event_id are skipped.
     * Their slots are left null at the end of the array.
     */
    private String[] collectEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            String[] ids = new String[cursor.getCount()];
            int i = 0;

            while (cursor.moveToNext()) {
                if (cursor.getColumnCount() > 0) {
                    String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                    if (!TextUtils.isEmpty(eventId)) {
                        ids[i] = eventId;
                        i++;
                    }
                }
            }

            return ids;
        }
    }

    /**
     * The column set here must match getColumns in SingleEventDbHelper. The event name is stored
     * in the event_json column, and every new row starts with deleted = 0.
     */
    public int insertRow(SQLiteDatabase db, String table, SingleDbEntity data) {
        ContentValues values = new ContentValues();
        values.put("event_id", data.getEventId());
        values.put("event_time", data.getEventTime());
        values.put("size", data.getSize());
        values.put("no", data.getSequenceNo());
        values.put("ms", data.getTimeMs());
        values.put("event_json", data.getEventName());
        values.put("net_limit", data.getNetLimit());
        values.put("rid", data.getRequestId());
        values.put("deleted", 0);
        values.put("versionInfo", data.getVersionInfo());
        values.put("delay_time", data.getDelayTime());
        return (int) db.insert(table, null, values);
    }

    public int updateRow(SQLiteDatabase db, String table, SingleDbEntity data) {
        VLog.w(tag, "update not impl!!");
        return 0;
    }

    public SingleEventDbHelper createDbHelper() {
        return new SingleEventDbHelper();
    }

    @Override
    public TableHelper createHelper() {
        return createDbHelper();
    }

    /**
     * Returns up to singleUploadCount rows, or 100 when the config is missing, newest first. A row
     * qualifies if it is not deleted, needs no better network than the current one (net_limit <=
     * current value), and has been stored at least delay_time ms (the absolute gap from now to
     * event_time). Returns null when offline or when nothing matches, never an empty list.
     */
    @Override
    public List<SingleDbEntity> queryRows(SQLiteDatabase db, String table, String moduleId) {
        Cursor query = null;
        try {
            int networkLimit = this.getNetworkType();
            if (networkLimit == -1) {
                VLog.e(tag, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);

            query = db.query(table, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time", new String[]{String.valueOf(networkLimit), String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc", String.valueOf(config == null ? 100 : config.getModule().getSingleUploadCount()));
            SingleDbEntity data;
            if (query != null && query.moveToFirst()) {
                LogUtil.d(tag, "query singleEntity, cursor.count = " + query.getCount());
                List<SingleDbEntity> results = new ArrayList<>(query.getCount());

                do {
                    data = new SingleDbEntity();
                    data.setModuleId(moduleId);
                    data.setRowId(query.getInt(query.getColumnIndex("_id")));
                    data.setEventTime(query.getLong(query.getColumnIndex("event_time")));
                    data.setSize(query.getLong(query.getColumnIndex("size")));
                    data.setSequenceNo(query.getString(query.getColumnIndex("no")));
                    data.setTimeMs(query.getString(query.getColumnIndex("ms")));
                    data.setEventName(query.getString(query.getColumnIndex("event_json")));
                    data.setEventId(query.getString(query.getColumnIndex("event_id")));
                    data.setNetLimit(query.getInt(query.getColumnIndex("net_limit")));
                    data.setRequestId(query.getString(query.getColumnIndex("rid")));
                    data.setVersionInfo(query.getString(query.getColumnIndex("versionInfo")));
                    data.setDelayTime(query.getInt(query.getColumnIndex("delay_time")));
                    results.add(data);
                } while (query.moveToNext());

                return results;
            } else {
                return null;
            }
        } finally {
            IoUtil.closeQuietly(query);
        }

    }

    /**
     * Opens the writable database through the helper, which returns null instead of throwing on
     * SQLException. It then applies the same size-based trim used after offline inserts.
     */
    @Override
    public void trimExpired(String moduleId) {
        try {
            SQLiteDatabase db = ((SingleEventDbHelper) this.helper).getWritableDatabase();
            if (db == null) {
                VLog.w(tag, "onUploadSingleFail get db null!");
            } else {
                this.maybeDeleteExpireData(db, moduleId);
            }
        } catch (Exception e) {
            VLog.e(tag, "onUploadSingleFail get db error! " + e.getMessage());
        }

    }

    @Override
    public void uploadTable(String moduleId, boolean isBackground) {
        SingleEventReporter.getInstance().reportSingleDataFromDB(moduleId, isBackground);
    }

    /**
     * The instance is created when this holder class is first touched, through getInstance, which
     * gives lazy, thread-safe initialization by JVM class-loading rules.
     */
    public static class SingletonHolder {
        public static final SingleEventDao INSTANCE = new SingleEventDao();

        public static SingleEventDao getInstance() {
            return INSTANCE;
        }
    }
}
