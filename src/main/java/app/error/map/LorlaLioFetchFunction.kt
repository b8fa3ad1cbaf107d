/*
 * Maps each timer tick to one meme response stream, trying three sources in order. A cached
 * response for the URL comes first, but only when the shared input key is not empty, and it is
 * tagged CACHE. Without a connection, the presenter's default cache is returned tagged
 * NETWORK_FAIL. Otherwise a live query is built from the presenter's shared key, page index, retry
 * count and session flag, together with device and app version data.
 */
package app.error.map

import app.network.NetworkUtils
import app.ime.base.KeyboardApp
import app.sticker.meme.MemeApi
import app.sticker.meme.MemeResponse
import app.sticker.lorlalio.cache.DefaultCacheManager
import app.util3.SystemUtils
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class LorlaLioFetchFunction(val presenter: LorlaLioPresenter, val url: String) : Function<Long, Observable<MemeResponse>> {
    override fun apply(t: Long): Observable<MemeResponse> {
        // The tick value t is not used, and an empty input key skips the URL cache, so such
        // requests always go to the default cache or the network.
        val cached: MemeResponse? = if (LorlaLioPresenter.inputKey != "") DefaultCacheManager.instance.loadCache(url) else null
        return if (cached != null) {
            cached.code = MemeApi.ResultCode.CACHE
            Observable.just(cached)
        } else if (!NetworkUtils.isConnected(LorlaLioPresenter.toastContext)) {
            val fallback: MemeResponse = LorlaLioPresenter.loadDefaultCacheOn(presenter)
            fallback.code = MemeApi.ResultCode.NETWORK_FAIL
            Observable.just(fallback)
        } else {
            val service: MemeApi = LorlaLioPresenter.lorlaLioService
            val inputKey: String = LorlaLioPresenter.inputKey
            val pageIndex: Int = LorlaLioPresenter.pageIndex
            val maxRetry: Int = LorlaLioPresenter.maxRetry
            val sessionFlag: String = LorlaLioPresenter.sessionFlag
            val vaid: String = SystemUtils.getVaid()
            val vaidCopy: String = SystemUtils.getVaid()
            val versionName: String = SystemUtils.getPackageInfo(KeyboardApp.requireInstance()).versionName ?: ""
            val versionCode: String = SystemUtils.getVersionCode(KeyboardApp.requireInstance()).toString()
            val product: String = SystemUtils.getDeviceModel()
            val model: String = SystemUtils.getMarketModel()
            service.queryMemes(inputKey, 1, pageIndex, maxRetry, sessionFlag, vaid, vaidCopy, versionName, versionCode, product, model)
        }
    }
}
