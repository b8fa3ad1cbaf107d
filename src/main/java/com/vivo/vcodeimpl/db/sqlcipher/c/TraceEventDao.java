/*
 * Stores trace events in per-module tables of the trace database and decides after each insert
 * whether to start an upload or trim old rows. BaseDbDao supplies dbHelper and the count, cached
 * count and cachedCounts members, while this class supplies row mapping for insert and query plus
 * the post-insert policy. When the network is unavailable, a successful insert deletes expired and
 * surplus rows once the module's totalData limit is reached; otherwise it triggers an upload once
 * enough rows are stored. Ids of removed or failed events are reported to QualityManager.
 */
package com.vivo.vcodeimpl.db.sqlcipher.c;

import android.content.ContentValues;
import android.text.TextUtils;

import app.util.TextUtil;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.db.sqlcipher.base.BaseDbDao;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.upload2.TraceReporter;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import vivo.util.VLog;

public class TraceEventDao extends BaseDbDao<TraceDbEntity, TraceDbHelper> implements DbStore<TraceDbEntity> {

    /**
     * Holds the shared instance, which the JVM builds the first time this holder class is
     * initialized.
     */
    public static class InstanceHolder {
        public static final TraceEventDao INSTANCE = new TraceEventDao();

        public static TraceEventDao getInstance() {
            return INSTANCE;
        }
    }

    public TraceEventDao() {
    }

    @Override
    public TraceDbHelper createDbHelper() {
        return new TraceDbHelper();
    }

    public static TraceEventDao getInstance() {
        return TraceEventDao.InstanceHolder.INSTANCE;
    }

    @Override
    public void init(String moduleId) {
        super.init(moduleId);
    }

    @Override
    public void onCountChanged(String moduleId, int count) {
    }

    @Override
    public int updateEntity(SQLiteDatabase database, String tableName, TraceDbEntity dbEntity) {
        return 0;
    }

    /**
     * Uploads when count minus getCachedReguCount reaches the module's upload batch; for example
     * count 120, getCachedReguCount 30 and batch 80 give 90 >= 80 and a non-forced upload, while
     * 40 left would not.
     */
    private void maybeTriggerUpload(String moduleId) {
        ModuleConfig orCreateConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (orCreateConfig == null) {
            VLog.e(this.TAG, "may upload trace data error, config is null");
            return;
        } else if (count(moduleId) - getCachedReguCount(moduleId) >= orCreateConfig.getModule().getUploadBatch()) {
            LogUtil.d(this.TAG, "trigger upload data");
            TraceReporter.getInstance().uploadTraceFromDb(moduleId, false);
        }
    }

