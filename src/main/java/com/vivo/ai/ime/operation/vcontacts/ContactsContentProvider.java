/*
 * Content provider through which the package com.sie.mp pushes V contacts into the input method,
 * and any other caller is refused. Inserts on v_contacts append names to an in-memory list, v_key
 * stores a key, v_complete passes the list and key to WordManager.loadVContacts, and v_isopen
 * switches the feature on or off. A delete on v_contacts empties the list and the native engine's
 * V contacts. Names and the key must arrive before complete, or no load happens. Query, getType
 * and update do nothing.
 */
package com.vivo.ai.ime.operation.vcontacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.util3.AppLog;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;
import app.ime.layout.ScreenUtil;
import app.word.manager.WordManager;
import app.word.manager.WordCategory;
import ime.contacts.ContactsDataSource;

import com.vivo.ai.ime.common_engine.core.CommonCore;

import java.util.ArrayList;

public class ContactsContentProvider extends ContentProvider {

    /**
     * Set by a v_key insert. It must be non-empty before a v_complete insert triggers loading.
     */
    public String vKey;

    public UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Accumulates names across inserts, including duplicates, until a v_contacts delete clears it.
     * A completed load does not empty it.
     */
    public ArrayList<String> contactNames = new ArrayList<>();

    /**
     * Counts accepted name inserts, only for logging; a delete resets it to 0.
     */
    public int writeCount = 0;

    /**
     * Returns the live list itself, so the caller sees later inserts and clears.
     */
    public static ArrayList getContactNames(ContactsContentProvider provider) {
        return provider.contactNames;
    }

    @Override
    public boolean onCreate() {
        //创建时执行，
        //该方法运行在主线程内，
        // 不要在这里执行耗时任务
        getContext();

        // Maps each path under the authority to codes 1 to 5, which insert and delete switch on.
        // An unknown path yields UriMatcher.NO_MATCH and falls to the default branch.
        uriMatcher.addURI("com.vivo.ai.ime.v.contacts", "v_contacts", 1);
        uriMatcher.addURI("com.vivo.ai.ime.v.contacts", "v_version", 2);
        uriMatcher.addURI("com.vivo.ai.ime.v.contacts", "v_key", 3);
        uriMatcher.addURI("com.vivo.ai.ime.v.contacts", "v_complete", 4);
        uriMatcher.addURI("com.vivo.ai.ime.v.contacts", "v_isopen", 5);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        //查询接口
        return null;
    }

    @Override
    public String getType(Uri uri) {
        //获取URI返回类型
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        //插入接口
        String packageName = getCallingPackage();
        // TextUtils.equals is null-safe, so a null calling package is simply treated as a mismatch
        // and rejected.
        AppLog.debug("ContactsContentProvider", "packageName：" + packageName);
        if (TextUtils.equals(packageName, "com.sie.mp")) {
            AppLog.debug("ContactsContentProvider", "match_code：" + uriMatcher.match(uri));
            switch (uriMatcher.match(uri)) {
                case 1:
                    // An insert without a name value is ignored and not counted.
                    if (contentValues != null && contentValues.containsKey("name")) {
                        String contact = contentValues.getAsString("name");
                        contactNames.add(contact);
                        writeCount ++;
                        AppLog.debug("ContactsContentProvider", "写入次数：" + writeCount);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (contentValues != null && contentValues.containsKey("vkey")) {
                        String key = contentValues.getAsString("vkey");
                        vKey = key;
                        AppLog.debug("ContactsContentProvider", "设置VKey：" + vKey);
                    }
                    break;
                case 4:
                    if (contentValues != null && contentValues.containsKey("complete")) {
                        boolean complete = contentValues.getAsBoolean("complete");
                        // Loading needs both a true complete flag and a key. Example: a complete
                        // insert before any v_key insert does nothing, and the collected names
                        // stay for a later complete.
                        if (complete && !TextUtils.isEmpty(vKey)) {
                            AppLog.debug("ContactsContentProvider", "V_COMPLETE：" + complete);
                            AppLog.debug("ContactsContentProvider", "写入完成集合大小：" + contactNames.size());
                            // Passes the live contactNames list, the current key and a
                            // ContactsDataSource built on this provider to WordManager.
                            WordCategory wordManager = ScreenUtil.getKeyboardService();
                            ((WordManager) wordManager).loadVContacts(contactNames, vKey, new ContactsDataSource(this));
                       }
                    }
                    break;
                case 5:
                    if (contentValues != null && contentValues.containsKey("open")) {
                        boolean isOpen = contentValues.getAsBoolean("open");
                        AppLog.debug("ContactsContentProvider", "V open：" + isOpen);
                        // The open flag goes straight to WordManager.setVContactEnabled, without
                        // any check on the key or the list.
                        WordCategory wordManager = ScreenUtil.getKeyboardService();
                        ((WordManager) wordManager).setVContactEnabled(isOpen);
                    }
                    break;
                default:
                    break;
            }
        } else {
            AppLog.debug("ContactsContentProvider", "包名不正确：" + packageName);
            return null;
        }

        // Insert never returns a row URI, even when the value was accepted.
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        //删除数据接口
        String packageName = getCallingPackage();
        // Delete applies the same caller check as insert and reports 0 rows for a rejected caller.
        if (!TextUtils.equals(packageName, "com.sie.mp")) {
            AppLog.debug("ContactsContentProvider", "包名不正确：" + packageName);
            return 0;
        }
        switch (uriMatcher.match(uri)) {
            // Clears the Java-side list and count unconditionally. The native V contacts are
            // cleared only if PinyinController has an action and the engine pointer is valid. The
            // method returns 0 in every case.
            case 1:
            AppLog.debug("ContactsContentProvider", "删除接口，清空数据");
            contactNames.clear();
            writeCount = 0;
            ResultListener action = PinyinController.getInstance().getAction();
            if (action != null) {
                CommonCore core = CommonCore.getInstance();
                if (core.isEnginePtrValid()) {
                    core.engine_clear_V_Contacts(core.mPtr);
                }
            }
            break;
        default:
            break;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        //更新接口
        return 0;
    }
}
