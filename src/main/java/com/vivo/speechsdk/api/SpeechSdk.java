/*
 * Static entry point that starts and tears down the speech SDK. init stores the Application,
 * params and listener, moves the shared state from IDLE to INITING, and hands the remaining work
 * to an SdkInitTask on the shared executor, which sets INITED on success. The module context is
 * built from SdkParams.toBundle, a resolved work directory and the version strings. ModuleManager
 * then registers each name in MODULE_NAMES, and destory unregisters them, releases the context and
 * connectivity, and returns to IDLE. SdkParams and its Builder carry device, app and connection
 * settings plus a free-form extras Bundle.
 */
package com.vivo.speechsdk.api;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.core.executor.ExecutorManager;
import com.vivo.speechsdk.filestore.FileStoreManager;
import com.vivo.speechsdk.log.Connectivity;
import com.vivo.speechsdk.log.FilePermissions;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.log.SharedPrefsUtil;
import com.vivo.speechsdk.log.StringUtil;
import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.io.File;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

public class SpeechSdk {
    public static final String TAG = "SpeechSdk";
    public static final String SDK_VERSION_NAME = "5.0.0.2";
    public static final int SDK_VERSION_CODE = 5002;
    public static final int SDK_BUILD = 2107091506;
    public static final String SDK_DIR_NAME = "speechsdk";
    /**
     * getWorkDir writes the same segments as literals, with SDK_DIR_NAME, giving
     * data/bbklog/speechsdk.
     */
    public static final String DATA_DIR_NAME = "data";
    public static final String LOG_DIR_NAME = "bbklog";
    /**
     * Compared case-sensitively with Build.MANUFACTURER, so only the exact lowercase value
     * matches.
     */
    public static final String MANUFACTURER = "vivo";

    /**
     * Values held in state: IDLE before init, after an error or after destory; INITING while the
     * init task runs; INITED after it succeeds.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITING = 1;
    public static final int STATE_INITED = 2;

    /**
     * Registered in this order by attachModules and unregistered in the same order by
     * destoryModules; "Tracker" must be here for initTracker to find its service.
     */
    public static final String[] MODULE_NAMES = new String[] {
            "Net",
            "Session",
            "Tracker",
            "Record",
            "Opus",
            "Volume",
            "Vad",
            "ASROnline",
            "ASROffline",
            "ASRMixer"
    };

    /**
     * Volatile because SdkInitTask and reportError write it from the executor thread without
     * taking the class lock that init and isInit hold.
     */
    public static volatile int state = STATE_IDLE;

    public static InitListener listener = null;

    /**
     * params and application are assigned before the task is submitted, so Executor.execute makes
     * them visible to the task's thread.
     */
    public static SdkParams params = null;
    public static Application application = null;
    /**
     * Shared pool from ExecutorManager; init and setNetEnable submit their tasks here.
     */
    public static final ThreadPoolExecutor executor = ExecutorManager.getExecutor();

    public static SdkParams getParams() {
        return params;
    }

    /**
     * The listener is told before state returns to IDLE, so an init retried from inside onError
     * still sees INITING and returns without doing anything.
     */
    public static void reportError(int errorCode) {
        if(listener != null){
            listener.onError(new SpeechError(errorCode));
        }
        // Going back to IDLE lets a later init call start again.
        state = STATE_IDLE;
    }

    /**
     * Errors for a null application (20111) or null params (20112) reach the listener
     * synchronously on the caller's thread; success and later errors come from the executor
     * thread.
     */
    public static synchronized void init(Application application, SdkParams params, InitListener listener){
        Logger.i(TAG, "SDK VERSION " + SDK_VERSION_NAME + " BUILD " + SDK_BUILD);
        // A repeated call while initing or inited is dropped: its listener is not stored and is
        // never called.
        if((state == STATE_INITING) || (state == STATE_INITED)) {return;}
        // Set before the null checks so that reportError has a state to reset to IDLE and this
        // call's listener to tell.
        state = STATE_INITING;
        SpeechSdk.listener = listener;
        if(application == null){
            SpeechSdk.reportError(20111);
            return;
        }
        if(params == null){
            SpeechSdk.reportError(20112);
            return;
        }

        SpeechSdk.params = params;
        SpeechSdk.application = application;
        executor.execute(new SdkInitTask(params));
    }

