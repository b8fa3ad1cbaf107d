/*
 * Keeps one encrypted SQLCipher table per module and holds two in-memory counts per module: all
 * rows, and rows whose delay time is above zero. Subclasses supply the table helper, the row
 * mapping and the result hooks. This class drives table creation, insert, update, single and batch
 * delete, and query, and adjusts both count maps after each write. A missing or zero entry in
 * either map makes the next read go back to the table, so an empty table is re-counted on every
 * call.
 */
package com.vivo.vcodeimpl.db.sqlcipher.base;

import android.content.ContentValues;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.model.DbEntity;
import com.vivo.vcodeimpl.db.sqlcipher.SqlCipherUtils;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.log.LogWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;

import vivo.util.VLog;

/**
 * T is the stored row type and P the helper that supplies table names, table creation and row
 * counts.
 */
public abstract class BaseDbDao<T extends DbEntity, P extends TableDbHelper> {
    /**
     * getClass() returns the concrete subclass here, so the tag follows the subclass, not
     * BaseDbDao.
     */
    public final String TAG = RuleUtil.genTag(getClass());
    public final P dbHelper;
    /**
     * 缓存所有模块的数据条数
     * key = moduleId
     * value = count
     */
    public final Map<String, Integer> cachedCounts;

    /**
     * 缓存所有模块的重要数据的数据条数
     * key = moduleId
     * value = count
     */
    public final Map<String, Integer> regImportantCounts;

    /**
     * Guards table creation and count bookkeeping in init, insert, delete, deleteBatch and count().
     * getCachedReguCount() does not take it itself.
     */
    public final Object lock = new Object();

