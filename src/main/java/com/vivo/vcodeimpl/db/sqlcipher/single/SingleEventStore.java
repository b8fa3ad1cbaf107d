/*
 * Stores single events in one encrypted SQLite table per module and decides when to upload them or
 * trim the table. After each insert, onInsertResult checks the network: when online it may trigger
 * an upload through SingleEventReporter, and when offline it trims the table. queryEntities reads
 * one upload batch, filtered by the current network type, the deleted flag and each row's delay.
 * Trimming first removes rows older than 15 days, then the oldest rows by _id. It reports the
 * discarded event ids to QualityManager and refreshes the count caches (cachedCounts,
 * regImportantCounts) that count() and getCachedReguCount() also use.
 */
package com.vivo.vcodeimpl.db.sqlcipher.single;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.db.sqlcipher.base.BaseDbDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.single.SingleEventReporter;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import app.util.TextUtil;

import vivo.util.VLog;

public final class SingleEventStore extends BaseDbDao<SingleDbEntity, SqlcipherSingleDbHelper> implements DbStore<SingleDbEntity> {
    public SingleEventStore() {

    }

    /**
     * Static holder for the singleton; INSTANCE is built when the holder class is first
     * initialized, which getInstance() triggers.
     */
    public static class InstanceHolder {
        public static final SingleEventStore INSTANCE = new SingleEventStore();

        public static SingleEventStore getInstance() {
            return INSTANCE;
        }
    }

    public static SingleEventStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public SqlcipherSingleDbHelper createDbHelper() {
        return new SqlcipherSingleDbHelper();
    }

