/*
 * Serves as the app-facing entry point of the upgrade library through one shared instance.
 * initialize wires concrete implementations into the ModuleBridgeManager singleton: lifecycle
 * listener, URL paths, reporting, dialog manager, UI style, toast, notification, settings
 * provider, request class, install engine and a map from upgrade level to mode class. It then sets
 * ProgressState.initState. Most other methods forward to singletons: queries to
 * QueryThreadManager, update starts to UpgradeManager, download cancelling to TaskScheduler,
 * dialog visibility to the bridge's ModuleBridge, and callbacks to ModuleBridgeManager setters.
 * The dialog and notification methods check the bridge slot for null and do nothing when it has
 * not been filled. reportUpgradeSuccess compares version codes stored in PrefsHelper with the
 * installed one to report a finished upgrade.
 */
package com.vivo.upgradelibrary;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PackageInfoManager;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.prefs.PrefsHelper;
import com.vivo.upgradelibrary.common.query.thread.QueryThreadManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManager;
import com.vivo.upgradelibrary.common.upgrademode.download.TaskScheduler;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.moduleui.dialog.manager.UpgradeDialogManager;
import com.vivo.upgradelibrary.moduleui.common.UIModuleManager;
import com.vivo.upgradelibrary.moduleui.notification.NotificationImpl;
import com.vivo.upgradelibrary.moduleui.style.LegacyStyleUi;
import com.vivo.upgradelibrary.moduleui.style.NewStyleUi;
import com.vivo.upgradelibrary.moduleui.toast.ToastManager;
import com.vivo.upgradelibrary.normal.AppUpdateInfoImpl;
import com.vivo.upgradelibrary.normal.DefaultSettingsProvider;
import com.vivo.upgradelibrary.normal.DeviceIdentifierImpl;
import com.vivo.upgradelibrary.normal.UrlPathImpl;
import com.vivo.upgradelibrary.normal.lifecycle.ActivityLifecycleListener;
import com.vivo.upgradelibrary.normal.report.ReportImpl;
import com.vivo.upgradelibrary.normal.request.NormalAppRequest;
import com.vivo.upgradelibrary.normal.upgrademode.ForceUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndExitUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndNotifyUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndSlientUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.PendingInstallState;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.install.AppStoreInstallUtils;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.util.HashMap;
import java.util.Map;

public class UpgrageModleHelper {

    /**
     * Each flag is a distinct single bit (bits 26, 3, 1, 25 and 9), so several can be OR-ed into
     * UpgradeConfigure's flags and tested on their own; for example 1<<26 is 67108864.
     */
    public static final int FLAG_CHECK_BY_USER = 1<<26;

    public static final int FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL = 1<<3;

    //是否支持增量更新
    public static final int FLAG_SUPPORT_PATCH_UPDATE = 1<<1;
    //下载弹窗是否带有后台按钮
    public static final int FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN = 1<<25;
    //弹窗背景颜色为白色
    public static final int FLAG_DIALOG_BACKGROUND_COLOR_WHITE = 1<<9;

    public static boolean sInstalling = false;
    // Read directly as a field by Kotlin callers (UpgradeInitTask), so it is never null.
    public UpgradeModleBuilder.Builder builder = new UpgradeModleBuilder.Builder();
    public UpgrageModleHelper() {}

    /**
     * The byte argument is ignored; this behaves exactly like the no-argument constructor.
     */
    public UpgrageModleHelper(byte b) {
        this();
    }

    // 对外获取实例的静态方法
    public static final class HelperHolder {
        /**
         * The JVM creates this once, when HelperHolder is first initialized, under
         * class-initialization locking; getInstance and getHelper both return it.
         */
        public static UpgrageModleHelper sInstance = new UpgrageModleHelper();

        public static UpgrageModleHelper getHelper() {
            return sInstance;
        }
    }

    public UpgradeModleBuilder.Builder getBuilder() {
        // Because Builder only writes static fields, any Builder instance has the same effect.
        if(builder == null) {
            builder = new UpgradeModleBuilder.Builder();
        }
        return builder;
    }



