/*
 * Stores pending file-upload events per module in the FileDbHelper tables and decides after each
 * insert whether to trim or to upload. A successful insert off Wi-Fi runs deleteExpired, which
 * drops rows older than 15 days and then the oldest rows over the module's max count, reporting
 * the dropped event ids to QualityManager. On Wi-Fi, an insert starts an upload once enough
 * undelayed rows are waiting. queryRows feeds the uploader with ready rows, and updateRow records
 * retry counts keyed by file_id.
 */
package com.vivo.vcodeimpl.db.sqlite.file;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.db.base.TableHelper;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.file.EventRecord;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.db.base.BaseEntityDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.upload.EventUploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vivo.util.VLog;

/**
 * 对DB进行插入或者删除操作
 */
public final class FileEventDao extends BaseEntityDao<EventRecord, TableHelper> implements DbStore<EventRecord> {
    public FileEventDao() {
    }

    @Override
    public FileDbHelper createHelper() {
        return new FileDbHelper();
    }

    @Override
    public int insertRow(SQLiteDatabase db, String tableName, EventRecord entity) {
        ContentValues values = new ContentValues();
        values.put("event_id", entity.getEventId());
        values.put("start_time", entity.getEventTime());
        values.put("file_id", entity.getFileId());
        values.put("file_retry", entity.getRetryTimes());
        values.put("url", entity.getUrl());
        values.put("delay_time", entity.getDelayTime());
        Map<String, String> params = entity.getParams();
        // A null or empty map is stored as an empty string rather than JSON; queryRows passes
        // whatever is stored to JsonMapUtils.jsonToMap.
        if (params == null || params.isEmpty()) {
            values.put("params", "");
        } else {
            values.put("params", JsonMapUtils.mapToJsonObject(entity.getParams()).toString());
        }
        values.put("deleted", 0);

        // SQLiteDatabase.insert returns -1 on failure, for example a duplicate file_id, and
        // onRowInserted treats any value not above 0 as a failed insert.
        return (int) db.insert(tableName, null, values);
    }

    @Override
    public int updateRow(SQLiteDatabase db, String tableName, EventRecord entity) {
        ContentValues values = new ContentValues();
        // Only the retry count changes; if no row has a matching file_id, nothing is updated and 0
        // is returned.
        values.put("file_retry", entity.getRetryTimes());
        return db.update(tableName, values,
                "file_id = ? ",
                new String[]{entity.getFileId()});
    }

    @Override
    public void onRowInserted(SQLiteDatabase db, EventRecord entity, int rowId) {
        if (rowId > 0) {
            // Trimming runs only off Wi-Fi and the upload check only on Wi-Fi, so a single insert
            // never does both.
            if (!NetworkUtils.isWifi(TrackerConfigImpl.sInstance.getContext())) {
                deleteExpired(db, entity);
            } else {
                uploadIfNeeded(entity.getModuleId());
            }
        } else {
            VLog.e(tag, "insert file error!!!");
            // 3 is passed for an insert failure, while deleteExpired passes 0 for the rows it
            // removes.
            QualityManager.sInstance.onDiscard(entity.getModuleId(), 3,
                    entity.getEventId());
        }
    }

    private void uploadIfNeeded(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(tag, "may upload file data error, config is null");
            return;
        }

