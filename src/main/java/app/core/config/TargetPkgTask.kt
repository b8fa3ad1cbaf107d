package app.core.config

import app.ime.permission.PermissionManager
import module.api.WordModule
import app.network.NetworkUtils
import app.util3.SettingUtils
import app.cloud.service.ContactPhraseService
import com.vivo.ai.ime.main.IMEService

/**
 * 目标应用更新
 */
internal class TargetPkgTask(private val imeService: IMEService?) : Runnable {
    override fun run() {
        // Runs only when the network is both ready and connected. It refreshes word data for the
        // package SettingUtils.currentPkg holds.
        if(PermissionManager.Holder.INSTANCE.isNetworkReady() && NetworkUtils.isConnected(imeService)) {
            (WordModule.provider as ContactPhraseService)
                    .onPackageUpdated(SettingUtils.currentPkg)
        }

    }
}
