/*
 * Counts events per host app. schedulePackageReport posts the shared PackageReportTask, which asks
 * currentPackageType for a key and adds one to the stored count for it. report sends that key and
 * the count under "pkg" and "cnts".
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker
import com.vivo.ai.ime.main.IMEService

class PackageReport : GatherItem("10158") {
    companion object {

        fun schedulePackageReport() {
            ImeUtils.getEngineHandler().post(PackageReportTask)
        }

        /**
         * 1:wechat
         * 2:qq
         */
        fun currentPackageType(): String {
            // The key comes from the package name of the current editor. Names containing either
            // fixed package string map to "1" or "2", and any other name is returned as is. A
            // missing service or editor falls back to the fixed placeholder string.
            val imeService = IMEService.getInstance()
            val packageName = imeService?.currentInputEditorInfo?.packageName ?: "unkonw"
            if (packageName.contains("com.tencent.mm")) {
                return "1"
            } else if (packageName.contains("com.tencent.mobileqq")) {
                return "2"
            }
            return packageName;
        }
    }

    @JvmField var count = 0
    override fun load(bundle: Bundle) {
        count = bundle.getInt("cnts", 0)
    }

    override fun save(bundle: Bundle) {
        bundle.putInt("cnts", count)
    }

    override fun report() {
        val params = this.params
        if (null == params || params.isEmpty()) {
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap["pkg"] = params[0]
        hashMap["cnts"] = count.toString()
        AnalyticsTracker.getInstance()
                .track("A274", eventId, hashMap)
    }
}
