/*
 * Acts as the operation module's component application. On creation it records the Application and
 * itself in the companion. Unless it is running in device-protected direct-boot mode, it then
 * registers permission and device-state listeners and schedules background work on the operation
 * handler. That work first initializes the ElvoVel service and, five seconds later, tries an
 * automatic offline voice model download. startQuery starts the ElvoVel query at most once, until
 * onDestroy clears the flag and removes the listeners.
 */
package com.vivo.ai.ime.operation

import android.app.Application
import android.content.Context
import app.devicestate.DirectBootManager
import app.devicestate.DeviceStateManager
import app.ime.base.KeyboardApp
import app.ime.permission.PermissionManager
import app.voice.service.VoiceService
import app.network.NetworkUtils
import app.cloud.service.OfflineVoiceStateListener
import app.cloud.service.StartQueryListener
import app.calendar.lunar.ImeUtils
import app.util3.ImeLog
import app.util3.SystemUtils
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class ModuleApp : IComponentApplication{
    private val mDeviceCallback = OfflineVoiceStateListener(this)
    private val mPermission = StartQueryListener(this)
    companion object {
        var app:Application? = null
        // Throws if called before onCreate has set app.
        fun requireApp(): Application {
            return app!!
        }

        var instance: ModuleApp? = null
    }
    val tag = "OperationModule"

    private var isStartQuery = false

    fun autoDownloadVoiceOfflineModel(){
        val context: Context = KeyboardApp.getInstance()!!.applicationContext
        val isStrictPower = SystemUtils.isSuperPowerSave()
        val isWifi = NetworkUtils.isWifiConnected(context)
        val charging: Boolean = DeviceStateManager.get().isCharging

        ImeLog.d("autoDownloadVoiceOfflineModel","begin autoDownload, isWifi=$isWifi isStrictPower=$isStrictPower charging=$charging")
        // The download starts only when all three conditions hold: Wi-Fi is connected, super power
        // save is off, and the device is charging; each failed check returns early.
        if (!isWifi) {
            return
        }
        if (isStrictPower) {
            return
        }
        if (!charging) {
            return
        }
        VoiceService.getService().startDownload(
            KeyboardApp.requireInstance(), VoiceService.DownloadState.DOWNLOAD_AUTO, null
        )
    }

    private fun init() {
        ImeUtils.getOperationHandler()
            .post(
                Runnable {
                    ImeUtils.getElvoVelService()
                        .init()
                }
            )

        ImeUtils.getOperationHandler()
                .postDelayed(
                        {
                        autoDownloadVoiceOfflineModel()
                        },
                        5000L
                )

    }

    fun startQuery() {
        // The flag is set only when the default download conditions are met, so a failed check
        // leaves later calls free to retry.
        if (!isStartQuery && ImeUtils.isDownloadDefaultConditionSatisfied()) {
            isStartQuery = true
            ImeUtils.getElvoVelService().startQueryRequest()
        }
    }

    override fun onCreate(theApp: Application) {
        ImeLog.d(tag,"operation application onCreate begin")
        // app and instance are set before the direct-boot check, so requireApp works even when the
        // rest of startup is skipped.
        app = theApp
        instance = this
        // 低权限启动时不需要直接启动下载等异步操作
        if (DirectBootManager.Holder.INSTANCE.useDeviceProtected) {
            return
        }
        PermissionManager.Holder.INSTANCE.addListener(mPermission);
        DeviceStateManager.get().addListener(mDeviceCallback)
        init()
    }

    override fun onDestroy() {
        isStartQuery = false
        PermissionManager.Holder.INSTANCE.listenerList.remove(mPermission)
        DeviceStateManager.get().removeListener(mDeviceCallback)
    }
}
