/*
 * Exposes one trace event store through DbStore and sends every call to a delegate DAO. init
 * chooses that DAO: the SQLCipher one when isSqlCipherAvailable is true, otherwise the plain
 * SQLite one. init must run before any other method, because delegate is null until then. The
 * DbEntity overloads cast to TraceDbEntity before passing the entity on.
 */
package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.model.DbEntity;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.db.model.SqlCipherSupport;

import java.util.List;

public class TraceDbManager extends SqlCipherSupport implements DbStore {
    public static final String tag = RuleUtil.genTag(TraceDbManager.class);
    /**
     * Null until init; any call made before init throws a NullPointerException.
     */
    public DbStore<TraceDbEntity> delegate;

    public TraceDbManager() {
    }

    public static TraceDbManager getInstance() {
        // The holder class creates the single instance once, when it is first used.
        return TraceDbManagerHolder.INSTANCE;
    }

    @Override
    public void trimExpired(String moduleId) {
        delegate.trimExpired(moduleId);
    }

    @Override
    public List<TraceDbEntity> query(String moduleId) {
        return delegate.query(moduleId);
    }


    @Override
    public void init(String moduleId) {
        LogUtil.d(tag, "start init trace db");
        if (isSqlCipherAvailable()) {
            LogUtil.d(tag, "start init trace sqlcipher db!");
            delegate = com.vivo.vcodeimpl.db.sqlcipher.c.TraceEventDao.InstanceHolder.INSTANCE;
        } else {
            LogUtil.d(tag, "start init trace sqlite db!");
            delegate = com.vivo.vcodeimpl.db.trace.event.TraceEventDao.SingletonHolder.INSTANCE;
        }
        delegate.init(moduleId);
    }


    @Override
    public void insert(DbEntity entity) {
        // The cast throws ClassCastException if the entity is not a TraceDbEntity; the same
        // applies to update and delete.
        insert((TraceDbEntity) entity);
    }

    public void insert(TraceDbEntity entity) {
        delegate.insert(entity);
    }

    @Override
    public void update(DbEntity entity) {
        update((TraceDbEntity) entity);
    }

    public void update(TraceDbEntity entity) {
        delegate.update(entity);
    }

    @Override
    public int delete(DbEntity entity) {
        return delete((TraceDbEntity) entity);
    }

    public int delete(TraceDbEntity entity) {
        return delegate.delete(entity);
    }

    @Override
    public int deleteBatch(String moduleId, List entities) {
        return delegate.deleteBatch(moduleId, entities);
    }

    @Override
    public int count(String moduleId) {
        return delegate.count(moduleId);
    }

    @Override
    public void close(String moduleId) {
        delegate.close(moduleId);
    }

    private static class TraceDbManagerHolder {
        public static final TraceDbManager INSTANCE = new TraceDbManager();

        public static TraceDbManager getInstance() {
            return INSTANCE;
        }
    }

}
