/*
 * Keeps one SQLite table per module id and caches, per module, the total row count and the count
 * of rows with delay_time > 0. Mutating paths (init, insert, delete, deleteBatch) hold the shared
 * lock while they change a table and adjust both caches. Cache reads treat a missing or zero entry
 * as unknown and recount from the database. Subclasses supply the helper, the row mapping and the
 * hooks run after inserts and deletes or when a table is uploaded. When a row cannot be removed it
 * is flagged deleted = 1 and reported to QualityManager as discarded; flagged rows are purged when
 * a later batch delete takes its fallback path.
 */
package com.vivo.vcodeimpl.db.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.model.DbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.log.LogWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

/**
 * 实体类 Dao 的基类，提供通用的数据增删改查方法
 *
 * @param <T> 实体类
 * @param <P> 数据库 Helper 类
 */
public abstract class BaseEntityDao<T extends DbEntity, P extends TableHelper> {

    /**
     * Built from the runtime class, so each subclass logs under its own tag.
     */
    public final String tag = RuleUtil.genTag(this.getClass());

    /**
     * Runs as a superclass field initializer, before any subclass field is assigned, so
     * createHelper must not rely on subclass state.
     */
    public final P helper = createHelper();

    /**
     * Module id to cached row count of its table, including rows only flagged deleted; count()
     * treats a cached 0 as unknown.
     */
    public final Map<String, Integer> tableCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());

    /**
     * Module id to cached number of rows with delay_time > 0, kept in step with tableCounts by the
     * same mutating methods.
     */
    public final Map<String, Integer> delayedCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());

    // 保护建表、插入、删除以及计数缓存的更新
    public final Object lock = new Object();

    public abstract P createHelper();

    /**
     * Hook run after init has prepared a table and its caches; the default does nothing and it
     * runs outside the lock.
     */
    public void onTableReady() {

    }

    /**
     * Prepares a module's table: creates it and seeds both caches with 0 when missing, otherwise
     * reloads both caches from the database. Failures are only logged.
     */
    public void init(String moduleId) {
        LogUtil.d(tag, "init db " + moduleId);
        String tableName = helper.getTableName(moduleId);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                VLog.e(tag, "open db error!!! return.");
                return;
            }
            int count;
            int reguCount;
            synchronized (lock) {
                // Checked and created under the lock so this cannot interleave with insert's own
                // check-and-create for the same table.
                if (!helper.isTableExist(db, tableName)) {
                    helper.createTable(db, tableName);
                    count = 0;
                    reguCount = 0;
                    tableCounts.put(moduleId, count);
                    delayedCounts.put(moduleId, reguCount);
                } else {
                    // 获取实时数量，以确保 CurCount 的准确性
                    count = countRows(db, moduleId);
                    tableCounts.put(moduleId, count);
                    reguCount = countDelayedRows(db, moduleId);
                    delayedCounts.put(moduleId, reguCount);
                }
            }
            onTableReady();
        } catch (Exception e) {
            VLog.e(tag, "init table error " + moduleId, e);
        }
    }

    public void insert(T entity) {
        LogWriter.i(tag, "insert " + entity.getDbType() + ", " + entity.getModuleId() + ", " + entity.getEventId());
        // Called before the try, so anything it throws reaches the caller and is not reported as a
        // discard.
        entity.validate();
        try {
            String tableName = helper.getTableName(entity.getModuleId());
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                VLog.e(tag, "insert get db error!!" + entity.getEventId());
                // Without a database the event is reported as discarded with code 15 and nothing
                // is stored.
                QualityManager.sInstance.onDiscard(entity.getModuleId(), 15, entity.getEventId());
                return;
            }
            int count;
            synchronized (lock) {
                // A cached 0 makes count() recount from the database, and only a zero result leads
                // to the existence check, so a populated table is never recreated here.
                count = count(entity.getModuleId());
                if (count == 0 && !helper.isTableExist(db, tableName)) {
                    helper.createTable(db, tableName);
                    tableCounts.put(entity.getModuleId(), 0);
                    delayedCounts.put(entity.getModuleId(), 0);
                }
                int insertCount = insertRow(db, tableName, entity);
                if (insertCount > 0) {
                    count++;
                    // insertRow returns the new rowId; keeping it on the entity is what lets
                    // delete and markDeleted target this row by _id later.
                    entity.setRowId(insertCount);
                    tableCounts.put(entity.getModuleId(), count);
                    if (entity.getDelayTime() > 0) {
                        Integer cachedDelay = delayedCounts.get(entity.getModuleId());
                        // With a cached 3 the new value is 4; with no cache or 0 the count is
                        // taken from the database, which already includes the new row, so nothing
                        // is added.
                        int reguCount = (cachedDelay == null || cachedDelay == 0) ? getDelayedCount(entity.getModuleId()) : cachedDelay + 1;
                        delayedCounts.put(entity.getModuleId(), reguCount);
                    }
                }
                LogWriter.i(tag, "insert id= " + insertCount + ", insert " + (insertCount > 0) + ", " + entity.getModuleId() +
                        " curCount= " + count);
                // Runs under the lock even when the insert failed, in which case insertCount is 0
                // or negative.
                onRowInserted(db, entity, insertCount);
            }
        } catch (Exception e) {
            // Any exception inside the try, including one from createTable or insertRow, is
            // reported as a discard with code 3.
            VLog.e(tag, e.getMessage());
            QualityManager.sInstance.onDiscard(entity.getModuleId(), 3, entity
                    .getEventId());
        }
    }

    /**
     * 插入了一行后回调
     *
     * @param db       SQLiteDatabase
     * @param entity   要插入的实体类
     * @param rowCount 插入结果，即插入行的 rowId，失败时不大于 0
     */
    public abstract void onRowInserted(SQLiteDatabase db, T entity, int rowCount);

    /**
     * 查询指定的表
     *
     * @param moduleId 表号
     * @return 查询结果，数据库不可用、表不存在或为空时返回 null
     */
    public List<T> query(String moduleId) {
        // Runs without the lock; returns null when the database is unavailable, the table is
        // missing or empty, or a query error occurs.
        LogUtil.d(tag, "query entities " + moduleId);
        List<T> result = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(tag, "Get db error");
                return null;
            }
            // count() recounts from the database when the cache holds 0, so 0 here means the table
            // is missing or really empty.
            int count = count(moduleId);
            if (count == 0) {
                LogUtil.i(tag, "table not exist or empty");
                return null;
            }
            String tableName = helper.getTableName(moduleId);
            result = queryRows(db, tableName, moduleId);
            LogUtil.d(tag, "query result.size = " + (result == null ? 0 : result.size()) + ", " + moduleId +
                    " curCount= " + count(moduleId));
        } catch (Exception e) {
            VLog.e(tag, "query error " + e.getMessage());
        }
        return result;
    }


    /**
     * 查询数据
     *
     * @param db       SQLiteDatabase
     * @param table    表名
     * @param moduleId 模块ID
     * @return 数据库查出来的数据解析成的实体类对象列表
     */
    public abstract List<T> queryRows(SQLiteDatabase db, String table, String moduleId);

    /**
     * 插入记录到数据库中
     *
     * @param db     SQLiteDatabase
     * @param table  表格
     * @param entity 实体类
     * @return 插入行的rowId
     */
    public abstract int insertRow(SQLiteDatabase db, String table, T entity);

    /**
     * 更新记录到数据库
     *
     * @param db     SQLiteDatabase
     * @param table  表名
     * @param entity 更新数据的实体对象
     * @return 更新的行数
     */
    public abstract int updateRow(SQLiteDatabase db, String table, T entity);

    /**
     * 清除已标记删除的数据，并将 records 标记为删除
     *
     * @param db       SQLiteDatabase
     * @param table    表名
     * @param moduleId 模块ID
     * @param records  待删除的数据行
     */
    private void deleteBatchRecords(SQLiteDatabase db, String table, String moduleId, List<T> records) {
        // Older flagged rows are purged first, then these records are flagged, so rows flagged now
        // survive until the next call.
        clearDeletedRecords(db, table, moduleId);
        for (T record : records) {
            if (record != null) {
                markDeleted(db, table, record);
            }
        }
    }

    /**
     * 删除行数据
     *
     * @param entity 要删除的实体类对象
     */
    public int delete(T entity) {
        // -1 means no database, an empty or missing table, or an exception; 0 means no row matched
        // the entity's rowId.
        int deletedCount = -1;
        LogUtil.d(tag, "delete " + entity.getDbType() + ", " + entity.getModuleId());
        entity.validate();
        String tableName = helper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                VLog.w(tag, "delete entity error, get db null");
                return deletedCount;
            }
            int count;
            synchronized (lock) {
                count = count(entity.getModuleId());
                if (count == 0) {
                    LogUtil.i(tag, "table not exist or empty");
                    return deletedCount;
                }
                // Removes exactly one row by its _id, the rowId recorded at insert time.
                deletedCount = db.delete(tableName, "_id =? ", new String[]{String.valueOf(entity.getRowId())});
                if (deletedCount > 0) {
                    count -= deletedCount;
                    tableCounts.put(entity.getModuleId(), count);
                    if (entity.getDelayTime() > 0) {
                        Integer cachedDelay = delayedCounts.get(entity.getModuleId());
                        // With a cached 5 the delayed count becomes 4; with no cache or 0 it is
                        // recounted from the database after the row is gone.
                        int reguTableCount = (cachedDelay == null || cachedDelay == 0) ? getDelayedCount(entity.getModuleId()) : cachedDelay - 1;
                        delayedCounts.put(entity.getModuleId(), reguTableCount);
                    }
                } else {
                    // The row count cache is left untouched here, because a flagged row still
                    // exists and is still counted.
                    markDeleted(db, tableName, entity);
                    // 删除失败，改为标记删除，并记录丢弃
                    QualityManager.sInstance.onDiscard(entity.getModuleId(), 16);
                }
                LogUtil.d(tag, "delete id= " + deletedCount + ", del " + (deletedCount > 0) + ", " + entity.getModuleId() + " curCount= " + count);
                // Called with 0 on the fallback path as well, still under the lock.
                onRowsDeleted(deletedCount);
            }
        } catch (Exception e) {
            VLog.e(tag, "Could not delete data in table " + tableName + " , id = " + entity.getRowId(), e);
            QualityManager.sInstance.onDiscard(entity.getModuleId(), 16);
        }
        return deletedCount;
    }

    /**
     * 删除了 rowCount 行后的逻辑
     *
     * @param rowCount 删除的行数
     */
    public abstract void onRowsDeleted(int rowCount);

    /**
     * 更新行数据
     *
     * @param entity 更新数据的实体对象
     */
    public void update(T entity) {
        // Runs without the lock; it only requires a non-empty table, and the outcome of updateRow
        // is logged, not returned.
        LogUtil.d(tag, "update " + entity.getDbType() + ", moduleId = " + entity.getModuleId());
        entity.validate();
        String tableName = helper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                VLog.w(tag, "delete entity error, get db null");
                return;
            }
            int count = count(entity.getModuleId());
            if (count == 0) {
                LogUtil.i(tag, "table not exist or empty");
                return;
            }
            int i = updateRow(db, tableName, entity);
            if (i > 0) {
                LogUtil.d(tag, "update success ! count = " + i);
            } else {
                LogUtil.i(tag, "update fail !");
            }
            LogUtil.d(tag, "update id = " + entity.getRowId() + ", update " + (i > 0) + ", " + entity.getModuleId() + " curCount= " + count);
        } catch (Exception e) {
            VLog.e(tag, "Could not delete data in table " + tableName + " , id = " + entity.getRowId(), e);
        }
    }

    /**
     * 删除批量行数据
     *
     * @param moduleId 模块ID
     * @param entities 批量数据的实体对象
     */
    public int deleteBatch(String moduleId, List<T> entities) {
        // Returns -1 for no database, an empty table or an exception, otherwise the number of rows
        // SQLite removed.
        int deletedCount = -1;
        String tableName = helper.getTableName(moduleId);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                VLog.w(tag, "delete entity error, get db null");
                return deletedCount;
            }
            int count;
            int delayCount;
            synchronized (lock) {
                count = count(moduleId);
                // Read before the emptiness check, so it may count from the database even when the
                // method then returns early.
                delayCount = getDelayedCount(moduleId);
                if (count == 0) {
                    VLog.w(tag, "table not exist or empty");
                    return deletedCount;
                }
                // Only non-null entities with a non-zero rowId are collected. Example: [A(id 7,
                // delayed), null, B(id 0), C(id 9)] gives ids ["7","9"] and entityDelayCount 1.
                String[] iStrId = new String[entities.size()];
                int pos = 0;
                int entityDelayCount = 0;
                for (DbEntity entity : entities) {
                    if (entity != null && entity.getRowId() != 0) {
                        iStrId[pos++] = String.valueOf(entity.getRowId());
                        if (entity.getDelayTime() > 0) {
                            entityDelayCount++;
                        }
                    }
                }
                // Trims the array to the ids actually collected so each bind argument matches one
                // placeholder.
                iStrId = Arrays.copyOf(iStrId, pos);
                StringBuilder sbWhere = new StringBuilder();
                sbWhere.append("(");
                for (int i = 0; i < iStrId.length; i++) {
                    sbWhere.append("?,");
                }
                // Drops the trailing comma: with two ids "(?,?," becomes "(?,?" and the clause
                // ends as "_id in (?,?)".
                sbWhere.delete(sbWhere.length() - 1, sbWhere.length());
                sbWhere.append(")");
                String whereClause = "_id in " + sbWhere.toString();
                deletedCount = db.delete(tableName, whereClause, iStrId);
                if (deletedCount > 0) {
                    // Partial success is judged against the number of ids collected.
                    if (iStrId.length != deletedCount) {
                        VLog.w(tag, "some records can not be deleted!");
                        // 部分删除，则执行标记删除语句，并进行计数
                        if (entityDelayCount > 0) {
                            // Which delayed rows were removed is unknown after a partial delete,
                            // so the delayed count is taken from the database.
                            delayCount = countDelayedRows(db, moduleId);
                            delayedCounts.put(moduleId, delayCount);
                        }
                        // Every entity is flagged, including rows already removed, whose update
                        // matches nothing and is only logged by markDeleted.
                        deleteBatchRecords(db, tableName, moduleId, entities);
                        // clearDeletedRecords may have lowered the cache, so the count is reloaded
                        // before subtracting. Example: cache 10, two flagged rows purged gives 8,
                        // then 3 deleted leaves 5.
                        count = tableCounts.get(moduleId);
                        QualityManager.sInstance.onDiscard(moduleId, 16);
                    } else {
                        if (entityDelayCount > 0) {
                            // Full success: e.g. 4 delayed rows cached and 1 delayed entity
                            // deleted leaves 3.
                            delayedCounts.put(moduleId, delayCount - entityDelayCount);
                        }
                    }
                    count -= deletedCount;
                    tableCounts.put(moduleId, count);
                } else {
                    // 没有删除,则执行标记删除语句，并进行计数
                    deleteBatchRecords(db, tableName, moduleId, entities);
                    QualityManager.sInstance.onDiscard(moduleId, 16);
                }
                LogUtil.d(tag, "deleteBatch count= " + deletedCount + ", delete " + (deletedCount > 0) + ", " + moduleId + " curCount= " + count);
                // Called under the lock with 0 when nothing was deleted.
                onTableDeleted(moduleId, deletedCount);
            }
        } catch (Exception e) {
            VLog.e(tag, "Could not delete entities in table " + tableName + " , list size = " + entities.size(), e);
            QualityManager.sInstance.onDiscard(moduleId, 16);
        }
        return deletedCount;
    }

    /**
     * 批量删除数据后执行的回调方法
     *
     * @param moduleId 表号
     * @param rowCount 删除的行数
     */
    public abstract void onTableDeleted(String moduleId, int rowCount);

    /**
     * 删除 db 中的 deleted 为 1 的数据。
     *
     * @param db       SQLiteDatabase
     * @param table    表名
     * @param moduleId 模块ID
     */
    public void clearDeletedRecords(SQLiteDatabase db, String table, String moduleId) {
        // The count is read before the purge; the cache changes only when rows were purged, e.g.
        // 12 cached and 2 purged stores 10. It takes no lock itself; deleteBatch calls it while
        // holding lock.
        int curCount = count(moduleId);
        int deletedCount = db.delete(table, "deleted =?", new String[]{String.valueOf(1)});//彻底删除
        LogUtil.d(tag, "clearDeletedRecords " + deletedCount);
        if (deletedCount > 0) {
            tableCounts.put(moduleId, curCount - deletedCount);
        }
    }

    /**
     * 将数据标记为已删除
     *
     * @param db     SQLiteDatabase
     * @param table  表名
     * @param entity 要标记的实体类对象
     */
    public void markDeleted(SQLiteDatabase db, String table, T entity) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("deleted", 1);
        // Flags the row by _id; if no row matches, the failure is only logged.
        int markDeletedCount = db.update(table, contentValues, "_id =?", new String[]{String.valueOf(entity.getRowId())});
        if (markDeletedCount <= 0) {
            VLog.w(tag, "markDeletedFlag fail " + entity.getEventId());
        }
    }

    /**
     * 查询对应 db 表含有的数据 条数。
     *
     * @param moduleId 表号
     * @return 表的数据条数
     */
    public int count(String moduleId) {
        // The lock is a reentrant Java monitor, so calls from insert, delete and deleteBatch,
        // which already hold it, do not block. Because 0 counts as unknown, an empty table is
        // recounted on every call.
        synchronized (lock) {
            Integer count = tableCounts.get(moduleId);
            // 没有缓存或缓存为 0 时，从数据库重新计数
            if (count == null || count == 0) {
                // With no database countRows yields 0, and that 0 is cached too.
                count = countRows(helper.getWritableDatabase(), moduleId);
                tableCounts.put(moduleId, count);
            }
            return tableCounts.get(moduleId);
        }
    }

    /**
     * 查询对应 db 表含有的数据 条数。
     *
     * @param db     SQLiteDatabase
     * @param moduleId 表号
     * @return db 表的数据条数
     */
    private int countRows(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }
        String tableName = helper.getTableName(moduleId);
        return helper.getRowCount(db, tableName);
    }

    /**
     * 网络可用时检查配置和数据量，并上传该表的数据
     *
     * @param moduleId 表号
     */
    public void close(String moduleId) {
        // Does nothing without network. Otherwise it uploads only a non-empty table, telling
        // uploadTable whether the count reached the configured upload count: e.g. 30 rows against
        // 50 passes false, 60 passes true.
        if (!NetworkUtils.isAvailable(TrackerConfigImpl.sInstance.getContext())) {
            return;
        }
        ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (moduleConfig == null) {
            VLog.e(tag, "onDeleteBatchComplete upload single data error, config is null");
            return;
        }
        int count = count(moduleId);
        if (count == 0) {
            LogUtil.i(tag, "uploadCount is not enough or curCount is empty");
            return;
        }
        boolean dcTable = count >= moduleConfig.getModule().getUploadCount();
        uploadTable(moduleId, dcTable);
    }

    /**
     * 上传表的数据
     *
     * @param moduleId                     表号
     * @param needCheckOldTimeStampOrCount 当前条数是否已达到配置的上传数量
     */
    public abstract void uploadTable(String moduleId, boolean needCheckOldTimeStampOrCount);


    /**
     * 获取延迟数据（delay_time > 0）的条数
     *
     * @param moduleId 模块ID
     * @return 缓存的条数，没有缓存或为 0 时从数据库重新计数
     */

    public int getDelayedCount(String moduleId) {
        // Takes no lock itself; each caller in this class calls it while holding lock. As with
        // count(), a cached 0 triggers a database recount.
        Integer delayedCount = delayedCounts.get(moduleId);
        if (delayedCount == null || delayedCount == 0) {
            delayedCount = countDelayedRows(helper.getWritableDatabase(), moduleId);
            delayedCounts.put(moduleId, delayedCount);
        }
        return delayedCounts.get(moduleId);
    }

    /**
     * 从数据库查询延迟数据的条数
     *
     * @param db       SQLiteDatabase
     * @param moduleId 表号
     * @return 对应表中延迟数据的数量
     */
    public int countDelayedRows(SQLiteDatabase db, String moduleId) {
        // With no database the result is 0, which the caches then hold as unknown.
        if (db == null) {
            return 0;
        }
        String tableName = helper.getTableName(moduleId);
        return helper.getDelayedRowCount(db, tableName);
    }

}
