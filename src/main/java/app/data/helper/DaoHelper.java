/*
 * Opens one greenDAO session over the ime.db database and wraps common reads and batch writes on
 * it. A process-wide instance is built on the first getInstance call; the constructor routes the
 * file path through DbPathContext and schema changes through DatabaseUpgradeHelper. Every query
 * and write method catches any exception, logs it, and returns an empty list, null or nothing
 * instead of throwing.
 */
package app.data.helper;

import android.content.Context;

import app.database.AppDaoMaster;
import app.database.AppDaoSession;
import app.util3.ImeLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class DaoHelper {
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built helper.
     */
    public static volatile DaoHelper instance = null;
    public AppDaoSession daoSession;
    public AppDaoMaster daoMaster;
    public AppDaoMaster.DevOpenHelper openHelper;

    public DaoHelper(Context context) {
        DatabaseUpgradeHelper databaseUpgradeHelper = new DatabaseUpgradeHelper(new DbPathContext(context), "ime.db", null);
        openHelper = databaseUpgradeHelper;
        // Opening the writable database here is what makes SQLiteOpenHelper create the file or run
        // the upgrade or downgrade hooks when the stored version differs.
        daoMaster = new AppDaoMaster(openHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * Only the context from the first call is used to build the helper; later contexts are
     * ignored. A null context is logged but still passed on.
     */
    public static DaoHelper getInstance(Context context) {
        if (null == context) {
            ImeLog.error("DaoHelper", "context can not be null");
        }
        if (instance == null) {
            synchronized (DaoHelper.class) {
                if (instance == null) {
                    instance = new DaoHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns the rows matching all conditions, or an empty list when none match or the query
     * fails.
     */
    public <T> List<T> queryList(Class<T> entityClass, WhereCondition condition, WhereCondition... moreConditions) {
        try {
            QueryBuilder<T> queryBuilder = daoSession.queryBuilder(entityClass);
            queryBuilder.where(condition, moreConditions);
            return queryBuilder.list();
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
        return new ArrayList<>();
    }

    public <T> void insertAll(AbstractDao<T, Long> dao, Iterable<T> entities) {
        try {
            dao.insertInTx(entities);
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
    }


    /**
     * 数据更新或插入
     */
    public <T> void insertOrUpdateAll(AbstractDao<T, Long> dao, Iterable<T> entities) {
        // Rows whose key already exists are replaced and the rest inserted, all in one
        // transaction.
        try {
            dao.insertOrReplaceInTx(entities);
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
    }

    /**
     * 查询单条结果，出错时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T> T queryOne(Class<T> entityClass, WhereCondition condition, WhereCondition... moreConditions) {
        // Returns null both when no row matches and on any error, including greenDAO's exception
        // when more than one row matches, so callers cannot tell these cases apart.
        try {
            QueryBuilder<T> queryBuilder = daoSession.queryBuilder(entityClass);
            queryBuilder.where(condition, moreConditions);
            // 执行构建好的查询，读取唯一结果
            return queryBuilder.unique();
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> queryAll(Class<T> entityClass) {
        try {
            return daoSession.queryBuilder(entityClass).list();
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 排序
     */
    public <T> List<T> queryListOrdered(Class<T> entityClass, Property orderBy, WhereCondition condition,
        WhereCondition... moreConditions) {
        try {
            QueryBuilder<T> queryBuilder = daoSession.queryBuilder(entityClass);
            queryBuilder.where(condition, moreConditions);
            // Newest first; errors give an empty list as in queryList.
            queryBuilder.orderDesc(orderBy);
            return queryBuilder.list();
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 删除
     */
    public <T> void deleteAll(AbstractDao<T, Long> dao, Iterable<T> entities) {
        try {
            // Deletes the given entities in one transaction; an error is only logged, so the
            // caller gets no signal of failure.
            dao.deleteInTx(entities);
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
    }

    /**
     * 数据更新; failures are logged, as in insertAll.
     */
    public <T> void updateAll(AbstractDao<T, Long> dao, Iterable<T> entities) {
        try {
            dao.updateInTx(entities);
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
    }
}
