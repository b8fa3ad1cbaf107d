package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.ai.ime.greendao.AppWordDao;
import com.vivo.ai.ime.greendao.PhraseDao;

import i.a.a.b.d_2;

/**
 * greenDAO 主类，注册 AppWordDao 与 PhraseDao
 */
public class AppDaoMaster extends i.a.a.b_2 {

    /**
     * @param db db
     */
    public AppDaoMaster(SQLiteDatabase db) {
        // Schema version 2. AbstractOpenHelper passes the same number, and the two must change
        // together.
        super(new i.a.a.a.b_2(db), 2);
        // Registers both DAO classes. AppDaoSession looks up their configs by these classes.
        a(AppWordDao.class);
        a(PhraseDao.class);
    }
    /**
     * create all tables
     * @param db db
     * @param ifNotExists create table if not exists
     */
    public static void createAllTables(i.a.a.a.b_2 db, boolean ifNotExists) {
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

    public abstract static class AbstractOpenHelper extends i.a.a.a.a_2 {
        /**
         * @param context 上下文context information
         * @param name db 名称
         * @param factory cursor 工厂
         */
        public AbstractOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 2);
        }
    }

    /**
     * 创建会话
     */
    public AppDaoSession a() {
        // Builds a new session on each call over the same database and registered configs.
        return new AppDaoSession(a, d_2.Session, b);
    }
}
