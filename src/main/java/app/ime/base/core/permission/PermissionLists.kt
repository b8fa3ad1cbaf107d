package app.ime.base.core.permission

import android.Manifest

/** The runtime permissions the privacy consent dialog requests once the user agrees. */
object PermissionLists {
    /** Storage and phone state: the keyboard's files and device-dependent setup. */
    @JvmField
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    /** Location: city words and the location the cloud requests carry. */
    @JvmField
    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
}
