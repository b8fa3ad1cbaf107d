package app.data.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.database.AppDaoMaster;

import com.vivo.ai.ime.greendao.AppWordDao;
import com.vivo.ai.ime.greendao.PhraseDao;

import i.a.a.a.b_2;

public class DatabaseUpgradeHelper extends AppDaoMaster.DevOpenHelper {

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * 数据库升级：从版本 1 升级时补建表
     */
    @Override
    public void a(b_2 db, int oldVersion, int newVersion) {
        // Tables are created only when upgrading from version 1; any other old version does
        // nothing here.
        switch (oldVersion) {
            case 1:
                AppWordDao.createTable(db, true);
                PhraseDao.createTable(db, true);
            default:
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Downgrade drops both tables, losing their rows, then recreates all tables.
        database.execSQL("DROP TABLE "+ "IF EXISTS " + "\"APP_WORD\"");
        database.execSQL("DROP TABLE "+ "IF EXISTS " + "\"tb_phrase\"");
        b_2 db = new b_2(database);
        Log.i("greenDAO", "Creating tables for schema version 2");
        AppDaoMaster.createAllTables(db, false);
    }
}
