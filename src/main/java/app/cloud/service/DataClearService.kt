/*
 * Picks an upload by matching the given int against DownloadModule.SyncSource ordinals. The
 * CONTACT ordinal requests a contact upload and the MEMORY ordinal requests a memory upload, both
 * through the input service cast to UploadManager.
 */
package app.cloud.service

import app.ime.layout.ScreenUtil
import app.report.callback.ReportListener
import app.upload.manager.UploadManager
import com.xiaojinzi.component.anno.ServiceAnno
import module.api.DownloadModule
import module.api.UploadModule

/**
 * 数据上传服务
 *
 * 功能：实现 [UploadModule] 接口，为外部模块提供按类型上传数据的能力。
 * 设计思路：注册为单例服务，转发请求到 [UploadManager]。
 */
@ServiceAnno(singleTon = true, value = [UploadModule::class])
class DataClearService : UploadModule {

    /**
     * 按类型上传数据
     *
     * @param type     数据类型（需与 [DownloadModule.SyncSource] 枚举的序号对应）
     * @param listener 上报结果回调
     */
    override fun clearByType(type: Int, listener: ReportListener?) {
        // Any other value, including a negative or out-of-range one, does nothing, so the listener
        // is never called.
        if (DownloadModule.SyncSource.CONTACT.ordinal == type) {
            //上传联系人数据
            (ScreenUtil.getInputService() as UploadManager).requestUploadContact(listener)
        } else if (DownloadModule.SyncSource.MEMORY.ordinal == type) {
            //上传记忆数据
            (ScreenUtil.getInputService() as UploadManager).requestUploadMemory(listener)
        }
    }

}
