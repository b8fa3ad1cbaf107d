/*
 * Holds, as a process-wide singleton, the pluggable pieces the upgrade library is wired with:
 * callbacks, providers, handler classes and the Application. Setters store each piece. Getters
 * either return it as stored, which may be null, or substitute a do-nothing fallback when it is
 * absent. init should run first, because getContext, getChannel and registerActivityCallbacks read
 * the Application it stores, and init also prepares the package info, prefs and file storage
 * singletons. The create*Instance methods build fresh objects reflectively from registered classes
 * through their no-argument constructors.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.BridgeHandler;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ChannelProvider;
import com.vivo.upgradelibrary.common.modulebridge.bridge.EventListener;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleHandler;
import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UrlPathBridge;
import com.vivo.upgradelibrary.common.prefs.PrefsHelper;
import com.vivo.upgradelibrary.common.stat.StatReporter;
import com.vivo.upgradelibrary.common.request.BaseRequest;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.moduleui.toast.ToastManager;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.install.AppStoreInstallUtils;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import support.util.log.helper.ThrowableLog;

import java.util.HashMap;

public final class ModuleBridgeManager {
    /**
     * Set by init; null until then, which makes getContext return null and
     * registerActivityCallbacks do nothing.
     */
    public Application application;
    /**
     * Request class that createIdentifierInstance instantiates; it is separate from the identifier
     * field below.
     */
    public Class<? extends BaseRequest<AppUpdateInfo>> identifierClass;

    /**
     * Holder idiom: the JVM initialises instance when the holder class is first used, so the
     * singleton is created lazily and once, without locking.
     */
    public static final class ModuleBridgeHolder {
        public static ModuleBridgeManager instance = new ModuleBridgeManager((byte) 0);

        public static ModuleBridgeManager getInstance() {
            return instance;
        }
    }

    public ModuleBridgeManager() {
    }

    /**
     * Byte-tagged constructor used by the holder; it only delegates to the no-argument
     * constructor.
     */
    public ModuleBridgeManager(byte b) {
        this();
    }

    public static ModuleBridgeManager getInstance() {
        return ModuleBridgeHolder.instance;
    }

    public final void setNormalUpgradeMode(AppStoreInstallUtils appStoreInstallUtils) {
        this.normalUpgradeMode = appStoreInstallUtils;
    }

    public final AppStoreInstallUtils getNormalUpgradeMode() {
        return this.normalUpgradeMode;
    }

    public final void setBean(DialogConfig dialogConfig) {
        this.bean = dialogConfig;
    }

    public final DialogConfig getBean() {
        return this.bean;
    }

    /**
     * Returns the application context, or null before init or after init was given null.
     */
    public final Context getContext() {
        Application application = this.application;
        if (application != null) {
            return application.getApplicationContext();
        }
        return null;
    }

    /**
     * Null until setIdentifier is first called; after that it is never null, because a null
     * argument is replaced by EmptyIdentifier.
     */
    public IIdentifierInter identifier;
    public AppStoreInstallUtils normalUpgradeMode;

    public StatReporter reportCallback;

    public ChannelProvider channelProvider;
    public DialogConfig bean;

    public UpgradeCallback upgradeManager;

    public INotification notification;

    public ModuleBridge moduleCallback;

    public BridgeHandler bridgeHandler;

    public EventListener eventListener;

    public StringProvider stringProvider;
    public Class<? extends AppUpdateInfo> infoClass;
    public Class<? extends ModuleHandler> bridgeClass;

    public OnInstallCallback installCallback;

    public InstallOptimal installOptimal;

    public UpgradeStateCallBack upgradeStateCallback;

    /**
     * Maps an integer key to the BaseUpgrade subclass for it; the setter and getter pass the same
     * map object through without copying it.
     */
    public HashMap<Integer, Class<? extends BaseUpgrade>> bridgeClassMap;

    public OnActivityMultiWindowChangedCallback multiWindowCallback;

    public AppBackGroundState backGroundState;

    public UrlPathBridge urlPath;

    public ToastManager toastManager;

    public final void setUrlPath(UrlPathBridge urlPathBridge) {
        this.urlPath = urlPathBridge;
    }

    public final UrlPathBridge getUrlPath() {
        return this.urlPath;
    }

    public final void setToastManager(ToastManager toastManager) {
        this.toastManager = toastManager;
    }

    /**
     * Hands a dialog config to the upgrade UI, which starts or updates its dialog from it.
     */
    public final void showDialogConfig(DialogConfig dialogConfig) {
        // The config is stored first so that it is already available through getBean when
        // onDialogStart runs; with no module callback set, the call lands on a no-op and nothing
        // is shown.
        setBean(dialogConfig);
        getModuleCallback().onDialogStart();
    }

    public final void setBridgeClassMap(HashMap<Integer, Class<? extends BaseUpgrade>> hashMap) {
        this.bridgeClassMap = hashMap;
    }

    public final HashMap<Integer, Class<? extends BaseUpgrade>> getBridgeClassMap() {
        return this.bridgeClassMap;
    }

    public final void setBackGroundState(AppBackGroundState appBackGroundState) {
        this.backGroundState = appBackGroundState;
    }

    public final AppBackGroundState getBackGroundState() {
        return this.backGroundState;
    }

    public final void setMultiWindowCallback(OnActivityMultiWindowChangedCallback onActivityMultiWindowChangedCallback) {
        this.multiWindowCallback = onActivityMultiWindowChangedCallback;
    }

    public final OnActivityMultiWindowChangedCallback getMultiWindowCallback() {
        return this.multiWindowCallback;
    }

    public final void setUpgradeStateCallback(UpgradeStateCallBack upgradeStateCallBack) {
        this.upgradeStateCallback = upgradeStateCallBack;
    }

    public final UpgradeStateCallBack getUpgradeStateCallback() {
        return this.upgradeStateCallback;
    }

    public final void setInstallCallback(OnInstallCallback onInstallCallback) {
        this.installCallback = onInstallCallback;
    }

    public final OnInstallCallback getInstallCallback() {
        return this.installCallback;
    }

    public final void setInstallOptimal(InstallOptimal installOptimal) {
        this.installOptimal = installOptimal;
    }

    public final InstallOptimal getInstallOptimal() {
        return this.installOptimal;
    }

    public final Class<? extends AppUpdateInfo> getInfoClass() {
        return this.infoClass;
    }

    public final void setInfoClass(Class<? extends AppUpdateInfo> cls) {
        this.infoClass = cls;
    }

    public final Class<? extends ModuleHandler> getBridgeClass() {
        return this.bridgeClass;
    }

    public final void setBridgeClass(Class<? extends ModuleHandler> cls) {
        this.bridgeClass = cls;
    }

    /**
     * Silently skipped when no Application has been stored yet.
     */
    public final void registerActivityCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        Application application = this.application;
        if (application != null) {
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * Notifications are dropped, not queued, when no INotification is set.
     */
    public final void dispatchNotify(NotifyDealer notifyDealer) {
        INotification iNotification = this.notification;
        if (iNotification != null) {
            iNotification.dispatch(notifyDealer);
        }
    }

    public final void setNotification(INotification iNotification) {
        this.notification = iNotification;
    }

    public final INotification getNotification() {
        return this.notification;
    }

    /**
     * Builds a new AppUpdateInfo of the registered class through its no-argument constructor. If
     * no class is set (NullPointerException), the constructor is missing or inaccessible, or it
     * throws, the error is logged and null is returned, so callers must check for null.
     */
    public final AppUpdateInfo createInfoInstance() {
        Class<? extends AppUpdateInfo> infoClass = getInfoClass();
        try {
            return infoClass.getDeclaredConstructor().newInstance();
        } catch (Throwable th) {
            ThrowableLog.logThrowableWithCause(th, "Exception:", "ModuleBridgeManager", th);
            return null;
        }
    }

    /**
     * Uses the same reflective construction as createInfoInstance, but any failure, an unset class
     * included, yields a NoOpBridgeHandler instead of null, so the result is never null.
     */
    public final ModuleHandler createBridgeInstance() {
        Class<? extends ModuleHandler> bridgeClass = getBridgeClass();
        try {
            return bridgeClass.getDeclaredConstructor().newInstance();
        } catch (Throwable th) {
            Logger.errorWithThrowable("ModuleBridgeManager", "Exception:".concat(String.valueOf(th)), th);
            return new NoOpBridgeHandler(this);
        }
    }

    public final void setBridgeHandler(BridgeHandler bridgeHandler) {
        this.bridgeHandler = bridgeHandler;
    }

    public final BridgeHandler getBridgeHandler() {
        return this.bridgeHandler;
    }

    public final void setStringProvider(StringProvider stringProvider) {
        this.stringProvider = stringProvider;
    }

    /**
     * Lazily installs an EmptyStringProvider and keeps it, so callers always get a non-null
     * provider; setStringProvider(null) only means the fallback is recreated on the next call.
     */
    public final StringProvider getStringProvider() {
        if (this.stringProvider == null) {
            this.stringProvider = new EmptyStringProvider(this);
        }
        return this.stringProvider;
    }

    /**
     * Reflective like createInfoInstance: returns null on any failure, including an unset
     * identifierClass. The raw cast relies on the setter's type bound.
     */
    public final BaseRequest<AppUpdateInfo> createIdentifierInstance() {
        Class<? extends BaseRequest<AppUpdateInfo>> cls = this.identifierClass;
        try {
            return (BaseRequest) cls.getDeclaredConstructor().newInstance();
        } catch (Throwable th) {
            ThrowableLog.logThrowableWithCause(th, "Exception:", "ModuleBridgeManager", th);
            return null;
        }
    }

    public final void setIdentifierClass(Class<? extends BaseRequest<AppUpdateInfo>> cls) {
        this.identifierClass = cls;
    }

    public final void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public final EventListener getEventListener() {
        // Cached fallback like getStringProvider: the same NoOpBridgeListener is returned until a
        // real listener is set.
        if (this.eventListener == null) {
            this.eventListener = new NoOpBridgeListener(this);
        }
        return this.eventListener;
    }

    public final void setModuleCallback(ModuleBridge moduleBridge) {
        this.moduleCallback = moduleBridge;
    }

    public final ModuleBridge getModuleCallback() {
        ModuleBridge moduleBridge = this.moduleCallback;
        // Unlike the other fallbacks, a new NoOpBridgeCallback is created on every call and not
        // stored, so a later setModuleCallback takes effect at once with nothing stale cached.
        return moduleBridge == null ? new NoOpBridgeCallback(this) : moduleBridge;
    }

    public final void setUpgradeManager(UpgradeCallback upgradeCallback) {
        // A null argument is ignored, so once set, the upgrade manager cannot be cleared through
        // this setter; before any set, getUpgradeManager returns null.
        if (upgradeCallback != null) {
            this.upgradeManager = upgradeCallback;
        }
    }

    public final UpgradeCallback getUpgradeManager() {
        return this.upgradeManager;
    }

    public final void setChannelProvider(ChannelProvider channelProvider) {
        this.channelProvider = channelProvider;
    }

    public final String getChannel() {
        ChannelProvider channelProvider = this.channelProvider;
        // Empty string when no provider is set; otherwise the provider resolves the channel from
        // the Application, which is null before init.
        return channelProvider == null ? "" : channelProvider.resolve(this.application);
    }

    public final void setReportCallback(StatReporter reportCallback) {
        // init is called on every non-null reporter as it is set, again each time the same
        // reporter is set; null clears the field so getReportCallback falls back to the no-op
        // reporter.
        this.reportCallback = reportCallback;
        if (reportCallback != null) {
            reportCallback.init();
        }
    }

    /**
     * Lazily installs a NoOpReportCallback; this path does not call init on it.
     */
    public final StatReporter getReportCallback() {
        if (this.reportCallback == null) {
            this.reportCallback = new NoOpReportCallback(this);
        }
        return this.reportCallback;
    }

    /**
     * Never stores null: a missing identifier source is replaced by EmptyIdentifier, whose
     * identifier getters return empty strings.
     */
    public final void setIdentifier(IIdentifierInter iIdentifierInter) {
        if (iIdentifierInter == null) {
            this.identifier = new EmptyIdentifier(this);
        } else {
            this.identifier = iIdentifierInter;
        }
    }

    public final IIdentifierInter getIdentifier() {
        return this.identifier;
    }

    /**
     * The Application is kept even when init fails. Returns false and skips prefs and file storage
     * setup when package info for this app cannot be read, for example with a null Application.
     */
    public final boolean init(Application application) {
        this.application = application;
        if (!PackageInfoManager.PackageInfoHolder.instance.init(application)) {
            return false;
        }
        // Prefs and file storage are set up only after package info succeeds; the prefs file name
        // is fixed here.
        PrefsHelper.SharedPrefsHolder.sInstance.init(application, "vivo_upgrade_prefs");
        FileStorage.FileStorageHolder.instance.init(application);
        return true;
    }
}
