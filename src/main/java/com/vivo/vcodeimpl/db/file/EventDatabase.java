/*
 * Singleton store for file event records that passes all DbStore calls except close to one of two
 * DAOs chosen in init. The SQLCipher-backed DAO is used when SQLCipher's classes and native
 * library are present, otherwise the plain SQLite one. init must run before any other method,
 * since delegate is null until then.
 */
package com.vivo.vcodeimpl.db.file;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.model.DbStore;
import com.vivo.vcodeimpl.db.model.SqlCipherSupport;
import com.vivo.vcodeimpl.db.sqlcipher.file.FileDbDao;
import com.vivo.vcodeimpl.db.sqlite.file.FileEventDao;

import java.util.List;

public class EventDatabase extends SqlCipherSupport implements DbStore<EventRecord> {
    public static final String TAG = RuleUtil.genTag(EventDatabase.class);
    public DbStore<EventRecord> delegate;

    private static class InstanceHolder {
        public static final EventDatabase INSTANCE = new EventDatabase();

        public static EventDatabase getInstance() {
            return INSTANCE;
        }
    }

    public EventDatabase() {
    }

    public static EventDatabase getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void init(String moduleId) {
        LogUtil.d(TAG, "start init file db");
        if (isSqlCipherAvailable()) {
            LogUtil.d(TAG, "start init file sqlcipher db!");
            // Both DAOs are their own shared singletons. isSqlCipherAvailable caches its answer,
            // so repeated init calls pick the same DAO.
            delegate = FileDbDao.InstanceHolder.INSTANCE;
        } else {
            LogUtil.d(TAG, "start init file sqlite db!");
            delegate = FileEventDao.InstanceHolder.INSTANCE;
        }
        // The module id is passed where DbStore names the parameter tableName.
        delegate.init(moduleId);
    }

    @Override
    public void insert(EventRecord entity) {
        delegate.insert(entity);
    }

    @Override
    public void update(EventRecord entity) {
        delegate.update(entity);
    }

    @Override
    public int delete(EventRecord entity) {
        return delegate.delete(entity);
    }

    @Override
    public List<EventRecord> query(String moduleId) {
        return delegate.query(moduleId);
    }

    @Override
    public int count(String moduleId) {
        return delegate.count(moduleId);
    }

    @Override
    public void trimExpired(String moduleId) {
        delegate.trimExpired(moduleId);
    }

    @Override
    public int deleteBatch(String moduleId, List<EventRecord> list) {
        return delegate.deleteBatch(moduleId, list);
    }

    /**
     * Does nothing and is not forwarded, so the chosen DAO is never closed through this class.
     */
    @Override
    public void close(String moduleId) {
    }
}
