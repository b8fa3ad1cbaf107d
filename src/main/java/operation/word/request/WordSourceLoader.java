/*
 * Static helpers that gather candidate words from device sources. They read contact display names,
 * contact name and mobile number pairs, lines of a bundled asset file, and labels of installed
 * non-system apps. App labels are cached in a database table keyed by package name, and
 * clearAppWords removes a package's cached entries. The contact and asset loaders catch failures
 * and return whatever was collected before the error.
 */
package operation.word.request;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.data.entity.SimpleRecord;
import app.data.helper.DaoHelper;

import com.vivo.ai.ime.greendao.AppWordDao;
import com.vivo.ai.ime.module.api.core.model.ContactInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WordSourceLoader {
    /**
     * Projection shared by both contact queries: the phone number and the display name.
     */
    public static String[] contactColumns = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

    /**
     * 数据库获取联系人
     */
    public static ArrayList<String> loadContactNames(Context context, int maxSize) {
        // Each phone row is one number, so a contact with several numbers can give the same name
        // more than once. Rows come sorted ascending by the primary sort key with localized
        // collation.
        Cursor cursor = null;
        ArrayList<String> contactNames = new ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactColumns, (String) null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
                if (cursor != null) {
                    String name = "";
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int size = 0;
                    while (cursor.moveToNext()) {
                        name = cursor.getString(nameIndex);
                        // Missing names and names over 15 characters are skipped and do not count toward maxSize.
                        if (name == null || name.length() > 15) {
                            continue;
                        }
                        contactNames.add(name);
                        size++;
                        // The limit is checked only after an add, so a maxSize of 0 or less still
                        // returns one name. For example, with maxSize 0 the first valid name makes
                        // size 1, and 1 >= 0 stops the loop.
                        if (size >= maxSize) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The cursor is still closed in finally, and the names read before the failure are
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactNames;
    }

    /**
     * 数据库获取联系人
     */
    public static ArrayList<ContactInfo> loadContactInfos(Context context) {
        // Selects only phone rows of type 2, the mobile type, ordered by row id. It has no limit,
        // and rows missing a name or a number are dropped.
        Cursor cursor = null;
        ArrayList<ContactInfo> contactInfos = new ArrayList<>();

        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactColumns, ContactsContract.CommonDataKinds.Phone.TYPE + "=2",
                        null, ContactsContract.Data._ID);
                if (cursor != null) {
                    int mobileWobName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int mobileWobNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String contactName = "";
                    String contactMobileNumber = "";

                    while (cursor.moveToNext()) {
                        contactName = cursor.getString(mobileWobName);
                        contactMobileNumber = cursor.getString(mobileWobNumber);
                        if (!TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(contactMobileNumber)) {
                            contactInfos.add(new ContactInfo(contactName,contactMobileNumber));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactInfos;
    }

    public static ArrayList<String> loadSystemSettingsWords(Context context) {
        //加载settings词库
        ArrayList<String> systemSettingsNameList = new ArrayList<>();
        InputStream stream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // Each line of the UTF-8 asset is added unchanged, including blank lines. A missing
            // asset yields an empty list.
            stream = context.getAssets().open("clientWord/systemSettingsWord.txt");
            inputStreamReader = new InputStreamReader(stream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                systemSettingsNameList.add(line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The finally closes every stream layer, so the asset is released even when reading
            // fails partway.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return systemSettingsNameList;
    }

    public static ArrayList<String> loadInstalledAppNames(Context context) {
        ArrayList<String> appNames = new ArrayList<>();
        // 1.得到一个PackageManager
        PackageManager packageManager = context.getPackageManager();
        //获取已安装的app
        // 2.返回一个包含在包中的应用信息的列表
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // Every cached label is returned first, before any installed package is checked.
        DaoHelper daoHelper = DaoHelper.getInstance(context);
        List<SimpleRecord> cacheAppNameList = daoHelper.queryAll(SimpleRecord.class);
        //将缓存里缓存的 app name数据 全部加入到 词库中
        for (SimpleRecord record : cacheAppNameList) {
            appNames.add(record.content);
        }
        List<SimpleRecord> needCacheLists = new ArrayList<>();
        if (packageInfos != null) {
            for (PackageInfo info : packageInfos) {
                //过滤掉系统app
                if ((ApplicationInfo.FLAG_SYSTEM & info.applicationInfo.flags) != 0) {
                    continue;
                }

                String pkg = info.packageName;
                //判断是否缓存过包名
                boolean hasCache = false;
                // The cache lookup is by package name and runs linearly over the cached records
                // for each package. Cached packages are skipped, so their label is never reloaded.
                for (SimpleRecord cache : cacheAppNameList) {
                    if (cache.title.equals(pkg)) {
                        hasCache = true;
                        break;
                    }
                }

                if (hasCache) {
                    continue;
                }
                String applicationName = info.applicationInfo.loadLabel(packageManager).toString();
                // The prefix check is case-sensitive, so "Compass" is kept while a label such as
                // "com.example.app" is skipped. Skipped labels are not cached, so they are checked
                // again on every call.
                if (applicationName.startsWith("com")) {
                    //排除com开头的app name
                    continue;
                }
                //加入到 app name列表
                appNames.add(applicationName);
                // New entries store the package name as title and the label as content, the same
                // fields the cache lookup and the returned names read.
                SimpleRecord record = new SimpleRecord();
                record.title = pkg;
                record.content = applicationName;
                needCacheLists.add(record);
            }
        }
        // Writes to the database only when at least one uncached label was found.
        if (needCacheLists.size() > 0) {
            daoHelper.insertOrUpdateAll(daoHelper.daoSession.appWordDao, needCacheLists);
        }
        return appNames;
    }

    public static void clearAppWords(Context context, String pkg) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        // The weak reference is read at once while the parameter still holds the context, so get
        // returns that same context.
        DaoHelper daoHelper = DaoHelper.getInstance(contextWeakReference.get());
        // Selects the cached app-word rows whose package name equals pkg, and deletes them only
        // when some exist.
        List<SimpleRecord> appWords = daoHelper.queryList(SimpleRecord.class, AppWordDao.Properties.PackageName.eq(pkg));
        if (appWords.size() > 0) {
            daoHelper.deleteAll(daoHelper.daoSession.appWordDao, appWords);
        }
    }

}
