/*
 * Application entry point that prepares shared process state in onCreate: it initializes
 * DirectBootManager, takes a storage context from it, publishes itself as the static instance,
 * creates a main-looper Handler, initializes KeyValueStore with the storage context and starts the
 * SDK at most once per process. The post helpers send work to the main thread through that
 * Handler, and getProcessName finds this process's name through ActivityManager so callers can
 * check which process they are running in.
 */
package app.ime.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import app.devicestate.DirectBootManager
import app.storage.KeyValueStore
import app.util3.AppConfig
import app.util3.ImeLog
import com.squareup.leakcanary.RefWatcher
import lib.sdk.client.core.SdkInitializer
import lib.sdk.client.core.manager.SdkManager

/**
 * Describe: 应用入口
 *
 */
abstract class KeyboardApp : Application() {
    /**
     * Set in onCreate, so reading it (or requireRefWatcher) earlier throws.
     */
    lateinit var refWatcher: RefWatcher
        private set
    /**
     * Stays null until onCreate runs, so post, postDelayed and removeCallbacks quietly do nothing
     * before then.
     */
    var mainHandler: Handler? = null
        private set

    /**
     * 判断pkg是否为当前进程
     */
    fun isCurrentProcess(pkg: String): Boolean {
        // Returns false for every pkg when getProcessName finds no name, because a non-null String
        // never equals null.
        return pkg == getProcessName(this, Process.myPid())
    }

    fun requireRefWatcher(): RefWatcher {
        return refWatcher
    }

    override fun onCreate() {
        super.onCreate()
        // DirectBootManager is initialized before storageContext is called on the next line, and
        // that context, not the Application itself, goes to KeyValueStore and the SDK.
        DirectBootManager.INSTANCE.init(this)
        //获取上下文
        val context = DirectBootManager.INSTANCE.storageContext(this)
        // Until this line runs, getInstance returns null and requireInstance throws.
        instance = this
        mainHandler = Handler(Looper.getMainLooper())
        KeyValueStore.init(context)
        ImeLog.d("IMEService-InputPresent", "unInstallCheck context is null!!!")
        refWatcher =
            if (AppConfig.DEBUG) RefWatcher.DISABLED else RefWatcher.DISABLED
        //SDK只初始化一次
        if (!SdkInitializer.initialized.get()) {
            // The application context is handed to both SdkInitializer and SdkManager before
            // start(), so start already sees it.
            SdkInitializer.appContext = context.applicationContext
            val applicationContext = context.applicationContext
            SdkManager.getInstance().context = applicationContext
            SdkManager.getInstance().start()
            SdkInitializer.initialized.set(true)
        }
    }

    /**
     * 根据PID获取进程名
     *
     * @param pid 进程ID
     * @return 进程名
     */
    fun getProcessName(cxt: Context, pid: Int): String? {
        // Scans the running processes one by one and returns the name of the first whose pid
        // matches; a null list or no match gives null.
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps = am.runningAppProcesses ?: return null
        for (procInfo in runningApps) {
            if (procInfo.pid == pid) {
                return procInfo
                    .processName
            }
        }
        return null
    }

    fun post(runnable: Runnable) {
        mainHandler?.post(runnable)
    }

    /**
     * The delay is in milliseconds and is measured on the main looper.
     */
    fun postDelayed(runnable: Runnable, delay: Long) {
        mainHandler?.postDelayed(runnable, delay)
    }

    fun removeCallbacks(runnable: Runnable) {
        mainHandler?.removeCallbacks(runnable)
    }

    companion object {
        private var instance: KeyboardApp? = null

        @JvmStatic
        fun getInstance(): KeyboardApp? {
            return instance
        }

        @JvmStatic
        fun requireInstance(): KeyboardApp {
            // Throws NullPointerException if called before onCreate has set instance.
            return instance!!
        }
    }
}