    /**
     * Resolves the debug dump directory and always returns it with a trailing separator. A
     * non-empty "key_work_dir" extra wins as given, for example "/sdcard/x" becomes "/sdcard/x/".
     * Without one, vivo devices on Android Q or later try the shared data/bbklog/speechsdk folder.
     * Other devices use the app's external files directory "speechsdk".
     */
    public static String getWorkDir(SdkParams params, Context context) {
        StringBuilder sb = null;
        String workDir = params.getParam("key_work_dir", "");
        if(!TextUtils.isEmpty(workDir)) {
            sb = new StringBuilder(workDir);
        } else {
            // Built up front so each fallback branch below can reuse it.
            StringBuilder defaultDir = new StringBuilder(context.getExternalFilesDir("speechsdk").getAbsolutePath());
            String manufacturer = Build.MANUFACTURER;
            boolean isVivo = false;
            if(!TextUtils.isEmpty(manufacturer)) {
                Logger.i("manufacturer", "manufacturer: " + manufacturer.toLowerCase() );
                isVivo = MANUFACTURER.equals(manufacturer);
            }
            // on vivo devices running Android Q or later the dump goes to the shared log folder
            if (isVivo  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The path has no leading separator, so File resolves it against the process
                // working directory.
                sb = new StringBuilder(Paths.get("data", "bbklog", SDK_DIR_NAME).toString());
                File mFile = new File(sb.toString());
                boolean isExist = false;
                if (mFile.exists()) {
                    isExist = true;
                } else {
                    // mkdirs also creates the missing parent folders; false means the folder still
                    // does not exist.
                    isExist = mFile.mkdirs();
                    Logger.d(TAG, "create folder : " + isExist);
                }
                if (isExist) {
                    try {
                        // If setting the permissions returns false or throws, the shared folder is
                        // dropped in favour of the app directory.
                        if (!FilePermissions.setPermissions(mFile)) {
                            sb = defaultDir;
                        }
                    } catch (Exception e) {
                        Logger.w(TAG, "folder change permission failed | " + mFile.getAbsolutePath());
                        sb = defaultDir;
                    }
                } else {
                    Logger.w(TAG, "folder create failed | " + mFile.getAbsolutePath());
                    sb = defaultDir;
                }
            } else {
                sb = defaultDir;
            }
        }
        // The trailing separator lets callers append a file name directly.
        sb.append(File.separator);
        String dumpPath = sb.toString();
        Logger.i(TAG, " debug dump path | " + dumpPath);
        return dumpPath;
    }

    /**
     * Builds the same context, step for step, as buildModuleContext below; the init task uses
     * buildModuleContext.
     */
    public static SpeechContext getModContext(Context context, SdkParams params) {
        SpeechContext mCtx = new SpeechContext();
        // The context's net flag comes from debugEnable; netEnable only decides whether
        // SdkInitTask starts the tracker.
        mCtx.setNetEnabled(params.debugEnable);
        mCtx.setContext(context);
        // putAll runs before the version keys are written, so a "key_sdk_version" or
        // "key_sdk_version_code" entry in extras is overwritten here.
        mCtx.putAll(params.toBundle());
        mCtx.setWorkDir(getWorkDir(params, context));
        mCtx.putString("key_sdk_version", SDK_VERSION_NAME);
        mCtx.putString("key_sdk_version_code", SDK_VERSION_CODE+"");
        return mCtx;
    }