    public static UpgrageModleHelper getInstance() {
        return HelperHolder.sInstance;
    }

    /**
     * 版本号升高后上报升级成功，并记录当前版本号
     */
    public static void reportUpgradeSuccess() {
        // A stored value of -1 means the key was never written. Example: stored old 100, installed
        // 101, target 101 sends the report with "101", the level and the setup way, then stores
        // 101. With target 102 no report is sent, but 101 is still stored. With old -1 the method
        // neither reports nor stores anything.
        int oldVersion = PrefsHelper.SharedPrefsHolder.sInstance.getInt("vivo_upgrade_pref_version_code", -1);
        int targetVersion = PrefsHelper.SharedPrefsHolder.sInstance.getInt("vivo_upgrade_new_version_code", -1);
        int upgradeLevel = PrefsHelper.SharedPrefsHolder.sInstance.getInt("vivo_upgrade_level", 1);
        int newVersion = (int) PackageInfoManager.PackageInfoHolder.instance.getVersionCode();
        Logger.info("UpgrageModleHelper",
                "old version: " + oldVersion + " , new version: " + newVersion + " target version: " + targetVersion);
        // The check needs a real increase, so an unchanged or lower installed version reports
        // nothing.
        if (-1 != oldVersion && oldVersion < newVersion) {
            Logger.info("UpgrageModleHelper", "do report : ORIGIN_CODE_UPDATE_SUCCESS");
            if (newVersion == targetVersion) {
                Logger.info("UpgrageModleHelper", "upgrade success from sdk");
                Map<String, String> map = new HashMap<>();
                // The stored setup way goes into d_param1, or "" when none was saved.
                map.put("d_param1", PrefsHelper.SharedPrefsHolder.sInstance.getString("vivo_upgrade_setup_way", ""));
                ModuleBridgeManager.ModuleBridgeHolder.instance.getReportCallback().reportEvent("00016|165",
                        Integer.toString(targetVersion), Integer.toString(upgradeLevel), map);
            }
            // Storing the installed version means the next call sees old == new and does not
            // report again.
            PrefsHelper.SharedPrefsHolder.sInstance.putInt("vivo_upgrade_pref_version_code", newVersion);
            Logger.info("UpgrageModleHelper",
                    "old version: " + oldVersion + " new version: " + newVersion + " update success ");
            return;
        }
        Logger.info("UpgrageModleHelper", "do not report : ORIGIN_CODE_UPDATE_SUCCESS");
    }

    /**
     * 受控静默升级
     *
     * @param updateinfo
     */
    public void doDownloadProgress(AppUpdateInfo updateinfo) {
        // The three shorter overloads all funnel into the four-argument version and pass null for
        // whichever callback or listener they lack.
        doDownloadProgress(updateinfo, null, null);
    }

    /**
     * 受控静默升级,带退出回调
     * @param updateinfo
     */
    public void doDownloadProgress(AppUpdateInfo updateinfo,OnExitApplicationCallback onExitApplicationCallback) {
        doDownloadProgress(updateinfo, onExitApplicationCallback,null);
    }

    /**
     * 设置监听
     * @param updateinfo
     * @param listener
     */
    public void doDownloadProgress(AppUpdateInfo updateinfo,OnUpgradeButtonOnClickListener listener) {
        doDownloadProgress(updateinfo, null,listener);
    }

    /**
     * @param updateinfo 包装信息
     * @param exitApplicationCallback 退出回调
     * @param onUpgradeButtonOnClickListener 监听
     */
   public void doDownloadProgress(AppUpdateInfo updateinfo,OnExitApplicationCallback exitApplicationCallback,OnUpgradeButtonOnClickListener onUpgradeButtonOnClickListener) {
       UpgradeManager upgradeManager = UpgradeManager.InstanceHolder.instance;
       // The update is started through the static UpgradeManager.startUpdate with false as its
       // last argument.
       UpgradeManager.startUpdate(updateinfo, exitApplicationCallback,onUpgradeButtonOnClickListener,false);
   }

    public InstallOptimal getInstallOptimal(){
        return  ModuleBridgeManager.ModuleBridgeHolder.instance.getInstallOptimal();
    }

