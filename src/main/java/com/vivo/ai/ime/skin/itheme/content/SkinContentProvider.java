/*
 * Exposes one SQLite table, skin, to other processes through the standard provider calls, and
 * links it to the in-memory SkinRequests list. onCreate opens the database through SkinDbHelper
 * and appends the list entries whose index is at or beyond the table's current row count. Inserts
 * always notify observers of the URI, and deletes notify only when a row was removed. An update
 * that changes at least one row rebuilds a SkinRequest from the cmd, subcmd and data values and
 * hands it to the skin manager. Both matched URI forms map to the same table, and any other URI
 * raises IllegalArgumentException.
 */
package com.vivo.ai.ime.skin.itheme.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.skin.provider.SkinDbHelper;
import app.skin.provider.SkinRequests;
import c.n.a.a.u.e.log.Logger;
import app.skin.manager.SkinManager;
import app.calendar.lunar.ImeUtils;

public class SkinContentProvider extends ContentProvider {
    public static final UriMatcher uriMatcher;// 用于Uri匹配
    /**
     * Opened once in onCreate and shared by every operation; the other methods assume it is set.
     */
    public SQLiteDatabase database;// 数据库
    public Context context;// 内容提供者上下文

    //创建UriMatcher对象
    static{
        Uri.parse("content://com.vivo.ai.ime.skin.provider/skin");
        Uri.parse("content://com.vivo.ai.ime.skin.provider/skin_response");
        //实例化对象
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        //匹配代表所有内容的的URI
        uriMatcher.addURI("com.vivo.ai.ime.skin.provider", "skin", 0);
        //匹配代表具体内容的URI
        uriMatcher.addURI("com.vivo.ai.ime.skin.provider", "skin/#", 1);
    }

    /**
     * Returns the name of the table associated with the specified URI
     */
    public final String getTableName(Uri uri) {
        // Both match codes resolve to skin. For example, both skin and skin/5 return skin, while
        // any other path returns null, which the callers turn into IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "skin";
            case 1:
                return "skin";
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.debug("SkinContentProvider", "delete");
        String table = getTableName(uri);
        if(TextUtils.isEmpty(table)){
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        int count = database.delete(table, selection, selectionArgs);
        // Observers hear about a delete only when at least one row went away.
        if(count > 0){
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        Logger.debug("SkinContentProvider", "getType =" + uri.getScheme());
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {//values封装了要添加目录的数据。（uri，some data）
        Logger.debug("SkinContentProvider", "insert");
        String table = getTableName(uri);
        // Null values return before the URI is checked, so an unsupported URI with null values
        // does not throw.
        if(values == null){
            return null;
        }
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        database.insert(table, null, values);
        context.getContentResolver().notifyChange(uri, null);
        return null;
    }

    @Override
    public boolean onCreate() {//不要在此做耗时操作，从这时起，就可以接受其他进程的增删改查请求了。
        Logger.debug("SkinContentProvider", "onCreate 当前线程: " + Thread.currentThread().getName());
        context = getContext();
        // Creates the helper and opens a writable database only when none is held yet.
        if (database == null) {
            SkinDbHelper helper = new SkinDbHelper(context);
            database = helper.getWritableDatabase();
        }
        Cursor cursor = database.query("skin", null, null, //此处skin不可为空
                null, null, null, null);
        // Only the row count is needed, so the cursor is closed at once.
        int requestSize = cursor.getCount();
        cursor.close();
        if(SkinRequests.requests != null) {
            // Starting at the row count skips entries already stored. With 3 rows and 5 requests,
            // only indices 3 and 4 are written, which treats the rows as matching the start of the
            // list in order.
            for (int i = requestSize; i < SkinRequests.requests.size(); i++) {//对比静态类数据和缓存数据，不同的缓存到数据库
                SkinRequest requestBean = SkinRequests.requests.get(i);
                String cmd = requestBean.cmd;
                String sub_cmd = requestBean.subCmd;
                String content = requestBean.content;
                // Binds the request's cmd, subCmd and content to the cmd, subcmd and data columns
                // as arguments, not by string concatenation.
                database.execSQL("insert into skin(cmd,subcmd,data) values(?,?,?)", new Object[]{cmd, sub_cmd, content});
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.debug("SkinContentProvider", "query 当前线程: " + Thread.currentThread().getName());
        String table = getTableName(uri);
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // No grouping, having or limit is applied, and the caller owns and must close the returned
        // cursor.
        Cursor cursor = database.query(table, projection, selection, selectionArgs, null,
                null, sortOrder, null);//结果集Cursor返回
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug("SkinContentProvider", "update");
        // Null values yield 0 before the URI is validated.
        if(values == null){
            return 0;
        }
        String table = getTableName(uri);
        if(TextUtils.isEmpty(table)){
               throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        int count = database.update(table, values, selection, selectionArgs);
        // Only an update that changed rows is forwarded. The new values, not the stored row,
        // become the SkinRequest, and any key absent from values gives a null field.
        if(count > 0) {
            String cmd = values.getAsString("cmd");
            String sub_cmd = values.getAsString("subcmd");
            String content = values.getAsString("data");
            SkinRequest requestBean = new SkinRequest(cmd, sub_cmd, content);
            SkinManager skinManager = (SkinManager) ImeUtils.getSkinManagerService();
            skinManager.handleRequest(requestBean);
        }
        return count;
    }
}