    @Override
    public int insertEntity(SQLiteDatabase db, String tableName, SingleDbEntity bean) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; onInsertResult treats
        // any id of 0 or less as a failed insert.
        return (int) addSingleEvent(db, tableName, bean);
    }

    @Override
    public int updateEntity(SQLiteDatabase db, String tableName, SingleDbEntity bean) {
        // Updates are not supported: nothing is written and 0 rows are reported.
        VLog.w(TAG, "update not impl!!");
        return 0;
    }

    @Override
    public List<SingleDbEntity> queryEntities(SQLiteDatabase database, String tableName, String moduleId) {
        List<SingleDbEntity> entityList = null;
        Cursor cursor = null;
        try {
            // 0 means mobile, 1 means wifi and -1 means no network; with no network this returns
            // null rather than an empty list, so callers must handle null.
            int netType = currentNetworkType();
            if (netType == -1) {
                VLog.e(TAG, "cur network unavailable!, query return null!");
                return entityList;
            }

            // 筛选未删除、网络满足要求、已过延迟时间的数据，按事件时间倒序
            ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            // net_limit <= netType keeps wifi-only rows (limit 1) out of batches on mobile (0),
            // while rows with limit 0 pass on either network. The age test compares each row's
            // delay_time with now minus event_time; for example, a row written 5000 before now
            // with delay 3000 is returned. The batch size is the module's upload count, or 100
            // when there is no config.
            cursor = database.query(tableName,
                    null,
                    "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
                    new String[]{String.valueOf(netType),
                            String.valueOf(0),
                            String.valueOf(System.currentTimeMillis())},
                    null,
                    null,
                    "event_time desc",
                    moduleConfig == null ? "100" : String.valueOf(moduleConfig.getModule().getUploadCount()));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(TAG, "query singleEntity, cursor.count = " + cursor.getCount());
                // The list is created only when at least one row matched, so an empty result is
                // also null.
                entityList = new ArrayList<>(cursor.getCount());
                do {
                    SingleDbEntity singleDbEntity = new SingleDbEntity();
                    singleDbEntity.setModuleId(moduleId);
                    singleDbEntity.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
                    singleDbEntity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    singleDbEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    singleDbEntity.setSequenceNo(cursor.getString(cursor.getColumnIndex("no")));
                    singleDbEntity.setTimeMs(cursor.getString(cursor.getColumnIndex("ms")));
                    // The event_json column holds what getEventName returns (see addSingleEvent),
                    // so it is read back through setEventName.
                    singleDbEntity.setEventName(cursor.getString(cursor.getColumnIndex("event_json")));
                    singleDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    singleDbEntity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    singleDbEntity.setRequestId(cursor.getString(cursor.getColumnIndex("rid")));
                    singleDbEntity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    singleDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));

                    entityList.add(singleDbEntity);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return entityList;
    }

    @Override
    public void close(String moduleID) {
        super.close(moduleID);
    }

    /**
     * Every new row is written with deleted = 0, which is the value queryEntities selects on.
     */
    private long addSingleEvent(SQLiteDatabase db, String tableName, SingleDbEntity singleDbEntity) {
        ContentValues v = new ContentValues();
        v.put("event_id", singleDbEntity.getEventId());
        v.put("event_time", singleDbEntity.getEventTime());
        v.put("size", singleDbEntity.getSize());
        v.put("no", singleDbEntity.getSequenceNo());
        v.put("ms", singleDbEntity.getTimeMs());
        v.put("event_json", singleDbEntity.getEventName());
        v.put("net_limit", singleDbEntity.getNetLimit());
        v.put("rid", singleDbEntity.getRequestId());
        v.put("deleted", 0);
        v.put("versionInfo", singleDbEntity.getVersionInfo());
        v.put("delay_time", singleDbEntity.getDelayTime());

        return db.insert(tableName, null, v);
    }

    /**
     * 检查是否需要主动上报数据
     *
     * @param moduleId 模块id
     */
    private void maybeUploadData(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(TAG, "may upload single data error, config is null");
            return;
        }
        int count = count(moduleId);
        int cached = getCachedReguCount(moduleId);
        if ((count - cached) < config.getModule().getUploadCount()) {
            return;
        }
        LogUtil.d(TAG, "trigger upload data");

        SingleEventReporter.getInstance().reportSingleDataFromDB(moduleId, false);
    }

    @Override
    public void reportData(String moduleId, boolean reportAll) {
        SingleEventReporter.getInstance().reportSingleDataFromDB(moduleId, reportAll);
    }

    // 表格数据达到上限时，先删除过期数据，仍超限则按 _id 删除最早的数据
    private void queryTableCount(SQLiteDatabase dbHelper, String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(TAG, "may delete single data error, config is null");
            return;
        }
        int count = count(moduleId);
        if (count < config.getModule().getMaxStoreCount()) {
            return;
        }

        LogUtil.d(TAG, "delete expireData!!!");

        Cursor cursor = null;
        String tableName = this.dbHelper.getTableName(moduleId);
        try {
            // 优先按事件时间删除 15 天前的数据
            long deleteTimePoint = System.currentTimeMillis() - 1296000000L;
            cursor = dbHelper.query(tableName,
                    new String[]{"event_id"},
                    "event_time <= ? ",
                    new String[]{String.valueOf(deleteTimePoint)},
                    null, null, null);
            // The ids are read with the same condition before the delete, so the discard report
            // lists the rows that the delete removes.
            String[] eventIds = extractEventIds(cursor);
            int delCount = dbHelper.delete(tableName,
                    "event_time <= ? ",
                    new String[]{String.valueOf(deleteTimePoint)});
            if (delCount > 0) {
                QualityManager.sInstance.onDiscard(moduleId, 0, eventIds);
                count -= delCount;
            }
            // 如果按时间删除还不足以 防止表格超限，额外再删除
            if (count >= config.getModule().getMaxStoreCount()) {
                LogUtil.i(TAG, "table " + moduleId + " is full! delete more!!!");
                // The number of rows deleted is the excess plus a margin of min(10% of max, 100),
                // leaving headroom under the cap. For example, max 1000 and count 1050 gives 50 +
                // 100 = 150 rows; max 500 and count 520 gives 20 + 50 = 70 rows.
                String timePointSql = tableName + " order by _id limit "
                        + (count - config.getModule().getMaxStoreCount() + Math.min((int)(config.getModule().getMaxStoreCount() * 0.1f), 100));
                String where = "_id in (select _id from " + timePointSql + ")";
                // The first cursor must be closed before it is reassigned, because the finally
                // block closes only the last one.
                IoUtil.closeQuietly(cursor);
                cursor = dbHelper.query(tableName, new String[]{"event_id"},
                        where,
                        null, null, null, null);
                eventIds = extractEventIds(cursor);
                delCount = dbHelper.delete(tableName, where, null);
                if (delCount > 0) {
                    QualityManager.sInstance.onDiscard(moduleId, 0, eventIds);
                    count -= delCount;
                    LogUtil.d(TAG, "delCount = " + delCount + ", curCount = " + count);
                }
            }
            // Stores the count after trimming, so later count-based checks need not re-query.
            cachedCounts.put(moduleId, count);
            //主动查询同时更新
            regImportantCounts.put(moduleId, queryReguCount(dbHelper, moduleId));
        } catch (Exception e) {
            VLog.e(TAG, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    public void trimExpired(String module) {
        try {
            // This does not empty the module. It only runs the expiry and
            // overflow trimming.
            SQLiteDatabase db = ((SqlcipherSingleDbHelper)dbHelper).getWritableDatabase();
            // getWritableDatabase returns null when opening fails with SQLException.
            if (db == null) {
                VLog.w(TAG, "onUploadSingleFail get db null!");
                return;
            }
            queryTableCount(db, module);
        } catch (Exception e) {
            VLog.e(TAG, TextUtil.newBuilder("onUploadSingleFail get db error! ")
                    .append(e.getMessage()).toString());
        }
    }

    @Override
    public void onCountChanged(String moduleId, int newCount) {
        // do nothing.
    }

    @Override
    public void onDeleted(int count) {
        // do nothing.
    }

    /**
     * Returns null for a null cursor. The array is sized by getCount, but empty ids are skipped,
     * so trailing slots may stay null. Because a fresh cursor sits before the first row,
     * moveToNext visits every row.
     */
    private String[] extractEventIds(Cursor c) {
        if (c == null) {
            return null;
        }
        String event_id_index = "event_id";
        int ix = 0;
        String[] ret = new String[c.getCount()];
        while (c.moveToNext()) {
            if (c.getColumnCount() > 0) {
                String eventId = c.getString(c.getColumnIndex(event_id_index));
                if (!TextUtils.isEmpty(eventId)) {
                    ret[ix] = eventId;
                    ix += 1;
                }
            }
        }
        return ret;
    }

    /**
     * Maps connectivity to the value compared against net_limit: mobile is 0, wifi is 1, and
     * anything else is -1.
     */
    private int currentNetworkType() {
        Context context = TrackerConfigImpl.sInstance.getContext();
        int type = NetworkUtils.getNetWorkType(context);
        int ret;
        if (type == ConnectivityManager.TYPE_MOBILE) {
            // 移动网络
            ret = 0;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            // wifi
            ret = 1;
        } else {
            // 不可用
            ret = -1;
        }
        return ret;
    }

    @Override
    public void onInsertResult(SQLiteDatabase db, SingleDbEntity singleEntity, int rowId) {
        if (rowId > 0) {
            Context context = TrackerConfigImpl.sInstance.getContext();
            if (!NetworkUtils.isAvailable(context)) {
                queryTableCount(db, singleEntity.getModuleId());
            } else {
                maybeUploadData(singleEntity.getModuleId());
            }
        } else {
            // 插入失败
            VLog.e(TAG, "insert single error!!!");
            QualityManager.sInstance.onDiscard(singleEntity.getModuleId(), 3, singleEntity.getEventId());
        }
    }
}
