package app.core.config

import app.devicestate.DirectBootManager
import app.ime.permission.PermissionManager
import app.network.NetworkUtils
import com.vivo.ai.ime.main.IMEService

/**
 * 存储与网络就绪时读取直接启动存储状态
 */
internal class DirectBootCheckTask(private val imeService: IMEService?) : Runnable {
    override fun run() {
        // All three checks must pass. imeService may be null and is passed to
        // NetworkUtils.isConnected as it is.
        if(PermissionManager.Holder.INSTANCE.isStorageReady()
            && PermissionManager.Holder.INSTANCE.isNetworkReady()
            && NetworkUtils.isConnected(imeService)) {
            val directBootManager = DirectBootManager.getInstance()
            val useDeviceProtectedStorage: Boolean = directBootManager.useDeviceProtected
        }
    }
}
