package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.ai.ime.greendao.AppWordDao;
import com.vivo.ai.ime.greendao.PhraseDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO 主类，注册 AppWordDao 与 PhraseDao
 */
public class AppDaoMaster extends AbstractDaoMaster {

    /**
     * @param db db
     */
    public AppDaoMaster(SQLiteDatabase db) {
        // Schema version 2. AbstractOpenHelper passes the same number, and the two must change
        // together.
        super(new StandardDatabase(db), 2);
        // Registers both DAO classes. AppDaoSession looks up their configs by these classes.
        registerDaoClass(AppWordDao.class);
        registerDaoClass(PhraseDao.class);
    }
    /**
     * create all tables
     * @param db db
     * @param ifNotExists create table if not exists
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists lets this run on a database where the tables may already exist.
        AppWordDao.createTable(db, ifNotExists);
        PhraseDao.createTable(db, ifNotExists);

    }

    public static class DevOpenHelper extends AbstractOpenHelper {
        /**
         * @param context 上下文context information
         * @param name db 名称
         * @param factory cursor 工厂
         *
         */
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }

    public abstract static class AbstractOpenHelper extends DatabaseOpenHelper {
        /**
         * @param context 上下文context information
         * @param name db 名称
         * @param factory cursor 工厂
         */
        public AbstractOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 2);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * 创建会话
     */
    @Override
    public AppDaoSession newSession() {
        // Builds a new session on each call over the same database and registered configs.
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }
}
