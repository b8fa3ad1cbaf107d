/*
 * Routes single-event storage calls to one backing store chosen in init: the SQLCipher-backed
 * SingleEventStore when isSqlCipherAvailable is true, otherwise the SQLite SingleEventDao. init
 * must run before any other method, because dbAccess stays null until then. The DbStore methods
 * that take a DbEntity cast it to SingleDbEntity and forward to the typed insert, update and
 * delete helpers. count, query, deleteBatch, trimExpired and close pass straight through.
 */
package com.vivo.vcodeimpl.db.single2;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.model.DbEntity;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.db.model.SqlCipherSupport;
import com.vivo.vcodeimpl.db.sqlcipher.single.SingleEventStore;
import com.vivo.vcodeimpl.db.single.SingleEventDao;

import java.util.List;

/**
 * DB数据访问入口类
 */
public class SingleDbManager extends SqlCipherSupport implements DbStore {
    /**
     * 日志TAG
     */
    public static final String TAG = RuleUtil.genTag(SingleDbManager.class);
    /**
     * Shared by every call on this manager; it is assigned in init, and a later init call replaces
     * it with whichever store is available then.
     */
    public DbStore<SingleDbEntity> dbAccess;

    public SingleDbManager() {
    }

    @Override
    public void init(String userName) {
        LogUtil.d(TAG, "start init single db");
        if (isSqlCipherAvailable()) {
            LogUtil.d(TAG, "start init single sqlcipher db!");
            dbAccess = SingleEventStore.InstanceHolder.INSTANCE;
        } else {
            LogUtil.d(TAG, "start init single db sqlite db!");
            dbAccess = SingleEventDao.SingletonHolder.INSTANCE;
        }
        dbAccess.init(userName);
    }

    @Override
    public int count(String moduleId) {
        return dbAccess.count(moduleId);
    }

    public void insertEntity(SingleDbEntity dbEntity) {
        dbAccess.insert(dbEntity);
    }

    public void updateEntity(SingleDbEntity dbEntity) {
        dbAccess.update(dbEntity);
    }

    public int deleteEntity(SingleDbEntity dbEntity) {
        return dbAccess.delete(dbEntity);
    }

    @Override
    public void update(DbEntity dbEntity) {
        updateEntity((SingleDbEntity) dbEntity);
    }

    @Override
    public void insert(DbEntity dbEntity) {
        insertEntity((SingleDbEntity) dbEntity);
    }

    @Override
    public int delete(DbEntity dbEntity) {
        return deleteEntity((SingleDbEntity) dbEntity);
    }

    @Override
    public int deleteBatch(String moduleId, List list) {
        return dbAccess.deleteBatch(moduleId, list);
    }

    @Override
    public List<SingleDbEntity> query(String moduleId) {
        return dbAccess.query(moduleId);
    }

    @Override
    public void trimExpired(String moduleId) {
        dbAccess.trimExpired(moduleId);
    }

    @Override
    public void close(String moduleId) {
        dbAccess.close(moduleId);
    }

    public static SingleDbManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM loads this holder class on the first getInstance call, so the shared manager is
     * created lazily and only once.
     */
    private static class InstanceHolder {
        public static final SingleDbManager INSTANCE = new SingleDbManager();

        public static SingleDbManager getInstance() {
            return INSTANCE;
        }
    }
}
