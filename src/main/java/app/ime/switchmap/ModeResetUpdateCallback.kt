package app.ime.switchmap

import android.Manifest
import app.permission.PermissionManager

/** Result of the consent dialog's location request: a new grant reaches the location listeners. */
class ModeResetUpdateCallback(private val hadLocation: Boolean) : PermissionManager.Callback {
    override fun onResult(strArr: Array<String>, z: Boolean) {
        if (!hadLocation) {
            app.ime.permission.PermissionManager.Holder.INSTANCE.updateGrantedFlags(
                arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION)
            )
        }
    }
}
