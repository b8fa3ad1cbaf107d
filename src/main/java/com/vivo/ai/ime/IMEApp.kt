/*
 * Application entry point for the keyboard process. onCreate first sets the fixed AppConfig flags
 * and the service locator on the storage context chosen by DirectBootManager. Only when
 * isCurrentProcess accepts the package name does it go on to initialize the component framework,
 * register the named modules in array order, wire device-state tracking and start background init
 * tasks. Upgrade and callback setup run at once only if location is already ready; otherwise they
 * are left to the permission listener registered just before. getResources pins the font scale,
 * and onConfigurationChanged turns orientation changes into a landscape flag.
 */
package com.vivo.ai.ime

import android.content.res.Configuration
import android.content.res.Resources
import app.boot.LocationReadyListener
import app.boot.ConfigResetCallback
import app.boot.InitCoreTask
import app.boot.InitHwModelTask
import app.boot.SetCallbackTask
import app.boot.UpgradeInitTask
import app.calendar.lunar.ImeUtils
import app.config.defaults.DefaultFlags
import app.config.flags.BooleanFlags
import app.devicestate.DeviceStateManager
import app.devicestate.DirectBootManager
import app.ime.base.KeyboardApp
import app.ime.event.GatherLifecycleCallback
import app.ime.event.ImeEventHandler
import app.ime.permission.PermissionManager
import app.ime.holder.ImePanelService
import app.ime.setting.SettingsTag
import app.ime.skin.SkinModuleLocator
import app.input.mapping.CommonUtils
import app.locator.ServiceLocatorHolder
import app.thread.JoviExecutor
import app.util3.AppConfig
import app.util3.DeviceIdentifier
import app.util3.ImeLog
import app.util3.LaunchTimer
import app.util3.TraceUtil
import ime.app.analytics.AnalyticsModule
import ime.app.candidate.FullCandidateModule
import ime.app.email.EmailModule
import ime.app.emoji.EmojiKeyboardModule
import ime.app.handwrite.VivoHandWriteModule
import ime.app.keyboard.KbBihuaModule
import ime.app.keyboard.KbExternalModule
import ime.app.keyboard.KbPinyinModule
import ime.app.pinyin.vivo.VivoCoreModule
import app.mirevio.service.MireVioService
import app.smart.service.SmartService
import app.sticker.service.StickerService
import app.voice.service.VoiceService
import module.api.OperationModule
import com.vivo.ai.ime.vcodeless.PluginAgent
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.Config
import com.xiaojinzi.component.impl.application.ModuleManager
import com.xiaojinzi.component.support.LogUtil
import com.xiaojinzi.component.support.RxErrorIgnoreUtil

/**
 * <pre>
 * desc   : 应用
 * </pre>
 */
class IMEApp : KeyboardApp() {
    /**
     * Created with this app and later added as a PermissionManager listener in onCreate.
     */
    private val appComponent = LocationReadyListener(this)
    /**
     * Registered as a DeviceStateManager listener after that manager is initialized.
     */
    private val tracker = ConfigResetCallback()

    companion object {
        const val TAG = "IMEApp"

        private var instance: IMEApp? = null

        fun requireInstance(): IMEApp{
            // Throws if called before onCreate has assigned instance.
            return instance!!
        }
    }

    internal fun initUpgrade() {
        ImeLog.i(TAG, "initUpgrade")
        // Upgrade init is skipped while device-protected storage is in use, and otherwise posted
        // to the operation handler instead of running inline.
        if(!DirectBootManager.get().useDeviceProtected){
            ImeUtils.getOperationHandler().post(UpgradeInitTask)
        }
    }

