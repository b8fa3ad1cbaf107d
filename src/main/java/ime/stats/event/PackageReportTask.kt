/*
 * One stateless object is reposted each time, and every run builds a fresh PackageReport, so no
 * counter state is shared between runs.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

object PackageReportTask: Runnable {
    override fun run() {
        val report = PackageReport()
        val packageName: String = PackageReport.currentPackageType()
        GatherItemManager.getInstance().loadItem(report, arrayOf(packageName))
        report.count++
        GatherItemManager.getInstance().saveItem(report, arrayOf(packageName))
    }
}