    /**
     * Builds the context handed to every module: the Android context, all params and extras from
     * toBundle, the work dir, and the version name and code as strings. toBundle
     * also stores the resolved user id in SharedPrefsUtil.
     */
    public static SpeechContext buildModuleContext(Context context, SdkParams params) {
        SpeechContext mCtx = new SpeechContext();
        mCtx.setNetEnabled(params.debugEnable);
        mCtx.setContext(context);
        // toBundle also resolves and persists the user id, so SharedPrefsUtil must already be
        // initialized.
        mCtx.putAll(params.toBundle());
        mCtx.setWorkDir(getWorkDir(params, context));
        mCtx.putString("key_sdk_version", SDK_VERSION_NAME);
        mCtx.putString("key_sdk_version_code", SDK_VERSION_CODE+"");
        return mCtx;
    }

    /**
     * Same steps as attachModules, which the init task calls.
     */
    public static void setUpModules(SpeechContext mCtx) {
        ModuleManager.getInstance().setContext(mCtx);
        for(int i = 0; i < MODULE_NAMES.length; i++) {
            ModuleManager.getInstance().register(MODULE_NAMES[i]);
        }
    }

    public static void attachModules(SpeechContext mCtx) {
        // The context is set before registration, so it is already in place when each module name
        // is registered.
        ModuleManager.getInstance().setContext(mCtx);
        for(int i = 0; i < MODULE_NAMES.length; i++) {
            ModuleManager.getInstance().register(MODULE_NAMES[i]);
        }
    }