    protected BaseDbDao() {
        // This runs inside the superclass constructor, so a subclass's createDbHelper must not
        // depend on its own instance fields, which are not yet assigned.
        dbHelper = createDbHelper();
        // ConcurrentHashMap rejects null keys and values, so every put into these maps needs a
        // non-null moduleId.
        cachedCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());
        regImportantCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());
    }

    public abstract P createDbHelper();

    /**
     * Called by init only after the module table exists and the counts are loaded, and only if
     * nothing threw first.
     */
    public void afterInit() {
    }

    /**
     * Called under the lock after every insert attempt. id is insertEntity's return value, so a
     * failed insert passes a value of zero or less.
     */
    public abstract void onInsertResult(SQLiteDatabase db, T entity, int id);

    /**
     * Must return the number of rows changed; update treats any value above zero as success.
     */
    public abstract int updateEntity(SQLiteDatabase db, String tableName, T entity);

    /**
     * Must return the new row id. Any value above zero counts as a success and becomes the
     * entity's row id.
     */
    public abstract int insertEntity(SQLiteDatabase db, String tableName, T entity);

    /**
     * Receives delete's return value, which can be 0 when no row matched.
     */
    public abstract void onDeleted(int count);

    /**
     * deleteBatch passes the number of rows it removed, not the remaining total.
     */
    public abstract void onCountChanged(String moduleId, int count);

    private int queryTableCount(SQLiteDatabase db, String moduleId) {
        // A null database counts as 0. In count() that value is cached but treated as unknown, so
        // the table is read again on the next call.
        if (db == null) {
            return 0;
        }
        String tableName = this.dbHelper.getTableName(moduleId);
        return this.dbHelper.getTableCount(db, tableName);
    }

    public abstract List<T> queryEntities(SQLiteDatabase db, String tableName, String moduleId);

    public abstract void reportData(String moduleId, boolean isTrigger);

    public void init(String moduleId) {
        LogUtil.d(TAG, "init db " + moduleId);
        // Runs before getWritableDatabase so the SQLCipher setup comes before the database is
        // opened below.
        SqlCipherUtils.init(TrackerConfigImpl.sInstance.getContext());
        String tableName = this.dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                VLog.e(TAG, "open db error!!! return.");
                return;
            }

            // The lock stops an insert on another thread from creating the same table at the same
            // moment or overwriting the counts loaded here.
            synchronized (lock) {
                // table doesn't exist, create table
                if (!dbHelper.isTableExist(db, tableName)) {
                    dbHelper.createTable(db, tableName);
                    cachedCounts.put(moduleId, 0);
                    regImportantCounts.put(moduleId, 0);
                } else {
                    // table is already exist, statistics record
                    int count = queryTableCount(db, moduleId);
                    cachedCounts.put(moduleId, count);
                    int importantCount = queryReguCount(db, moduleId);
                    regImportantCounts.put(moduleId, importantCount);
                }
            }

            afterInit();
        } catch (Exception e) {
            VLog.e(TAG, "init table error " + moduleId, e);
        }
    }

    /**
     * Returns the helper's getTableReguCount for this module's table, or 0 when no database is
     * open.
     */
    public int queryReguCount(SQLiteDatabase database, String moduleId) {
        if (database == null) {
            return 0;
        }
        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableReguCount(database, tableName);
    }

    /**
     * Does not take the lock. It changes no counts, so the count maps are left alone.
     */
    public void update(T eventDbEntity) {
        LogUtil.d(TAG, "update " + eventDbEntity.getDbType() + ", moduleId = " + eventDbEntity.getModuleId());
        eventDbEntity.validate();
        String tableName = this.dbHelper.getTableName(eventDbEntity.getModuleId());
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                VLog.w(TAG, "delete entity error, get db null");
                return;
            }

            // count() re-reads the table when the cache holds 0, so 0 here means the table is
            // really empty or could not be read.
            int curCount = count(eventDbEntity.getModuleId());
            if (curCount == 0) {
                LogUtil.i(TAG, "table not exist or empty");
                return;
            }

            int count = updateEntity(db, tableName, eventDbEntity);
            if (count > 0) {
                LogUtil.d(TAG, "update success ! count = " + count);
            } else {
                LogUtil.i(TAG, "update fail !");
            }

            LogUtil.d(TAG, "update id = " + eventDbEntity.getRowId() + ", update " + (count > 0) + ", "
                    + eventDbEntity.getModuleId() + " curCount= " + curCount);
        } catch (Exception e) {
            VLog.e(TAG, "Could not delete data in table " + tableName + " , id = "
                    + eventDbEntity.getRowId(), e);
        }
    }

    /**
     * Hard-deletes every row whose deleted flag is 1 and lowers the cached total by that number:
     * 10 cached with 3 flagged leaves 7. The important count is not adjusted. In this class it is
     * only reached from clearAndMarkDeleted, which runs under the lock.
     */
    public void clearDeletedRecords(SQLiteDatabase db, String tableName, String moduleId) {
        int oldCount = count(moduleId);
        int count = db.delete(tableName, "deleted =?", new String[]{String.valueOf(1)});
        LogUtil.d(TAG, "clearDeletedRecords " + count);
        if (count > 0) {
            cachedCounts.put(moduleId, oldCount - count);
        }
    }

    public void insert(T t) {
        LogWriter.write(TAG, "insert " + t.getDbType() + ", " + t.getModuleId() + ", " + t.getEventId());
        // validate runs outside the try, so anything it throws reaches the caller and is not
        // recorded as a discard.
        t.validate();

        try {
            String tableName = this.dbHelper.getTableName(t.getModuleId());
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db == null) {
                VLog.e(TAG, "insert get db error!!" + t.getEventId());
                QualityManager.sInstance.onDiscard(t.getModuleId(), 15, t.getEventId());
                return;
            }

            synchronized (lock) {
                // Taken from the cache, or from the table when the cache holds 0.
                int curCount = count(t.getModuleId());
                // 只有计数为0时，才判断下数据库表格存不存在
                if (curCount == 0 && !dbHelper.isTableExist(db, tableName)) {
                    // Lets an insert succeed for a module whose table init never created.
                    dbHelper.createTable(db, tableName);
                    cachedCounts.put(t.getModuleId(), 0);
                    regImportantCounts.put(t.getModuleId(), 0);
                }

                // One return value serves two roles: it is the success test and also the row id
                // stored on the entity.
                int count = insertEntity(db, tableName, t);
                if (count > 0) {
                    t.setRowId(count);
                    ++curCount;
                    cachedCounts.put(t.getModuleId(), curCount);
                    if (t.getDelayTime() > 0L) {//重要数据
                        Integer cachedRegu = regImportantCounts.get(t.getModuleId());
                        // When the cache is missing or 0, the table is re-counted, and that count
                        // already includes the row just inserted; otherwise the cache is raised by
                        // 1. A cached 4 becomes 5, so the new row is never counted twice.
                        int importantCount = (cachedRegu == null || cachedRegu == 0)
                                ? queryReguCount(db, t.getModuleId()) : cachedRegu + 1;
                        regImportantCounts.put(t.getModuleId(), importantCount);
                    }

                }

                LogWriter.write(TAG, "insert id= " + count + ", insert " + (count > 0)
                        + ", " + t.getModuleId() + " curCount= " + curCount);
                // Runs inside the lock, on failure as well, so subclass hooks see a consistent
                // count.
                onInsertResult(db, t, count);
            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
            // Any exception from the table work or the hooks drops the event and reports it as
            // discarded.
            QualityManager.sInstance.onDiscard(t.getModuleId(), 3, t.getEventId());
        }
    }

    /**
     * Returns the rows removed. It returns -1 when no database is open, when the cached count is
     * 0, or when an exception is thrown.
     */
    public int delete(T entity) {
        LogUtil.d(TAG, "delete " + entity.getDbType() + ", " + entity.getModuleId());
        entity.validate();
        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                VLog.w(TAG, "delete entity error, get db null");
                return -1;
            }

            synchronized (lock) {
                int oldCount = count(entity.getModuleId());
                if (oldCount == 0) {
                    LogUtil.i(TAG, "table not exist or empty");
                    return -1;
                }

                // Rows are matched only by the entity's row id; the module selects the table.
                int count = db.delete(tableName, "_id =? ", new String[]{String.valueOf(entity.getRowId())});
                if (count > 0) {
                    oldCount -= count;
                    cachedCounts.put(entity.getModuleId(), oldCount);
                    if (entity.getDelayTime() > 0L) {//重要数据
                        Integer cachedRegu = regImportantCounts.get(entity.getModuleId());
                        // Uses the same refill rule as insert, in reverse. A cached 0 re-counts
                        // the table after the row is gone; otherwise the cache drops by 1.
                        int importantCount = (cachedRegu == null || cachedRegu == 0)
                                ? queryReguCount(db, entity.getModuleId()) : cachedRegu - 1;
                        regImportantCounts.put(entity.getModuleId(), importantCount);
                    }
                } else {
                    // Nothing was removed, so the row is flagged with deleted=1 for a later
                    // clearDeletedRecords; if the row id no longer exists, the update matches
                    // nothing.
                    markDeleted(db, tableName, entity);
                    // 添加埋点
                    QualityManager.sInstance.onDiscard(entity.getModuleId(), 16);
                }

                LogUtil.d(TAG, "delete id= " + count + ", del " + (count > 0)
                        + ", " + entity.getModuleId() + " curCount= " + oldCount);

                // Called with 0 as well when no row was removed.
                onDeleted(count);
                return count;
            }
        } catch (Exception e) {
            VLog.e(TAG, "Could not delete data in table " + tableName + " , id = "
                    + entity.getRowId(), e);
            // 添加埋点
            QualityManager.sInstance.onDiscard(entity.getModuleId(), 16);
            return -1;
        }
    }

    /**
     * Entities that are null or have id 0 are left out of the id list. The placeholder count
     * follows the id list size.
     */
    public int deleteBatch(String moduleId, List<T> entities) {
        // Returns the rows removed, or -1 when no database is open, the module count is 0, or an
        // exception is thrown.
        String tableName = dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                VLog.w(TAG, "delete entity error, get db null");
                return -1;
            }

            synchronized (lock) {
                int oldCount = count(moduleId);
                // Read before the delete, so the exact subtraction below starts from the
                // pre-delete value; this may itself re-count the table when the cache is 0.
                int oldImportantCount = getCachedReguCount(moduleId);

                if (oldCount == 0) {
                    VLog.w(TAG, "table not exist or empty");
                    return -1;
                }

                // Sized to the whole list. Only the first idSize slots are filled, and
                // Arrays.copyOf trims the rest before binding.
                String[] ids = new String[entities.size()];
                int idSize = 0;
                int reguCount = 0;
                for (T entity : entities) {
                    if (entity != null && entity.getRowId() != 0) {
                        ids[idSize++] = String.valueOf(entity.getRowId());
                        if (entity.getDelayTime() > 0L) {
                            reguCount++;
                        }
                    }
                }

                // delete
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                for (int i = 0; i < idSize; i++) {
                    builder.append("?,");
                }
                // Drops the trailing comma, so three ids give "(?,?,?)".
                builder.delete(builder.length() - 1, builder.length());
                builder.append(")");
                // With no usable ids the delete is skipped and count is 0, which sends control to
                // the marking branch below.
                int count = idSize == 0 ? 0
                        : db.delete(tableName, "_id in " + builder.toString(), Arrays.copyOf(ids, idSize));
                if (count > 0) {
                    oldCount -= count;
                    cachedCounts.put(moduleId, oldCount);
                    // This is a partial delete. It is not known which ids failed, so the important
                    // count is re-read from the table rather than adjusted.
                    if (idSize != count) {
                        VLog.w(TAG, "some records can not be deleted!");
                        if (reguCount > 0) {
                            // estimate reguCount
                            int importantCount = queryReguCount(db, moduleId);
                            regImportantCounts.put(moduleId, importantCount);
                        }
                        // Non-null entities that were already deleted are passed too; their flag
                        // update simply matches no row.
                        clearAndMarkDeleted(db, tableName, moduleId, entities);
                        // 添加埋点
                        QualityManager.sInstance.onDiscard(moduleId, 16);
                    } else {
                        if (reguCount > 0) {
                            // All ids were removed. For example, 5 cached important rows with 2 of
                            // them in the batch leaves 3.
                            regImportantCounts.put(moduleId, oldImportantCount - reguCount);
                        }
                    }
                } else {
                    clearAndMarkDeleted(db, tableName, moduleId, entities);
                    // 添加埋点
                    QualityManager.sInstance.onDiscard(moduleId, 16);
                }

                LogUtil.d(TAG, "deleteBatch count= " + count + ", delete " + (count > 0)
                        + ", " + moduleId + " curCount= " + oldCount);

                onCountChanged(moduleId, count);

                return count;
            }
        } catch (Exception e) {
            VLog.e(TAG, "Could not delete entities in table " + tableName + " , list size = "
                    + entities.size(), e);
            // 添加埋点
            QualityManager.sInstance.onDiscard(moduleId, 16);
            return -1;
        }
    }

    /**
     * The order matters. Purging first means the rows flagged in this call survive until a later
     * purge; flagging first would hard-delete them straight away.
     */
    private void clearAndMarkDeleted(SQLiteDatabase db, String tableName, String moduleId, List<T> entities) {
        clearDeletedRecords(db, tableName, moduleId);
        for (T entity : entities) {
            if (entity != null) {
                markDeleted(db, tableName, entity);
            }
        }
    }

    /**
     * Sets only the deleted column, on the row whose _id equals the entity's row id.
     */
    public void markDeleted(SQLiteDatabase db, String tableName, T entity) {
        ContentValues values = new ContentValues(1);
        values.put("deleted", 1);
        db.update(tableName, values, "_id =?", new String[]{String.valueOf(entity.getRowId())});
    }

    /**
     * Get data from db
     *
     * @param moduleId module id
     * @return data list
     */
    public List<T> query(String moduleId) {
        // Returns null when no database is open, the module count is 0, or an exception is thrown.
        // Otherwise it returns queryEntities' result, which may itself be null.
        LogUtil.d(TAG, "query entities " + moduleId);

        List<T> result = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(TAG, "Get db error");
                return null;
            }

            if (count(moduleId) == 0) {
                LogUtil.i(TAG, "table not exist or empty");
                return null;
            }
            String tableName = dbHelper.getTableName(moduleId);
            result = queryEntities(db, tableName, moduleId);
            // This second count() call only feeds the log line.
            LogUtil.d(TAG, "query result.size = " + (result == null ? 0 : result.size())
                    + ", " + moduleId + " curCount= " + count(moduleId));
        } catch (Exception e) {
            VLog.e(TAG, "query error " + e.getMessage());
        }
        return result;
    }

    public int count(String moduleId) {
        synchronized (lock) {
            // A missing or zero entry triggers a table count under the lock, so an empty module
            // costs one table query on every call.
            if (cachedCounts.get(moduleId) == null || cachedCounts.get(moduleId) == 0) {
                int count = queryTableCount(dbHelper.getWritableDatabase(), moduleId);
                cachedCounts.put(moduleId, count);
            }
            return cachedCounts.get(moduleId);
        }
    }


    public void close(String moduleId) {
        // Nothing is reported unless the network is reachable.
        if (NetworkUtils.isAvailable(TrackerConfigImpl.sInstance.getContext())) {
            // 触发上传
            ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            if (moduleConfig == null) {
                VLog.e(TAG, "onDeleteBatchComplete upload single data error, config is null");
                return;
            }

            int curCount = count(moduleId);
            if (curCount == 0) {
                LogUtil.i(TAG, "uploadCount is not enough or curCount is empty");
                return;
            }

            // With an upload count of 50, 60 stored rows give true and 20 give false; both still
            // call reportData.
            boolean needUploadData = curCount >= moduleConfig.getModule().getUploadCount();
            reportData(moduleId, needUploadData);
        }
    }

    public int getCachedReguCount(String moduleId) {
        // Uses the same refill rule as count(): a missing or zero entry is re-read from the table.
        if (regImportantCounts.get(moduleId) == null || regImportantCounts.get(moduleId) == 0) {
            // query important count
            int count = queryReguCount(dbHelper.getWritableDatabase(), moduleId);
            regImportantCounts.put(moduleId, count);
        }
        return regImportantCounts.get(moduleId);
    }
}
