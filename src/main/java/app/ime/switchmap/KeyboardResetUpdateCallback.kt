package app.ime.switchmap

import android.Manifest
import app.permission.PermissionManager

/**
 * Result of the consent dialog's storage and phone request. The groups that were missing before
 * the request are read again, so their listeners hear of a grant.
 */
class KeyboardResetUpdateCallback(private val hadStorage: Boolean, private val hadPhone: Boolean) :
    PermissionManager.Callback {
    override fun onResult(strArr: Array<String>, z: Boolean) {
        val missing = ArrayList<String>()
        if (!hadStorage) missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!hadPhone) missing.add(Manifest.permission.READ_PHONE_STATE)
        app.ime.permission.PermissionManager.Holder.INSTANCE.updateGrantedFlags(missing)
    }
}