        int curCount = count(moduleId);
        int delayCount = getDelayedCount(moduleId);
        // Rows still inside their delay window do not count toward a batch. With 30 rows, 5 of
        // them delayed, and a batch count of 20: 30 - 5 = 25 >= 20, so a non-forced report starts.
        if (curCount - delayCount >= config.getModule().getBatchCount()) {
            LogUtil.d(tag, "trigger upload data");
            EventUploadManager.getInstance().reportFileDataFromDb(moduleId, false);
        }
    }

    @Override
    public void uploadTable(String moduleId, boolean forceUpload) {
        EventUploadManager.getInstance().reportFileDataFromDb(moduleId, forceUpload);
    }

    // 以下操作对文件事件表为空实现
    @Override
    public void onRowsDeleted(int count) {
    }

    @Override
    public void onTableDeleted(String moduleId, int count) {
    }

    @Override
    public void trimExpired(String moduleId) {
    }

    @Override
    public void close(String moduleId) {
    }

    /**
     * 按时间删除过期和长度超限的
     */
    private void deleteExpired(SQLiteDatabase db, EventRecord entity) {
        String moduleId = entity.getModuleId();
        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(tag, "may delete file data error, config is null");
            return;
        }

        int curCount = count(moduleId);
        // Nothing is removed while the table is below the max count, even if some rows are older
        // than 15 days.
        if (curCount < config.getModule().getMaxCount()) {
            return;
        }

        String tableName = ((FileDbHelper) helper).getTableName(moduleId);
        // 删除过期数据
        int delCount = 0;
        Cursor cursor = null;

        try {
            String[] id = null;
            // 15 days in milliseconds: 15 * 24 * 3600 = 1,296,000 fits in an int before the long
            // multiply by 1000, giving 1,296,000,000.
            long expiredTime = System.currentTimeMillis() - 15 * 24 * 3600 * 1000L;
            cursor = db.query(tableName, new String[]{"event_id"},
                    "start_time <= ? ", new String[]{String.valueOf(expiredTime)}, null, null, null);
            // Event ids are read before the delete, using the same condition, so the discard
            // report names exactly the rows being removed.
            id = readEventIds(cursor);
            delCount = db.delete(tableName, "start_time <= ? ", new String[]{String.valueOf(expiredTime)});
            if (delCount > 0) {
                QualityManager.sInstance.onDiscard(moduleId, 0, id);
                curCount = curCount - delCount;
                LogUtil.d(tag, "del expire count = " + delCount + ", curCount = " + curCount);
            }

            // 删除超限数据
            if (curCount >= config.getModule().getMaxCount()) {
                // Removes the overflow plus a tenth of the max, so the table ends below the limit.
                // With max 500 and 520 rows: 520 - 500 + 50 = 70 of the oldest rows by _id go,
                // leaving 450.
                int beyondCount = curCount - config.getModule().getMaxCount() + (int) (config.getModule().getMaxCount() * 0.1);
                String where = "_id in (select _id from " + tableName
                        + " order by _id limit " + beyondCount + ")";
                // The first cursor is closed before it is replaced; the finally block closes only
                // the last one.
                IoUtil.closeQuietly(cursor);
                cursor = db.query(tableName, new String[]{"event_id"},
                        where, null, null, null, null);
                id = readEventIds(cursor);
                delCount = db.delete(tableName, where, null);
                if (delCount > 0) {
                    QualityManager.sInstance.onDiscard(moduleId, 0, id);
                    curCount -= delCount;
                    LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                }
            }

            // Stores the adjusted count in the inherited tableCounts map; an exception before this
            // line skips the update.
            tableCounts.put(moduleId, curCount);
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
        String eventId;
        int index = 0;
        // The array is sized for all rows, but rows with an empty event_id are skipped, so slots
        // at the end can stay null.
        String[] ids = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    ids[index] = eventId;
                    index++;
                }
            }
        }
        return ids;
    }

    @Override
    public List<EventRecord> queryRows(SQLiteDatabase db, String tableName, String moduleId) {
        List<EventRecord> entities = null;
        Cursor cursor = null;
        try {
            ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            // Selects rows not marked deleted whose age (now minus start_time, in milliseconds)
            // has reached their delay_time, newest first, capped at the batch count, or 100 when
            // there is no config. A row with delay_time 60000 written 30 seconds ago is left out.
            cursor = db.query(tableName,
                    null, "deleted =? and abs ( ? - start_time ) >= delay_time", new String[]{String.valueOf(0),
                            String.valueOf(System.currentTimeMillis())},
                    null, null, "start_time desc",
                    String.valueOf(
                            config == null ? 100 : config.getModule().getBatchCount()));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(tag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                entities = new ArrayList<>();
                do {
                    EventRecord entity = new EventRecord();
                    entity.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setModuleId(moduleId);
                    entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entity.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    entity.setRetryTimes(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    entity.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    entity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    entity.setParams(JsonMapUtils.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }

        // Stays null, not an empty list, when no row matches.
        return entities;
    }

    public static FileEventDao getInstance() {
        return FileEventDao.InstanceHolder.INSTANCE;
    }

    /**
     * Holder-class singleton; INSTANCE is created on first access.
     */
    public static class InstanceHolder {
        public static final FileEventDao INSTANCE = new FileEventDao();

        public static FileEventDao getInstance() {
            return INSTANCE;
        }
    }
}
