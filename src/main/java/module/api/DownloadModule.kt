package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import app.wordfile.model.WordFileInfo

interface DownloadModule {
    fun startDownload(mainType: DownloadCategory, subType: String, info: WordFileInfo, listener: DownloadListener2)

    fun startDownloadList(mainType: DownloadCategory, subType: String, infoList: List<WordFileInfo>, listener: DownloadListener2)

    fun removeCompletedDownload(mainType: DownloadCategory, subType: String, url: String)


    /**
     * 下载资源类型
     */
    enum class DownloadCategory(code: Int) {
        /**
         * code is a constructor parameter, not a property, so only name and ordinal can be read
         * back.
         */
        WORD(0),    //词库
        SKIN(1),    //皮肤
        CONFIG(2),  //静态配置
        OFFLINE(3), //离线模型
        UPLOAD(4),  //上传
        OTHER(5)
    }

    /**
     * 词库下载词库
     */
    enum class WordListType(code: Int) {
        UNKNOWN(0),             //未知
        BLACK(1),               //黑名单
        WHITE(2),               //白名单
        HOT(3),                 //热词
        NEW(4),                 //新词
        CONFUSION(5),           //混淆音
        ASSOCIATE_BLACK(6),     //关联黑名单
        TRADITIONAL_RECTIFY(7), //繁体词
        /**
         * Codes jump here: LBS_LONG has ordinal 8 but code 21, so ordinal cannot stand in for
         * code.
         */
        LBS_LONG(21),           //长期lbs
        LBS_REALTIME(22),       //实时lbs
        SINGLE_WORD(23),        //单字典
        SYN_LEXICON(24)         //同步的词库
    }

    /**
     * 下载优先级
     */
    enum class DownloadPriority(code: Int) {
        DEFAULT(0)
    }

    /**
     * 下载结果码说明
     */
    enum class DownloadResult(code: Int) {
        SUCCESS(0),     //下载成功
        FAILED(1),      //下载失败
        REPEATED(2),    //重复下载
        PAUSED(3),      //暂停下载
        NET_RESTART(4)  //网络中断
    }

    enum class SyncSource(code: Int) {
        CONTACT(0),
        MEMORY(1)
    }

    companion object {
        /**
         * Resolved on first use; a missing implementation throws NullPointerException there.
         */
        val provider by lazy { ServiceManager.get(DownloadModule::class.java)!! }
    }

    /**
     * 下载状态监听器
     */
    interface DownloadListener2 {

        /**
         * 下载进度变化时回调
         *
         * @param progress 进度
         */
        fun onProgress(progress: Float)

        /**
         * 下载状态变化时回调
         *
         * @param status 下载状态码
         */
        fun onStatus(status: Int)

        /**
         * 下载结果回调
         * @param code 下载结果码（[DownloadResult] 的序号）
         * @param msg 下载的文件名
         */
        fun onResult(code: Int, msg: String)
    }
}
