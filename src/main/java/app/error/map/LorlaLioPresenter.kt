package app.error.map

import android.content.Context
import app.ime.base.KeyboardApp
import app.ime.holder.ImePanelService
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeViewManagerLocator
import app.ime.layout.PanelBoundsListener
import app.picture.download.PictureDownloadManager
import app.sticker.lorlalio.cache.DefaultCacheManager
import app.sticker.lorlalio.parser.LorlaLioJsonDeserializer
import app.sticker.meme.MemeApi
import app.sticker.meme.MemeResponse
import app.sticker.meme.MemeResponse.MemeItem
import app.sticker.service.StickerData
import app.util3.ImeLog
import com.google.gson.GsonBuilder
import com.vivo.ai.ime.lorlalio.view.LorlaLioView
import com.vivo.ai.ime.vcodeless.PluginAgent
import ime.face.module.FaceKeyboardModule
import ime.net.http.HttpConfig
import ime.view.manager.ImeViewManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 实时斗图：按光标前输入的文字向服务器查询图片，分页加载，结果缓存在磁盘上；离线时显示上次的默认结果。
 * 点击图片后下载，删掉已输入的文字，再把图片发给当前应用。
 */
class LorlaLioPresenter : StickerData {

    private var changeListener: PanelBoundsListener? = null

    /** The response the bar shows when a query failed (the saved default page). */
    private var fallback: MemeResponse? = null

    /** Shows the picture bar on the keyboard and loads pictures for the text before the cursor. */
    override fun addPictureView() {
        val wrapper = ImeWrapperService.imeWrapper ?: return
        if (pictureView == null) {
            pictureView = LorlaLioView(wrapper.context, LorlaLioItemListener(this))
            wrapper.addOverrideView(pictureView)
        }
        if (changeListener == null) {
            changeListener = LorlaLioConfigListener()
            (ImeViewManagerLocator.getService() as ImeViewManager).addListener(changeListener!!)
        }
        KeyboardApp.requireInstance().post(LorlaLioRefreshTask(this, true))
        refresh()
    }

    /** Queries the first page again for the text now before the cursor. */
    fun refresh() {
        val ic = ImePanelService.imePanel.getInputMethodService()?.currentInputConnection
        rawInput = ic?.getTextBeforeCursor(MAX_INPUT, 0)?.toString() ?: ""
        inputKey = rawInput.trim()
        pageIndex = 0
        sessionFlag = ""
        maxRetry = PAGE_SIZE
        refreshDataOn(this, false)
    }

    /** Downloads the picture, then sends it (LorlaLioDownloadCallback). */
    fun sendPicture(item: MemeItem) {
        PictureDownloadManager.instance.download(item, LorlaLioDownloadCallback(this, item))
    }

    /** Hands the saved picture to the app being typed in, as the face panel sends a meme. */
    fun sendPictureToApp(item: MemeItem, path: String, url: String?) {
        ImeLog.i(TAG, "send picture ${item.type} $url")
        FaceKeyboardModule.instance.sendImage(path)
    }

    /** A picture was sent for typed text. */
    fun reportEffectiveExposure() {
        PluginAgent.aop(TAG, "reportEffectiveExposure", null, this, arrayOf<Any?>(inputKey))
    }

    companion object {
        private const val TAG = "LorlaLioPresent"
        private const val MAX_INPUT = 20
        private const val PAGE_SIZE = 10
        /** Typing settles this long before a query goes out. */
        private const val QUERY_DELAY = 300L

        var pictureView: LorlaLioView? = null
        var rawInput = ""
        var inputKey = ""
        var pageIndex = 0
        var maxRetry = PAGE_SIZE
        var sessionFlag = ""
        var loadState = MemeApi.ResultCode.SUCCESS
        var lastRefreshTime = 0L
        var loadDisposable: Disposable? = null
        var enabled = true

        val toastContext: Context
            get() = KeyboardApp.requireInstance()

        /** The picture server on the portal's base URL; its JSON is read by LorlaLioJsonDeserializer. */
        val lorlaLioService: MemeApi
            get() = Retrofit.Builder()
                .baseUrl(HttpConfig.baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                    .registerTypeAdapter(MemeResponse::class.java, LorlaLioJsonDeserializer()).create()))
                .build()
                .create(MemeApi::class.java)

        fun getChangeListener(presenter: LorlaLioPresenter): PanelBoundsListener? = presenter.changeListener

        fun setStateOn(presenter: LorlaLioPresenter, code: MemeApi.ResultCode) {
            loadState = code
            pictureView?.resultCode = code
        }

        /** The saved first page of the empty query, or an empty page, marked with the current state. */
        fun loadDefaultCacheOn(presenter: LorlaLioPresenter): MemeResponse {
            val response = DefaultCacheManager.instance.loadCache("") ?: MemeResponse()
            response.code = loadState
            presenter.fallback = response
            return response
        }

        fun saveCacheOn(presenter: LorlaLioPresenter, response: MemeResponse) {
            DefaultCacheManager.instance.saveCache(response, "")
        }

        fun refreshPictureViewOn(presenter: LorlaLioPresenter) {
            pictureView?.updateData(false, presenter.fallback ?: loadDefaultCacheOn(presenter))
        }

        /**
         * Asks for the page at pageIndex (the next one when [loadMore]); a page is cached under the
         * text and its index.
         */
        fun refreshDataOn(presenter: LorlaLioPresenter, loadMore: Boolean) {
            lastRefreshTime = System.currentTimeMillis()
            presenter.fallback = null
            loadDisposable?.dispose()
            val cacheKey = "$inputKey#$pageIndex"
            loadDisposable = Observable.timer(QUERY_DELAY, TimeUnit.MILLISECONDS)
                .map(LorlaLioFetchFunction(presenter, cacheKey))
                .subscribe(LorlaLioRequest(presenter, loadMore, cacheKey), LorlaLioFailHandler(presenter))
        }

        /** Deletes the typed text the pictures were found for, before the picture is sent. */
        fun clearInputTextOn(presenter: LorlaLioPresenter) {
            val ic = ImePanelService.imePanel.getInputMethodService()?.currentInputConnection
            ic?.deleteSurroundingText(rawInput.length, 0)
            rawInput = ""
            inputKey = ""
        }
    }
}
