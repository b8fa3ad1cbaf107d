/*
 * Resets cached state each time the app comes to the foreground. As a DeviceStateManager listener
 * it handles only the foreground change. It writes -1 into seven PermissionManager permission
 * fields and into DisplayUtils.mIsSplitMode, so code that reads those fields next sees -1 instead
 * of any earlier value.
 */
package app.boot

import app.devicestate.DeviceStateManager
import app.ime.permission.PermissionManager
import app.util3.DisplayUtils

/**
 * 应用配置重置回调
 * 在应用回到前台时重置权限缓存和分屏配置
 */
class ConfigResetCallback : DeviceStateManager.StateListenerAdapter() {
    companion object {
        /**
         * The same -1 is written to every permission cache and to the split-mode cache.
         */
        private const val DISABLE_PERMISSION_CACHE = -1
    }

    /**
     * 应用前后台状态变化回调
     * 当应用切换到前台时，重置权限缓存和分屏状态
     * @param isForeground 当前是否处于前台
     */
    override fun onForegroundChanged(isForeground: Boolean) {
        // A switch to the background changes nothing, and the values stay until the next
        // foreground event.
        if (isForeground) {
            // 重置各类权限缓存
            PermissionManager.Holder.INSTANCE.mSysNetPermission = DISABLE_PERMISSION_CACHE
            PermissionManager.Holder.INSTANCE.mSysStoragePermission = DISABLE_PERMISSION_CACHE
            PermissionManager.Holder.INSTANCE.mSysLocationPermission = DISABLE_PERMISSION_CACHE
            PermissionManager.Holder.INSTANCE.mSysRecordPermission = DISABLE_PERMISSION_CACHE
            PermissionManager.Holder.INSTANCE.mSysSmsPermission = DISABLE_PERMISSION_CACHE
            PermissionManager.Holder.INSTANCE.mSysPhonePermission = DISABLE_PERMISSION_CACHE
            PermissionManager.Holder.INSTANCE.mSysContactPermission = DISABLE_PERMISSION_CACHE

            // 重置分屏状态
            DisplayUtils.mIsSplitMode = DISABLE_PERMISSION_CACHE
        }
    }
}
