/*
 * Stores file-upload event records in per-module SQLCipher tables on top of BaseDbDao, mapping
 * EventRecord fields to columns and back. After each successful insert it checks the network. On
 * Wi-Fi it starts an upload once the rows outside the cached important count reach the module's
 * upload count. Off Wi-Fi, once the table reaches the module's maximum, it deletes old rows, first
 * by start time and then by lowest _id. Event ids are read before each such delete and passed to
 * QualityManager as discarded.
 */
package com.vivo.vcodeimpl.db.sqlcipher.file;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.file.EventRecord;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.db.sqlcipher.base.BaseDbDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.upload.EventUploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import vivo.util.VLog;

public final class FileDbDao extends BaseDbDao<EventRecord, FileDbHelper>
        implements DbStore<EventRecord> {
    /**
     * INSTANCE is built the first time InstanceHolder is used, and JVM class initialization makes
     * that happen only once.
     */
    public static class InstanceHolder {

        public static final FileDbDao INSTANCE = new FileDbDao();

        public static FileDbDao getInstance() {
            return INSTANCE;
        }
    }

    public FileDbDao() {
    }

    public static FileDbDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public FileDbHelper createDbHelper() {
        // Called from the BaseDbDao constructor, before FileDbDao's own constructor body runs.
        return new FileDbHelper();
    }

    @Override
    public int insertEntity(SQLiteDatabase db, String tableName, EventRecord eventRecord) {
        // 插入table属性
        ContentValues values = new ContentValues();
        values.put("event_id", eventRecord.getEventId());
        values.put("start_time", eventRecord.getEventTime());
        values.put("file_id", eventRecord.getFileId());
        values.put("file_retry", eventRecord.getRetryTimes());
        values.put("url", eventRecord.getUrl());
        values.put("delay_time", eventRecord.getDelayTime());
        Map<String, String> params = eventRecord.getParams();
        // A null or empty params map is stored as an empty string; otherwise it is stored as JSON
        // text.
        if(params != null && !params.isEmpty()) {
            values.put("params", JsonMapUtils.mapToJsonObject(eventRecord.getParams()).toString());
        } else {
            //不允许存null至数据库
            values.put("params", "");
        }
        //添加deleted字段
        values.put("deleted", 0);
        // insert returns -1 on failure, which the base class treats as a failed insert. The long
        // id is narrowed to int.
        int id = (int) db.insert(tableName,null, values);
        return id;
    }

    @Override
    public int updateEntity(SQLiteDatabase db, String tableName, EventRecord eventRecord) {
        // Only the retry count is written. Rows are matched by file_id, not row id, so every row
        // sharing that file_id changes.
        ContentValues values = new ContentValues();
        values.put("file_retry", eventRecord.getRetryTimes());
        return db.update(tableName, values, "file_id = ? ", new String[] {eventRecord.getFileId()});
    }

    @Override
    public void onInsertResult(SQLiteDatabase db, EventRecord eventRecord, int id) {
        // Runs under the base lock right after insert has updated the counts.
        if (id > 0) {
            boolean isWifi = NetworkUtils.isWifi(TrackerConfigImpl.sInstance.getContext());
            if(!isWifi) {
                trimExpiredData(db, eventRecord);
            } else {
                checkAndUpload(eventRecord.getModuleId());
            }
        } else {
            VLog.e(TAG, "insert file error!!!");
            // 添加埋点
            QualityManager.sInstance.onDiscard(eventRecord.getModuleId(), 3, eventRecord.getEventId());
        }
    }

    private void trimExpiredData(SQLiteDatabase db, EventRecord eventRecord) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig(eventRecord.getModuleId());
        //config表中无此module的config，直接返回
        if (moduleConfig == null) {
            VLog.e(TAG, "may delete file data error, config is null");
            return;
        }
        // Trimming starts only once the row count reaches the module's maximum.
        int curCount = count(eventRecord.getModuleId());
        if (curCount < moduleConfig.getModule().getMaxCount()) {
            return;
        }

        String moduleId = eventRecord.getModuleId();
        String tableName = ((FileDbHelper) this.dbHelper).getTableName(moduleId);
        Cursor deleteCursor = null;

        long invalidTime = System.currentTimeMillis() - 1296000000; //15天前

        try {
            //查询过期数据并删除
            deleteCursor = db.query(tableName, new String[]{"event_id"}, "start_time <= ? ", new String[] {String.valueOf(invalidTime)}, null, null, null);
            String[] eventIds = collectEventIds(deleteCursor);
            int expiredCount = db.delete(tableName, "start_time <= ? ", new String[] { String.valueOf(invalidTime) });
            if (expiredCount > 0) {
                QualityManager.sInstance.onDiscard(moduleId, 0, eventIds);
                curCount -= expiredCount;
                LogUtil.d(TAG, "del expire count = " + expiredCount + ", curCount = " + curCount);
            }

            //上限
            String oneHundredSql;
            if (curCount >= moduleConfig.getModule().getMaxCount()) {
                // The limit is the excess over the maximum plus 10% of the maximum. With a maximum
                // of 1000 and 1050 rows, 50 + 100 = 150 rows with the lowest _id are removed; at
                // exactly 1000 rows, 100 are removed.
                oneHundredSql = "_id in (select _id from " + tableName + " order by _id limit " + (curCount - moduleConfig.getModule().getMaxCount() + (int) (moduleConfig.getModule().getMaxCount() * 0.1)) + ")";

                //查询所有要删除的数据，从老到新，先保存必要信息，删除后再上报
                IoUtil.closeQuietly(deleteCursor);
                deleteCursor = db.query(tableName, new String[]{"event_id"}, oneHundredSql, null, null, null, null);
                eventIds = collectEventIds(deleteCursor);
                int delCount = db.delete(tableName, oneHundredSql, null);
                if (delCount > 0) {
                    QualityManager.sInstance.onDiscard(moduleId, 0, eventIds);
                    curCount -= delCount;
                    LogUtil.d(TAG, "delCount = " + delCount + ", curCount = " + curCount);
                }
            }

            // 更新统计值
            cachedCounts.put(moduleId, curCount);
        } catch (Exception e) {
            VLog.e(TAG, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(deleteCursor);
        }
    }

    private String[] collectEventIds(Cursor cursor) {
        // A null cursor yields null rather than an empty array.
        if(cursor == null) {
            return null;
        }

        int index = 0;
        // Sized to the row count. Empty ids are skipped without moving index, so trailing slots
        // stay null: three rows with one empty id give [a, b, null].
        String[] eventIds = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIds[index++] = eventId;
                }
            }
        }
        return eventIds;
    }


    @Override
    public List<EventRecord> queryEntities(SQLiteDatabase database, String tableName,
        String moduleId) {
        List<EventRecord> result = null;
        Cursor cursor = null;
        try {
            // 查询 [module id, url, params, event_id, start_time, file_retries, file_id]
            ModuleConfig moduleConfig =
                    ConfigManager.getInstance().getOrCreateConfig(moduleId);
            // Because of the limit argument, the uploadCount rows with the latest start_time come
            // first; a missing config falls back to 100.
            cursor = database.query(tableName, null, "deleted =? and abs ( ? - start_time ) >= delay_time", new String[] {String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "start_time desc", String.valueOf(moduleConfig == null ? 100 : moduleConfig.getModule().getUploadCount()));
            // 上面的结果不再使用，改为不加过滤条件按条数上限查询
            IoUtil.closeQuietly(cursor);
            // There is no filter, so rows flagged deleted and rows whose delay has not yet elapsed
            // are returned too. Exceptions are not caught here; BaseDbDao.query catches them.
            cursor = database.query(tableName, null, null, null, null, null, "start_time desc", String.valueOf(moduleConfig != null ? moduleConfig.getModule().getUploadCount() : 100));
            // No rows leaves result null, not an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(TAG, "query FileDbEntity, cursor.count = " + cursor.getCount());
                result = new ArrayList<>();
                EventRecord eventRecord;
                do {
                    eventRecord = new EventRecord();
                    eventRecord.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
                    eventRecord.setModuleId(moduleId);
                    eventRecord.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    eventRecord.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    eventRecord.setRetryTimes(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    eventRecord.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    eventRecord.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    eventRecord.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    eventRecord
                        .setParams(JsonMapUtils.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                    result.add(eventRecord);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return result;
    }

    @Override
    public void reportData(String moduleId, boolean isTrigger) {
        // 触发上传文件数据
        EventUploadManager.getInstance().reportFileDataFromDb(moduleId, isTrigger);
    }

    @Override
    public void onDeleted(int size) {}

    @Override
    public void onCountChanged(String moduleId, int count) {}

    @Override
    public void trimExpired(String moduleId) {}

    /**
     * This overrides BaseDbDao.close with an empty body, so its network-triggered report does not
     * run for this store.
     */
    @Override
    public void close(String moduleId) {}

    private void checkAndUpload(String moduleId) {
        // 检测是否上传文件
        ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (moduleConfig == null) {
            VLog.e(TAG, "may upload file data error, config is null");
            return;
        }

        int curCount = count(moduleId);
        // Counts only rows outside the cached important count. With 120 rows, 30 important and an
        // upload count of 80, 90 rows qualify and an upload starts.
        int uploadCount = curCount - getCachedReguCount(moduleId);
        if (uploadCount < moduleConfig.getModule().getUploadCount()) {
            return;
        }

        // 触发上传
        LogUtil.d(TAG, "trigger upload data");
        // Passes false, unlike BaseDbDao.close, which passes true when the full count reaches the
        // upload count.
        EventUploadManager.getInstance().reportFileDataFromDb(moduleId, false);
    }
}
