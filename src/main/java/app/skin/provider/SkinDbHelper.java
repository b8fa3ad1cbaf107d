/*
 * SQLite helper for the skin provider database, which holds one skin table of cmd, subcmd and data
 * rows at schema version 1. Both upgrade and downgrade from a stored version 1 or 2 rewrite the
 * data of the cmd "0", subcmd "6" rows with the default request content.
 */
package app.skin.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vivo.ai.ime.skin.itheme.content.SkinRequest;

public class SkinDbHelper extends SQLiteOpenHelper {
    /**
     * IF NOT EXISTS keeps creation harmless when the table is already there.
     */
    public String createTableSql = "CREATE TABLE IF NOT EXISTS skin(_id INTEGER PRIMARY KEY, cmd TEXT,subcmd TEXT,data TEXT)";

    public SkinDbHelper(Context context) {
        super(context, "skin_theme_provider.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("SkinOpenDbHelper", "onUpgrade oldVersion =" + oldVersion + "  newVersion=" + newVersion);
        if (db == null)
            return;
        switch (oldVersion) {
            case 1:
            case 2:
                updateThemeData(db);
                break;
        }

    }

    /**
     * Overriding this replaces the framework default of throwing on downgrade; a stored version 2
     * arrives here and resets the row.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("SkinOpenDbHelper", "onDowngrade oldVersion =" + oldVersion + "  newVersion=" + newVersion);
        if (db == null)
            return;
        switch (oldVersion) {
            case 2:
            case 1:
                updateThemeData(db);
        }
    }

    /**
     * 用默认请求的内容重置 cmd=0、subcmd=6 的数据
     */
    public final void updateThemeData(SQLiteDatabase db) {
        try {
            SkinRequest request = SkinRequests.requests.get(6);
            Log.d("SkinOpenDbHelper", "request =" + request.toString());
            // UPDATE changes only existing rows, so nothing is inserted when none match; any
            // failure is swallowed.
            String updateSql = "UPDATE skin SET data=? where cmd='0' and subcmd='6'";
            db.execSQL(updateSql, new Object[]{request.content});
        } catch (Exception e) {
        }
    }

}