    /**
     * Same logic as resolveUserId. Precedence: the given uid, else the stored id, else a new
     * random UUID with its hyphens removed (32 hex characters). The result is always written back,
     * so a generated id is reused on later runs.
     */
    public static String getUserId(String uid) {
        String expUid = uid;
        if(TextUtils.isEmpty(expUid)) {
            expUid = SharedPrefsUtil.getInstance().getUserId();
        }
        if(TextUtils.isEmpty(expUid)) {
            expUid = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPrefsUtil.getInstance().setUserId(expUid);
        Logger.v(TAG,"userId | "+ expUid);
        return expUid;
    }

    /**
     * Precedence: the given uid, else the stored id, else a fresh 32-character UUID without
     * hyphens. The result is always persisted, so toBundle gets the same id across launches once
     * one exists.
     */
    public static String resolveUserId(String uid) {
        String expUid = uid;
        if(TextUtils.isEmpty(expUid)) {
            expUid = SharedPrefsUtil.getInstance().getUserId();
        }
        if(TextUtils.isEmpty(expUid)) {
            expUid = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPrefsUtil.getInstance().setUserId(expUid);
        Logger.v(TAG,"userId | "+ expUid);
        return expUid;
    }

    /**
     * Same rule as updateStorageFlag.
     */
    public static void setStorageMode(boolean isDebug) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isDebug) {
                FileStoreManager.useLargeQuota = true;
            } else {
                FileStoreManager.useLargeQuota = false;
            }
        } else {
            FileStoreManager.useLargeQuota = true;
        }
    }

    /**
     * On Android Q or later the large-quota flag follows isDebug; below Q it is always true, so
     * API 28 with isDebug false still gets true.
     */
    public static void updateStorageFlag(boolean isDebug) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isDebug) {
                FileStoreManager.useLargeQuota = true;
            } else {
                FileStoreManager.useLargeQuota = false;
            }
        } else {
            FileStoreManager.useLargeQuota = true;
        }
    }

    /**
     * init log
     */
    public static void initLog(String pkg, int level, boolean isDebug) {
        Logger.setPackage(pkg);
        Logger.i(TAG, StringUtil.concat(" level:", level, " isDebug:", isDebug));
        if (isDebug) {
            Logger.setLevel(Log.VERBOSE);
        } else {
            Logger.setLevel(level);
        }
    }

    /**
     * init log
     */
    public static void configureLog(String pkg, int level, boolean isDebug) {
        Logger.setPackage(pkg);
        Logger.i(TAG, StringUtil.concat(" level:", level, " isDebug:", isDebug));
        if (isDebug) {
            Logger.setLevel(Log.VERBOSE);
        } else {
            Logger.setLevel(level);
        }
    }

    /**
     * Without a registered "Tracker" service the call does nothing. It reads the stored
     * Application, so init must have run first.
     */
    public static void initTracker() {
        IDataTracker dataTracker = (IDataTracker) ModuleManager.getInstance().invokeService("Tracker", null);
        if(dataTracker != null) {
            dataTracker.init(application.getApplicationContext(), SDK_VERSION_CODE+"", SDK_VERSION_NAME);
        }
    }

    /**
     * Same lookup and init as initTracker.
     */
    public static void setUpTracker() {
        IDataTracker dataTracker = (IDataTracker) ModuleManager.getInstance().invokeService("Tracker", null);
        if(dataTracker != null) {
            dataTracker.init(application.getApplicationContext(), SDK_VERSION_CODE+"", SDK_VERSION_NAME);
        }
    }

    public static int markInited() {
        state = STATE_INITED;
        return STATE_INITED;
    }

    public static void dispatchError(int sdkCode) {
        reportError(sdkCode);
    }

    /**
     * Acts only when enabling after init has finished; disabling, or enabling during INITING,
     * submits nothing. In the INITING case the tracker starts only if params.netEnable was already
     * true.
     */
    public static synchronized void setNetEnable(boolean enabled) {
        if (enabled && state == STATE_INITED) {
            executor.execute(new SdkTrackerInitTask());
        }
    }

    /**
     * Same case-sensitive manufacturer test as getWorkDir.
     */
    public static boolean isVivo() {
        String manufacturer = Build.MANUFACTURER;
        boolean isVivo = false;
        if(!TextUtils.isEmpty(manufacturer)) {
            Logger.i("manufacturer", "manufacturer: " + manufacturer.toLowerCase() );
            isVivo = MANUFACTURER.equals(manufacturer);
        }
        return isVivo;
    }

    public static void destoryModules() {
        for(int i = 0; i < MODULE_NAMES.length; i++) {
            ModuleManager.getInstance().unregister(MODULE_NAMES[i]);
        }
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 注销SpeechSdk，与SpeechSdk.init()方法对应，使用后可通过SpeechSdk.isInit()查看是否已经注销
     */
    public static synchronized void destory() {
        destoryModules();
        SpeechContext ctx = ModuleManager.getInstance().getContext();
        if(ctx != null){
            ctx.release();
        }
        Connectivity.getInstance().release();
        state = STATE_IDLE;
    }

    public static InitListener getListener() {
        return listener;
    }

    /**
     * Takes the class lock, but state is volatile, so the read alone would also see the task's
     * write.
     */
    public static synchronized boolean isInit() {
        return (state == STATE_INITED)? true : false;
    }

    /**
     * Values copied from a Builder, plus the extras Bundle, which getParam and toBundle read.
     */
    public static final class SdkParams {
        public String vaid;
        public String imei;
        public String model;
        public String sysVer;
        public String appVer;
        public String product;
        public String anVer;
        public boolean netEnable = false;
        public boolean debugEnable = false;
        public String pkg = "";
        public String userId;
        public Bundle extras;
        public long connPoolKeepTime;
        public long connTimeOut;
        public int logLevel;

        public SdkParams(Builder builder) {
            this.vaid = builder.vaid;
            this.imei = builder.imei;
            this.model = builder.model;
            this.sysVer = builder.sysVer;
            this.appVer = builder.appVer;
            this.product = builder.product;
            this.anVer = builder.anVer;
            this.netEnable = builder.netEnable;
            this.pkg = builder.pkg;
            this.userId = builder.userId;
            this.connPoolKeepTime = builder.connPoolKeepTime;
            this.connTimeOut = builder.connTimeOut;
            this.logLevel = builder.logLevel;
            this.debugEnable = builder.debugEnable;
            // The Bundle reference is shared, not copied, so later add calls on the same Builder
            // also show up in these params.
            this.extras = builder.extras;
        }

        public static boolean debugEnableOf(SdkParams params) {
            return params.debugEnable;
        }

        public final String getVaid() {
            return this.vaid;
        }

        public final String getImei() {
            return this.imei;
        }

        public final String getModel() {
            return this.model;
        }

        public final String getSysVer() {
            return this.sysVer;
        }

        public final String getAppVer() {
            return this.appVer;
        }

        public final String getProduct() {
            return this.product;
        }

        public final String getAnVer() {
            return this.anVer;
        }

        public final boolean isNetEnable() {
            return this.netEnable;
        }

        public final boolean isDebugEnable() {
            return this.debugEnable;
        }

        public final String getPkg() {
            return this.pkg;
        }

        public final String getUserId() {
            return this.userId;
        }

        public final long getConnPoolKeepTime() {
            return this.connPoolKeepTime;
        }

        public final long getConnTimeOut() {
            return this.connTimeOut;
        }

        public final int getLogLevel() {
            return this.logLevel;
        }

        /**
         * Typed reads from extras; a missing key yields defValue. getWorkDir reads "key_work_dir"
         * this way.
         */
        public final String getParam(String key, String defValue) {
            return this.extras.getString(key, defValue);
        }

        public final int getParam(String key, int defValue) {
            return this.extras.getInt(key, defValue);
        }

        public final boolean getParam(String key, boolean defValue) {
            return this.extras.getBoolean(key, defValue);
        }

        /**
         * Returns 0 unconditionally, so the check in SdkInitTask never reports an error from here.
         */
        public final int vaid() {
            return 0;
        }

        /**
         * Prefix test only: "com.android.settings" gives true, "com.example.app" gives false.
         */
        public static boolean isSystemPackage(String pkgName) {
            return pkgName.startsWith("com.android.") || pkgName.startsWith("com.vivo.") || pkgName.startsWith("com.bbk.");
        }

        /**
         * Fixed keys are written first and extras last, so an extra with the same key wins; for
         * example an extra "key_package" replaces pkg.
         */
        public final Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("key_vaid", this.vaid);
            bundle.putString("key_model", this.model);
            bundle.putString("key_imei", this.imei);
            bundle.putString("key_android_version", this.anVer);
            bundle.putString("key_client_version", this.appVer);
            bundle.putString("key_package", this.pkg);
            bundle.putString("key_product", this.product);
            bundle.putString("key_system_version", this.sysVer);
            // Resolving the id also persists it, which makes building this bundle write to
            // SharedPrefsUtil.
            bundle.putString("key_user_id", SpeechSdk.getUserId(this.userId));
            bundle.putAll(this.extras);
            return bundle;
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder("SdkParams{vaid='");
            builder.append(this.vaid).append('\'').append(", imei='");
            builder.append(this.imei).append('\'').append(", model='");
            builder.append(this.model).append('\'').append(", sysVer='");
            builder.append(this.sysVer).append('\'').append(", appVer='");
            builder.append(this.appVer).append('\'').append(", product='");
            builder.append(this.product).append('\'').append(", anVer='");
            builder.append(this.anVer).append('\'').append(", netEnable=");
            builder.append(this.netEnable);
            builder.append(", debugEnable=");
            builder.append(this.debugEnable);
            builder.append(", pkg='");
            builder.append(this.pkg).append('\'').append(", userId='");
            builder.append(this.userId).append('\'').append(", connPoolKeepTime=");
            return builder.append(this.connPoolKeepTime).append(", connTimeOut=").append(this.connTimeOut)
                    .append(", logLevel=").append(this.logLevel).append('}').toString();
        }

        /**
         * Defaults: both flags false, pkg "", numeric settings 0 and an empty extras Bundle. Each
         * with method returns this so calls can be chained.
         */
        public static final class Builder {
            public String vaid;
            public String imei;
            public String model;
            public String sysVer;
            public String appVer;
            public String product;
            public String anVer;
            public boolean netEnable = false;
            public boolean debugEnable = false;
            public String pkg = "";
            public String userId;
            public long connPoolKeepTime;
            public long connTimeOut;
            public int logLevel;
            public Bundle extras = new Bundle();

            public static String vaidOf(Builder builder) {
                return builder.vaid;
            }

            public static String imeiOf(Builder builder) {
                return builder.imei;
            }

            public static String modelOf(Builder builder) {
                return builder.model;
            }

            public static String sysVerOf(Builder builder) {
                return builder.sysVer;
            }

            public static String appVerOf(Builder builder) {
                return builder.appVer;
            }

            public static String productOf(Builder builder) {
                return builder.product;
            }

            public static String anVerOf(Builder builder) {
                return builder.anVer;
            }

            public static boolean netEnableOf(Builder builder) {
                return builder.netEnable;
            }

            public static String pkgOf(Builder builder) {
                return builder.pkg;
            }

            public static String userIdOf(Builder builder) {
                return builder.userId;
            }

            public static long connPoolKeepTimeOf(Builder builder) {
                return builder.connPoolKeepTime;
            }

            public static long connTimeOutOf(Builder builder) {
                return builder.connTimeOut;
            }

            public static int logLevelOf(Builder builder) {
                return builder.logLevel;
            }

            public static boolean debugEnableOf(Builder builder) {
                return builder.debugEnable;
            }

            public static Bundle extrasOf(Builder builder) {
                return builder.extras;
            }

            public final Builder withVaid(String varValue) {
                this.vaid = varValue;
                return this;
            }

            public final Builder withImei(String varValue) {
                this.imei = varValue;
                return this;
            }

            public final Builder withModel(String varValue) {
                this.model = varValue;
                return this;
            }

            public final Builder withSysVer(String varValue) {
                this.sysVer = varValue;
                return this;
            }

            public final Builder withAppVer(String varValue) {
                this.appVer = varValue;
                return this;
            }

            public final Builder withProduct(String varValue) {
                this.product = varValue;
                return this;
            }

            public final Builder withAnVer(String varValue) {
                this.anVer = varValue;
                return this;
            }

            public final Builder withNetEnable(boolean varValue) {
                this.netEnable = varValue;
                return this;
            }

            public final Builder withDebugEnable(boolean varValue) {
                this.debugEnable = varValue;
                return this;
            }

            public final Builder withPkg(String varValue) {
                this.pkg = varValue;
                return this;
            }

            public final Builder withUserId(String varValue) {
                this.userId = varValue;
                return this;
            }

            public final Builder withConnPoolKeepTime(long varValue) {
                this.connPoolKeepTime = varValue;
                return this;
            }

            public final Builder withConnTimeOut(long varValue) {
                this.connTimeOut = varValue;
                return this;
            }

            /**
             * Sets logLevel, which configureLog applies unless debug is enabled.
             */
            public final Builder withLogValue(int varValue) {
                this.logLevel = varValue;
                return this;
            }

            /**
             * Calling add again with the same key replaces the earlier value, whatever its type.
             */
            public final Builder add(String key, String value) {
                extras.putString(key, value);
                return this;
            }

            public final Builder add(String key, int value) {
                extras.putInt(key, value);
                return this;
            }

            public final Builder add(String key, boolean value) {
                extras.putBoolean(key, value);
                return this;
            }

            /**
             * Each call makes new params, but all of them share this Builder's extras Bundle.
             */
            public final SdkParams build() {
                return new SdkParams(this);
            }
        }
    }

}