    internal fun registerListeners() {
        // Runs SetCallbackTask on the shared executor, off the calling thread.
        JoviExecutor.ExecutorHolder.INSTANCE.execute(SetCallbackTask)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // Runs on every resource access; only a non-default scale triggers the reset, and a
        // default Configuration carries fontScale 1.0, so text ignores the system font size.
        if (res.configuration.fontScale != 1.0f) {
            // 重置为默认字体缩放
            val newConfig = Configuration()
            newConfig.setToDefaults()
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ImeLog.i(TAG, "onConfigurationChanged")
        val deviceStateManager = DeviceStateManager.getInstance()
        // reserved holds the last orientation seen. For example, a stored ORIENTATION_PORTRAIT (1)
        // and a new ORIENTATION_LANDSCAPE (2) differ, so 2 is stored and updateLandscape(true) is
        // called. A repeat of the same orientation does nothing.
        val j = deviceStateManager.reserved
        val i = newConfig.orientation
        if(j != i){
            deviceStateManager.reserved = i
            var land = false
            if(i == Configuration.ORIENTATION_LANDSCAPE) land = true
            deviceStateManager.updateLandscape(land)
        }
    }

    override fun onCreate() {
        // Started before super.onCreate so that the timing covers the whole startup.
        LaunchTimer.getInstance().start("app_launch")
        super.onCreate()
        val pid = android.os.Process.myPid()
        AppConfig.setDebuggable(false)
        // These settings are fixed here, before any module or task that may read AppConfig is
        // started.
        AppConfig.setPackageName("com.vivo.ai.ime.pad")
        AppConfig.setLogEnabled(BooleanFlags.OFF_PRIMARY)
        AppConfig.setTraceEnabled(BooleanFlags.OFF_SECONDARY)
        AppConfig.setReportEnabled(BooleanFlags.OFF_TERTIARY)
        AppConfig.setStatisticsEnabled(BooleanFlags.ON_PRIMARY)
        AppConfig.setUpgradeEnabled(BooleanFlags.ON_SECONDARY)
        AppConfig.setDefaultPrivacyEnabled(DefaultFlags.OFF_PRIMARY)
        AppConfig.setNetworkEnabled(BooleanFlags.OFF_QUATERNARY)
        ImeLog.i(TAG, "onCreate : pid=$pid,pName=${getProcessName(this, pid)}")

        // TraceUtil start
        TraceUtil.start("App.onCreate()")

        // The storage context is used for the locator and DeviceIdentifier, while instance and the
        // component framework get the application itself.
        val context =
            DirectBootManager.get().storageContext(this)
        instance = this
        ServiceLocatorHolder.init(context)
        registerActivityLifecycleCallbacks(PluginAgent.gCommonLifecycleCallbacks)
        val callback = ImeEventHandler()
        PluginAgent.mVocoedeList.add(callback)
        val lifecycleListener = GatherLifecycleCallback()
        PluginAgent.mVocoedeViewList.add(lifecycleListener)
        DeviceIdentifier.getInstance().context = context
        // RxJava 2 reads this when its scheduler pool classes load, so it only takes effect if no
        // scheduler has been touched earlier.
        System.setProperty("rx2.purge-period-seconds", "3600")
        val pName = packageName
        val processName: String = pName
        // Every other process stops here, with only the basic setup above.
        if (isCurrentProcess(processName)) {
            TraceUtil.start("App.initComponents")
            // 初始化自定义模块
            Component.init(
                false,
                Config.Builder(this).defaultScheme("router")
                    .useRouteRepeatCheckInterceptor(false)
                    .build()
            )
            // Errors reaching this handler are ignored instead of crashing the process.
            CommonUtils.setErrorHandler(RxErrorIgnoreUtil.errorConsumer)
            // Registration follows this order. Names are resolved at run time, so a name with no
            // matching module application is only logged.
            val moduleNames = arrayOf(
                SettingsTag.getTag(),
                SkinModuleLocator.skinDirectory,
                ImePanelService.panelName,
                "DataManagerModule",
                KbPinyinModule.moduleName,
                VivoCoreModule.moduleName,
                "simpleKeyborad",
                VoiceService.getAppName(),
                EmojiKeyboardModule.moduleName,
                EmailModule.moduleName,
                MireVioService.getName(),
                OperationModule.operation,
                KbBihuaModule.moduleName,
                AnalyticsModule.moduleName,
                VivoHandWriteModule.moduleName,
                FullCandidateModule.moduleName,
                SmartService.getAppName(),
                StickerService.getName(),
                KbExternalModule.moduleName
            )
            for (moduleName in moduleNames) {
                // 注册自定义模块
                if (TraceUtil.isEnabled)
                    TraceUtil.start("App.register.module.$moduleName")
                // A null result logs the failure and moves on, so one missing module does not stop
                // the others.
                val application = ModuleManager.findModuleApplication(moduleName)
                if (application == null) {
                    LogUtil.log("模块 '$moduleName' 加载失败")
                } else {
                    ModuleManager.getInstance().register(application)
                }
                if (TraceUtil.isEnabled)
                    TraceUtil.stop("App.register.module.$moduleName", 5, null)
            }
            TraceUtil.stop("App.initComponents")

            // init must come before addListener so that the tracker is attached to an initialized
            // manager.
            DeviceStateManager.getInstance().init(this)
            DeviceStateManager.getInstance().addListener(tracker)

            // Both model and core init run on the executor, so onCreate returns before they
            // finish.
            JoviExecutor.ExecutorHolder.INSTANCE.execute(InitHwModelTask(this))
            JoviExecutor.ExecutorHolder.INSTANCE.execute(InitCoreTask(this))
            // The listener is added before the readiness check, so appComponent is registered in
            // either branch.
            PermissionManager.Holder.INSTANCE.addListener(appComponent)
            // When location is not ready yet, upgrade and callback setup are not run here.
            if(PermissionManager.Holder.INSTANCE.isLocationReady()){
                initUpgrade()
                registerListeners()
            }

        }
        // TraceUtil stop
        TraceUtil.stop("App.onCreate()", 1, null)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        ImeLog.i(TAG, "onTrimMemory: level=$level")
    }
}