    /**
     * Does nothing until the module's row count reaches totalData; then removes rows older than
     * the expiry window and, if the table is still at or above the limit, the oldest rows by _id
     * as well.
     */
    private void maybeDeleteExpireData(SQLiteDatabase database, String moduleId) {
        ModuleConfig orCreateConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (orCreateConfig == null) {
            VLog.e(this.TAG, "may delete trace data error, config is null");
            return;
        }
        int count = count(moduleId);
        if (count < orCreateConfig.getModule().getTotalData()) {
            return;
        }
        LogUtil.d(this.TAG, "delete expireData!!!");
        String tableName = ((TraceDbHelper) this.dbHelper).getTableName(moduleId);
        // events older than 15 days are expired
        long expireTime = System.currentTimeMillis() - 1296000000L;
        LogUtil.d(this.TAG, "delete begin time = " + expireTime);
        Cursor cursor = null;
        try {
            // Ids are read with the same condition before the delete so the removed events can be
            // reported as discarded.
            cursor = database.query(tableName, new String[]{"event_id"}, "event_time <= ? ", new String[]{String.valueOf(expireTime)}, null, null, null);
            String[] queryEventIds = queryEventIds(cursor);
            int delete = database.delete(tableName, "event_time <= ? ", new String[]{String.valueOf(expireTime)});
            if (delete > 0) {
                QualityManager.sInstance.onDiscard(moduleId, 0, queryEventIds);
                count -= delete;
            }
            // For example, totalData 1000 and 1050 rows left after the expiry pass give a limit of
            // 1050 - 1000 + min(100, 100) = 150, leaving 900 rows; with totalData 300 the margin
            // is min(30, 100) = 30.
            if (count >= orCreateConfig.getModule().getTotalData()) {
                LogUtil.i(this.TAG, "table " + moduleId + " is full! delete more!!!");
                // oldest rows beyond the limit plus a margin of up to 10% (at most 100)
                String whereClause = "_id in (select _id from " + tableName + " order by " + "_id" + " limit "
                        + (count - orCreateConfig.getModule().getTotalData() + Math.min((int) (orCreateConfig.getModule().getTotalData() * 0.1F), 100)) + ")";
                // The first cursor is closed before the variable is reused, since finally only
                // closes the one it holds last.
                IoUtil.closeQuietly(cursor);
                cursor = database.query(tableName, new String[]{"event_id"}, whereClause, null, null, null, null);
                String[] moreEventIds = queryEventIds(cursor);
                int moreDeleted = database.delete(tableName, whereClause, null);
                if (moreDeleted > 0) {
                    QualityManager.sInstance.onDiscard(moduleId, 0, moreEventIds);
                    count -= moreDeleted;
                    LogUtil.d(this.TAG, "delCount = " + moreDeleted + ", curCount = " + count);
                }
            }
            // The adjusted count goes into the cache without a new COUNT query; an exception skips
            // this update.
            this.cachedCounts.put(moduleId, count);
        } catch (Exception e) {
            VLog.e(this.TAG, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Collects non-empty event_id values into an array sized by the row count; a null cursor gives
     * null, and slots left by empty ids stay null at the end.
     */
    private String[] queryEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String string = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(string)) {
                    eventIds[i] = string;
                    i++;
                }
            }
        }
        return eventIds;
    }

    @Override
    public void trimExpired(String moduleId) {
        try {
            SQLiteDatabase writableDatabase = ((TraceDbHelper) this.dbHelper).getWritableDatabase();
            if (writableDatabase == null) {
                VLog.w(this.TAG, "onUploadTraceFail get db null!");
                return;
            }
            maybeDeleteExpireData(writableDatabase, moduleId);
        } catch (Exception e) {
            VLog.e(this.TAG, TextUtil.newBuilder("onUploadTraceFail get db error! ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onInsertResult(SQLiteDatabase database, TraceDbEntity traceDbEntity, int result) {
        if (result > 0) {
            // Offline nothing can be uploaded, so space is reclaimed instead; online only the
            // upload check runs and no rows are trimmed here.
            if (!NetworkUtils.isAvailable(TrackerConfigImpl.sInstance.getContext())) {
                maybeDeleteExpireData(database, traceDbEntity.getModuleId());
            } else {
                maybeTriggerUpload(traceDbEntity.getModuleId());
            }
        } else {
            VLog.e(this.TAG, "insert trace error!!!");
            QualityManager.sInstance.onDiscard(traceDbEntity.getModuleId(), 3, traceDbEntity.getEventId());
        }
    }

    @Override
    public void onDeleted(int type) {
    }

    @Override
    public int insertEntity(SQLiteDatabase database, String tableName, TraceDbEntity traceDbEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("event_id", traceDbEntity.getEventId());
        contentValues.put("event_time", Long.valueOf(traceDbEntity.getEventTime()));
        contentValues.put("net_limit", Integer.valueOf(traceDbEntity.getNetLimit()));
        contentValues.put("sid", traceDbEntity.getSessionId());
        contentValues.put("setup", Integer.valueOf(traceDbEntity.isSetup() ? 1 : 0));
        contentValues.put("tid", traceDbEntity.getTraceId());
        contentValues.put("params", JsonMapUtils.mapToJsonString(traceDbEntity.getParams()));
        contentValues.put("pierce_params", JsonMapUtils.mapToJsonString(traceDbEntity.getPierceParams()));
        contentValues.put("pre_params", JsonMapUtils.mapToJsonString(traceDbEntity.getPreParams()));
        contentValues.put("size", Long.valueOf(traceDbEntity.getSize()));
        contentValues.put("ms", traceDbEntity.getTimeMs());
        contentValues.put("no", traceDbEntity.getSerialNo());
        contentValues.put("rid", traceDbEntity.getRequestId());
        contentValues.put("deleted", Integer.valueOf(0));
        contentValues.put("versionInfo", traceDbEntity.getVersionInfo());
        contentValues.put("delay_time", Long.valueOf(traceDbEntity.getDelayTime()));
        return (int) database.insert(tableName, null, contentValues);
    }

    @Override
    public List<TraceDbEntity> queryEntities(SQLiteDatabase database, String tableName, String moduleId) {
        android.database.Cursor cursor = null;
        try {
            int netWorkLimit = getNetworkLimit();
            if (netWorkLimit == -1) {
                VLog.e(this.TAG, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig orCreateConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            // A row qualifies when net_limit does not exceed the current level, deleted is 0 and
            // at least delay_time ms lie between now and event_time; with level 0 only rows with
            // net_limit 0 or below pass, and a row with event_time 10000 and delay_time 5000
            // qualifies from time 15000.
            cursor = database.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time", new String[]{String.valueOf(netWorkLimit), String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc", String.valueOf(orCreateConfig == null ? 100 : orCreateConfig.getModule().getUploadBatch()));
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            LogUtil.d(this.TAG, "query traceEntity, cursor.count = " + cursor.getCount());
            List<TraceDbEntity> list = new ArrayList<>(cursor.getCount());
            do {
                TraceDbEntity traceDbEntity = new TraceDbEntity();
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
                boolean isSetup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                traceDbEntity.setSetup(isSetup);
                // Only setup rows restore net_limit, tid, pre_params and size; for other rows
                // these fields keep the entity's defaults even though values were stored.
                if (isSetup) {
                    traceDbEntity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    traceDbEntity.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                    traceDbEntity.setPreParams(JsonMapUtils.jsonToMap(cursor.getString(cursor.getColumnIndex("pre_params"))));
                    traceDbEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                }
                list.add(traceDbEntity);
            } while (cursor.moveToNext());
            return list;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    public void reportData(String moduleId, boolean force) {
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, force);
    }

    /**
     * Maps the type from NetworkUtils to the level compared with net_limit: type 0 gives 0, type 1
     * gives 1 and any other type gives -1, which makes queryEntities return null.
     */
    private int getNetworkLimit() {
        int netWorkType = NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext());
        if (netWorkType == 0) {
            return 0;
        }
        if (netWorkType != 1) {
            return -1;
        }
        return 1;
    }
}
