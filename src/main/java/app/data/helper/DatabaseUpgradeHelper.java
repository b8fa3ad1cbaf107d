/*
 * Customizes schema migration for the generated open helper: an upgrade from version 1 adds the
 * word and phrase tables, and any downgrade drops those two tables and rebuilds the schema.
 */
package app.data.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.database.AppDaoMaster;

import com.vivo.ai.ime.greendao.AppWordDao;
import com.vivo.ai.ime.greendao.PhraseDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

public class DatabaseUpgradeHelper extends AppDaoMaster.DevOpenHelper {

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * 数据库升级：从版本 1 升级时补建表
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only oldVersion 1 matches a case, and it then falls through to the empty default;
        // createTable with true skips a table that already exists.
        switch (oldVersion) {
            case 1:
                AppWordDao.createTable(db, true);
                PhraseDao.createTable(db, true);
            default:
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE "+ "IF EXISTS " + "\"APP_WORD\"");
        database.execSQL("DROP TABLE "+ "IF EXISTS " + "\"tb_phrase\"");
        Database db = new StandardDatabase(database);
        Log.i("greenDAO", "Creating tables for schema version 2");
        AppDaoMaster.createAllTables(db, false);
    }
}
