/*
 * Runnable that points the upgrade helper's downloads to Download/upgrade/ under external storage
 * and logs. It then initializes the helper with the application instance and a new
 * IdentifierProvider that supplies device identifiers.
 */
package app.boot

import android.os.Environment
import app.util3.ImeLog
import com.vivo.ai.ime.IMEApp
import com.vivo.upgradelibrary.UpgrageModleHelper

object UpgradeInitTask : Runnable {

    override fun run() {
        UpgrageModleHelper.getInstance().builder.setDownloadFilePath(
            Environment.getExternalStorageDirectory()
                .path + "/Download/upgrade/"
        )
        ImeLog.info(IMEApp.TAG, "UpgradeModuleHelper initialize")
        UpgrageModleHelper.getInstance().initialize(
            IMEApp.requireInstance(),
            IdentifierProvider()
        )
    }

}
