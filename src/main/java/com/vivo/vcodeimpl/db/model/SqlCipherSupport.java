/*
 * Checks once per process whether SQLCipher can be used and caches the answer in static atomics
 * for subclasses such as the event databases.
 */
package com.vivo.vcodeimpl.db.model;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import vivo.util.VLog;

public abstract class SqlCipherSupport {
    public static final String TAG = RuleUtil.genTag(SqlCipherSupport.class);

    public static AtomicBoolean checkStarted = new AtomicBoolean(false);

    public static AtomicBoolean sqlCipherAvailable = new AtomicBoolean(false);

    // SQLCipher is used only when both its classes and its native library are present
    public static boolean isSqlCipherAvailable() {
        // getAndSet lets only the first caller run the check. A caller arriving while it runs
        // reads false, and an exception leaves the answer false for good.
        if (!checkStarted.getAndSet(true)) {
            try {
                boolean clazz = Class.forName("net.sqlcipher.database.SQLiteOpenHelper") != null;
                String path = TrackerConfigImpl.sInstance.getContext()
                        .getApplicationInfo().nativeLibraryDir;
                // The library file is looked for in the app's own native library directory.
                boolean library = new File(path + "/libsqlcipher.so").exists();
                sqlCipherAvailable.set(clazz && library);
            } catch (Exception e) {
                VLog.e(TAG, "sqlcipher class not found");
            }
        }
        return sqlCipherAvailable.get();
    }
}
