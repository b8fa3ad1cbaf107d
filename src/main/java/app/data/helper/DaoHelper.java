package app.data.helper;

import android.content.Context;
import android.database.Cursor;

import app.database.AppDaoMaster;
import app.database.AppDaoSession;
import app.util3.ImeLog;

import i.a.a.d.g_2;
import i.a.a.d.i_2;
import i.a.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the session for ime.db; obtain it through getInstance.
 */
public class DaoHelper {
    public static DaoHelper instance = null;
    public AppDaoSession daoSession;
    public AppDaoMaster daoMaster;
    public AppDaoMaster.DevOpenHelper openHelper;

    /**
     * Opening the database writable may run the helper's upgrade or downgrade steps before the
     * session exists.
     */
    public DaoHelper(Context context) {
        DatabaseUpgradeHelper databaseUpgradeHelper = new DatabaseUpgradeHelper(new DbPathContext(context), "ime.db", null);
        openHelper = databaseUpgradeHelper;
        daoMaster = new AppDaoMaster(openHelper.getWritableDatabase());
        daoSession = daoMaster.a();
    }

    /**
     * Lazy init under a class lock; a null context is only logged, and the first caller's context
     * is the one kept.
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
     * Errors are logged and return an empty list, so an empty result does not tell failure from no
     * match.
     */
    public <T> List<T> queryList(Class<T> entityClass, i_2 condition, i_2... moreConditions) {
        try {
            @SuppressWarnings("unchecked")g_2<T> queryBuilder = (g_2<T>) daoSession.a(entityClass).e();
            queryBuilder.a(condition, moreConditions);
            return queryBuilder.b();
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * Failures are logged and swallowed; the caller gets no signal.
     */
    public <T> void insertAll(i.a.a.a_2<T, Long> dao, Iterable<T> entities) {
        try {
            dao.a(entities);
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
    }


    /**
     * 数据更新或插入
     */
    public <T> void insertOrUpdateAll(i.a.a.a_2<T, Long> dao, Iterable<T> entities) {
        // Failures are logged and swallowed, as in insertAll.
        try {
            boolean update = dao.d();
            dao.a(dao.f.b(), entities, update);
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
    }

    /**
     * 查询单条结果，出错时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T> T queryOne(Class<T> entityClass, i_2 condition, i_2... moreConditions) {
        // The row is cast unchecked to T, so a type mismatch shows up only at the caller.
        try {
            g_2<T> queryBuilder = (g_2<T>) daoSession.a(entityClass).e();
            queryBuilder.a(condition, moreConditions);
            i.a.a.d.a_2<?> query = queryBuilder.a();
            query.a();
            // 直接执行构建好的 SQL，并由 DAO 读取唯一结果
            Cursor cursor = query.a.b().a(query.c, query.d);
            return (T) query.b.a.c(cursor);
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> queryAll(Class<T> entityClass) {
        try {
            // Loads every row of the entity's table; errors give an empty list.
            return (List<T>) daoSession.a(entityClass).e().b();
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 排序
     */
    public <T> List<T> queryListOrdered(Class<T> entityClass, f_2 orderBy, i_2 condition,
        i_2... moreConditions) {
        try {
            @SuppressWarnings("unchecked")g_2<T> queryBuilder = (g_2<T>) daoSession.a(entityClass).e();
            queryBuilder.a(condition, moreConditions);
            // Ordering is added after the conditions; errors give an empty list as in queryList.
            queryBuilder.a(orderBy);
            return queryBuilder.b();
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 删除
     */
    public <T> void deleteAll(i.a.a.a_2<T, Long> dao, Iterable<T> entities) {
        try {
            // Failures are logged, not thrown.
            dao.a(entities, (Iterable<Long>) null);
        } catch (Exception e) {
            ImeLog.info("DaoHelper", e.toString());
        }
    }
}
