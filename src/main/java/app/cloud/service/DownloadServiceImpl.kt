/*
 * Implements the download module by handing download requests to the app's DownloadFileManager,
 * and by cancelling and clearing downloads that match a category, subtype and URL. Both start
 * methods look up the file manager again on each call and pass their arguments through unchanged.
 * The removal path instead queries the download manager's records directly and then deletes the
 * local download path.
 */
package app.cloud.service

import app.calendar.lunar.ImeUtils
import app.dict.download.DownloadFileManager
import app.download.vhub.impl.DownloadManagerProxy
import app.wordfile.model.WordFileInfo
import com.vivo.ic.dm.DownloadInfo
import com.vivo.ic.dm.DownloadManager
import com.xiaojinzi.component.anno.ServiceAnno
import module.api.DownloadModule

@ServiceAnno(value = [DownloadModule::class], singleTon = true)
class DownloadServiceImpl : DownloadModule {
    override fun startDownload(mainType: DownloadModule.DownloadCategory, subType: String, info: WordFileInfo, listener: DownloadModule.DownloadListener2) {
        // The service lookup is cast to DownloadFileManager, so any other implementation makes
        // this throw a ClassCastException.
        val fileManager = ImeUtils.getDownloadFileService() as DownloadFileManager
        fileManager.downloadFiles(mainType, subType, info, listener)
    }

    override fun startDownloadList(mainType: DownloadModule.DownloadCategory
        , subType: String, infoList: List<WordFileInfo>, listener: DownloadModule.DownloadListener2) {
        val fileManager = ImeUtils.getDownloadFileService() as DownloadFileManager
        // Here the list comes first in the argument order, unlike downloadFiles.
        fileManager.downloadFileList(infoList, mainType, subType, listener)
    }


    override fun removeCompletedDownload(mainType: DownloadModule.DownloadCategory, subType: String, url: String) {
        val mainTypeName: String = mainType.toString()
        val dmManager = DownloadManager.sInstance
        // A record must match all three columns: the URL, the category's toString() in extra_one
        // and the subtype in extra_two.
        val where = "uri=? and extra_one=? and extra_two=?"
        val args = arrayOf(url, mainTypeName, subType)
        val downloads: List<DownloadInfo>? = dmManager.queryDownloads(where, args, null)
        // 取第一条状态不为 200 的下载记录
        val info: DownloadInfo? = downloads?.firstOrNull { it.status != 200 }
        if (info != null) {
            val downloadManagerProxy = DownloadManagerProxy.getInstance()
            downloadManagerProxy.cancel(info)
        }
        // This runs whether or not a record was found or cancelled, so the path is deleted even
        // when the query returns null or an empty list, or every record has status 200.
        ImeUtils.deleteDownloadPath(mainTypeName, subType)
    }
}
