package com.vivo.ai.ime.analysis

import android.app.Application
import app.calendar.lunar.ImeUtils
import app.ime.permission.PermissionListener
import app.stats.daily.DailyStatReporter
import app.tracking.TrackerEnableListener
import app.tracking.TrackerInitTask
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

/**
 * The data analysis module ("dataAnalysis" host): starts the analytics SDK on the engine handler,
 * the thread the app's events are posted to, with tracking switched on once the network
 * permission is ready; and checks whether the daily settings snapshot is due.
 */
@ModuleAppAnno
class ModuleApp : IComponentApplication {

    /** Registered with PermissionManager by TrackerInitTask. */
    val mPermission: PermissionListener = TrackerEnableListener()

    override fun onCreate(theApp: Application) {
        app = theApp
        ImeUtils.getEngineHandler().post(TrackerInitTask(this))
        // The daily settings snapshot: reported when a day has passed since the last one.
        DailyStatReporter.scheduleDailyCheck()
    }

    override fun onDestroy() {
    }

    companion object {
        private var app: Application? = null

        /** Throws if read before the module's onCreate. */
        @JvmStatic
        fun getApp(): Application {
            return app!!
        }
    }
}