    /**
     * 传入安装优化接口
     * @param installOptimal
     */
    public void registerBackInstaller(InstallOptimal installOptimal) {
        ModuleBridgeManager.ModuleBridgeHolder.instance.setInstallOptimal(installOptimal);
    }
    /**
     * 初始化升级组件
     */
    @SuppressWarnings("unchecked")
    public void initialize(Application context, Identifier identifier){
        // A null context or an earlier completed initialization makes this a no-op, so repeated
        // calls do not re-register anything.
        if (context == null || ProgressState.isInitialized()) {
            return;
        }
        if (!ExtendUtils.sOverseas) {
            //国内权限检测
            try {
                PackageManager pm = context.getPackageManager();
                // 是否为系统签名
                if (pm != null) {
                    // Compares the app's signature with the system "android" package; only a
                    // platform-signed app (SIGNATURE_MATCH) is required to hold
                    // WRITE_SECURE_SETTINGS.
                    int systemSignature = pm.checkSignatures("android", context.getPackageName());
                    if (systemSignature != PackageManager.SIGNATURE_MATCH) {
                        Logger.debug("UpgrageModleHelper", "This is not system signature app ,do not need WRITE_SECURE_SETTINGS permission.");
                    } else {
                        boolean recordAudioPermissionGranted = PackageManager.PERMISSION_GRANTED
                                == pm.checkPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS,
                                context.getPackageName());
                        if (!recordAudioPermissionGranted) {
                            ApplicationInfo applicationInfo = context.getApplicationInfo();
                            //根据flag判断是否为调试模式
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                throw new NoWriteSecureException("domestic app must have WRITE_SECURE_SETTINGS permission!!!");
                            } else {
                                Logger.error("UpgrageModleHelper", "domestic app must have WRITE_SECURE_SETTINGS permission!!!");
                            }
                        }

                    }
                }
            } catch (NoWriteSecureException ne) {
                // Rethrown explicitly because the general catch below would otherwise swallow it;
                // any other exception from the check is logged, and initialization goes on.
                throw ne;
            } catch (Exception e) {
                Logger.errorWithThrowable("UpgrageModleHelper", "checkWriteSecurePermission error : ", e);
            }
        }
        //ModuleBridge所有下层实现接口的管理类
        ModuleBridgeManager bridgeManager = ModuleBridgeManager.ModuleBridgeHolder.instance;
        // When bridge setup fails, this returns before any slot is filled and before initState is
        // set.
        if(!bridgeManager.init(context))
            return;
        //绑定标志接口实例
        bridgeManager.setIdentifier(identifier);
        //开启生命周期监听
        bridgeManager.registerActivityCallbacks(new ActivityLifecycleListener());

        //设置升级信息实现类
        bridgeManager.setInfoClass(AppUpdateInfoImpl.class);
        //url 接口
        bridgeManager.setUrlPath(new UrlPathImpl());
        //打点上报接口
        bridgeManager.setReportCallback(new ReportImpl());
        //弹窗管理
        bridgeManager.setModuleCallback(new UpgradeDialogManager());
        //设置UI样式
        if (DeviceUtils.isOs11Supported()) {
            bridgeManager.setBridgeHandler(new NewStyleUi());
        } else {
            bridgeManager.setBridgeHandler(new LegacyStyleUi());
        }
        //toast设置
        bridgeManager.setToastManager(new ToastManager());
        //通知ui设置
        bridgeManager.setNotification(new NotificationImpl(context));
        //注入默认settingsprovider
        bridgeManager.setStringProvider(new DefaultSettingsProvider());
        //设置默认运行时依赖类
        bridgeManager.setBridgeClass(DeviceIdentifierImpl.class);
        //设置请求类
        bridgeManager.setIdentifierClass((Class) NormalAppRequest.class);
        //设置安装引擎
        bridgeManager.setNormalUpgradeMode(AppStoreInstallUtils.getInstance());
        //设置升级模式对应的实现类
        HashMap map = new HashMap<>();
        //非强制更新
        map.put(1, NormalUpgrade.class);
        //强制更新
        map.put(3, ForceUpgrade .class);
        //静默下载 + 通知
        map.put(2, SlientDownloadAndNotifyUpgrade.class);
        //静默下载 + 退出
        map.put(7, SlientDownloadAndExitUpgrade.class);
        //静默下载 + 静默更新
        map.put(8, SlientDownloadAndSlientUpgrade .class);
        // The map keys are upgrade levels: 1 normal, 2 silent download with notification, 3
        // forced, 7 silent download with exit, 8 silent download with silent update. Key 3 is the
        // level that isForceMode and tryToRecoveryForForceUpgrade test.
        bridgeManager.setBridgeClassMap(map);
        //初始化完成回调
        bridgeManager.getReportCallback().setInitCallback(new InitCompleteCallback(this));
        // Set last, after every bridge slot is filled; isInited and the entry guard above read the
        // state through ProgressState.isInitialized().
        ProgressState.initState.set(0);
    }

    /**
     * 查询升级
     */
    public void doQueryProgress(UpgradeConfigure configure, OnUpgradeQueryListener listener,OnExitApplicationCallback callback){
        // Passes false and the caller's listener to startQuery, whereas doUpdateProgress passes
        // true and no listener.
        QueryThreadManager.InstanceHolder.instance.startQuery(configure,false,listener,callback);
    }

    /**
     * Thrown only by initialize's permission check; because the class is private, outside callers
     * can catch it only as a RuntimeException.
     */
    private class NoWriteSecureException extends RuntimeException {
        public NoWriteSecureException(String m){
            super(m);
        }
    }

    /**
     * 停止查询
     */
    public void doStopQuery(){
        //停止检测
        ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().setStopQuery(true);
        // The stop flag on the module callback is set before the query thread is stopped.
        QueryThreadManager.InstanceHolder.instance.stopQuery();
    }

    public void tryStopDownload() {
        // Delegates to TaskScheduler.cancelAll().
        TaskScheduler.getInstance().cancelAll();
    }

    /**
     * 隐藏升级界面
     */
    public void hideDialog() {
        ModuleBridgeManager bridgeManager = ModuleBridgeManager.ModuleBridgeHolder.instance;
        ModuleBridge moduleCallback = bridgeManager.getModuleCallback();
        // The module callback is null until initialize sets UpgradeDialogManager, so before that
        // the call does nothing.
        if(moduleCallback == null) {
            return;
        }
        moduleCallback.onDialogDismiss();
    }

    /**
     * 移除升级界面
     */
    public void removeDialog() {
        ModuleBridgeManager bridgeManager = ModuleBridgeManager.ModuleBridgeHolder.instance;
        ModuleBridge moduleCallback = bridgeManager.getModuleCallback();
        if(moduleCallback == null) {
            return;
        }
        moduleCallback.onDialogRemove();
    }
    /**
     * 恢复显示升级界面
     */
    public void showDialog() {
        ModuleBridgeManager bridgeManager = ModuleBridgeManager.ModuleBridgeHolder.instance;
        ModuleBridge moduleCallback = bridgeManager.getModuleCallback();
        if(moduleCallback == null) {
            return;
        }
        moduleCallback.onDialogShow();
    }
    /**
     * 新增toast 监听
     * @param toastListener
     */
    public void setmToastListener(ToastListener toastListener) {
       // Stored on ToastManager through a static call, so one listener applies to every helper
       // instance.
       ToastManager.setToastListener(toastListener);
    }


    public void setNotifyDealer(NotifyDealer dealer) {
        ModuleBridgeManager.ModuleBridgeHolder.instance.dispatchNotify(dealer);
    }

    /**
     * 分屏模式监听
     * @param callback
     */
    public void setOnActivityMultiWindowChangedCallback(OnActivityMultiWindowChangedCallback callback) {
        ModuleBridgeManager.ModuleBridgeHolder.instance.setMultiWindowCallback(callback);
    }

    /**
     * 安装回调监听
     * @param callback
     */
    public void setOnInstallCallback(OnInstallCallback callback) {
        ModuleBridgeManager.ModuleBridgeHolder.instance.setInstallCallback(callback);
    }

    /**
     * 获取安装回调监听
     * @return
     */
    public OnInstallCallback getOnInstallCallback() {
        return ModuleBridgeManager.ModuleBridgeHolder.instance.getInstallCallback();
    }

    /**
     * 升级状态回调
     * @param mUpgradeStateCallBack 回调
     */
    public void setUpgradeStateCallBack(UpgradeStateCallBack mUpgradeStateCallBack){
        ModuleBridgeManager.ModuleBridgeHolder.instance.setUpgradeStateCallback(mUpgradeStateCallBack);
    }

    public void doClearWork(){
    }

    /**
     * 是否是强制更新
     * @return true = 是强制更新;false = 非强制更新
     */
    public boolean isForceMode(){
        UpgradeCallback upgradeManager = ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager();
        // Level 3 is the forced mode (mapped to ForceUpgrade in initialize); with no upgrade
        // manager in the bridge the result is false.
        return  upgradeManager != null && upgradeManager.getUpgradeLevel() == 3;
    }

    /**
     * 强制升级模式下尝试恢复升级界面
     */
    public static boolean tryToRecoveryForForceUpgrade() {
        UIModuleManager uiModuleManager = UIModuleManager.InstanceHolder.instance;
        Logger.info("UIModuleManager", "tryToRecoveryForForceUpgrade()");
        UpgradeCallback upgradeManager = ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager();
        // With no upgrade manager in the bridge there is nothing to recover, so the result is
        // false.
        if (upgradeManager == null) {
            return false;
        }
        // Recovery is attempted only in forced mode, and true is returned once it is requested,
        // whatever tryRecoveryUpgrade itself returns.
        if (upgradeManager.getUpgradeLevel() == 3) {
            UIModuleManager.tryRecoveryUpgrade();
            return true;
        }
        Logger.info("UIModuleManager", "not force upgrade mode, stop.");
        return false;
    }

    public static boolean tryToRecoveryUpgrade() {
        UIModuleManager uiModuleManager = UIModuleManager.InstanceHolder.instance;
        // Unlike the forced variant, this checks no upgrade level and returns UIModuleManager's
        // own result.
        return UIModuleManager.tryRecoveryUpgrade();
    }



    public static boolean tryToSaveUpgradeState() {
        UIModuleManager uiModuleManager = UIModuleManager.InstanceHolder.instance;
        Logger.info("UIModuleManager",
                "tryToSaveUpgradeStateVivoUpgradeActivityDialog.isActive()>>" + VivoUpgradeActivityDialog.isActive());
        // Only reports whether the upgrade dialog activity is active; it writes no state itself.
        return VivoUpgradeActivityDialog.isActive();
    }

    /**
     * 主界面销毁时调用,处理待安装的文件
     */
    public void onMainActivityDestroy(){
        Logger.debug("UpgrageModleHelper", "onMainActivityDestroy");
        // Hands over to PendingInstallState to install a file that is waiting to be installed.
        PendingInstallState.InstanceHolder.instance.installPendingFile();
    }


    public boolean isInited() {
        // This is the same check initialize makes on entry.
        return ProgressState.isInitialized();
    }

    public void setAppBackGroundState(AppBackGroundState appBackGroundState) {
        ModuleBridgeManager.ModuleBridgeHolder.instance.setBackGroundState(appBackGroundState);
    }

    /**
     * 检查并升级
     *
     * @param UpgradeConfigure
     * @param exitCallback 升级弹窗的退出按钮回调接口
     */
    public void doUpdateProgress(UpgradeConfigure UpgradeConfigure,OnExitApplicationCallback exitCallback) {
        // Starts the query with true and no query listener, so only the exit callback reaches the
        // caller.
        QueryThreadManager.InstanceHolder.instance.startQuery(UpgradeConfigure, true, null,exitCallback);
    }

    /**
     * 取消升级通知
     *
     * @param context
     */
    public void forceCancelNotification(Context context) {
        INotification notification = ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification();
        // The notification is null until initialize sets NotificationImpl, so before that nothing
        // is cancelled.
        if(notification != null){
            notification.cancelNotification(context);
        }
    }

}
