package com.vivo.ai.ime

import android.content.Intent
import android.os.Parcel
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import com.vivo.aisdk.AISdkApiCallback
import com.vivo.aisdk.AISdkConstant
import com.vivo.aisdk.AISdkManager
import com.vivo.easytransfer.binder.EasyTransferBinder
import host.StartRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The AI SDK's start ends at its licence check; backup serves trusted callers only. */
@RunWith(StartRunner::class)
class BackupAiSdkJobTest {

    @Test
    fun aiSdkStartIsRefusedByTheLicenceCheck() {
        val app = RuntimeEnvironment.getApplication()
        val codes = mutableListOf<Int>()
        AISdkManager.Builder().context(app).application(app).userId("u").appId("a").callback(object : AISdkApiCallback {
            override fun onAiResult(code: Int, apiType: Int) { codes += code }
            override fun onAiResult(code: Int, apiType: Int, data: Any?) {}
        }).init()
        for (i in 0 until 100) { ShadowLooper.idleMainLooper(); if (codes.isNotEmpty()) break; Thread.sleep(50) }
        assertEquals(listOf(AISdkConstant.ResultCode.VERIFY_ERROR), codes)
    }

    @Test
    fun backupBinderRefusesAnEasySharePackageWithAnotherCertificate() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.vivo.easyshare"
            applicationInfo = ApplicationInfo().apply { packageName = "com.vivo.easyshare"; uid = 10123 }
            signatures = arrayOf(Signature(ByteArray(32) { 7 }))
        })
        ShadowBinder.setCallingUid(10123)
        val binder = Robolectric.buildService(BackupRestoreService::class.java).create().get().onBind(Intent())!!
        val data = Parcel.obtain()
        data.writeInterfaceToken(EasyTransferBinder.DESCRIPTOR)
        data.writeInt(0)
        val reply = Parcel.obtain()
        assertFalse(binder.transact(EasyTransferBinder.GET_INFO, data, reply, 0))
        assertEquals(0, reply.dataSize())
    }
}
