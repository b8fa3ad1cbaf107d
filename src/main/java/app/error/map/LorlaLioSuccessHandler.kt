/*
 * Handles each meme response of a request. SUCCESS, BLACK_LIST and CACHE responses update the
 * picture view, and network responses are also saved to the caches before the shared session and
 * paging state advances. Any other code is shown as the presenter state instead, after the default
 * cache is loaded.
 */
package app.error.map

import app.network.NetworkUtils
import app.sticker.meme.MemeApi
import app.sticker.meme.MemeResponse
import app.sticker.lorlalio.cache.DefaultCacheManager
import app.util3.ImeLog
import io.reactivex.functions.Consumer

internal class LorlaLioSuccessHandler(val request: LorlaLioRequest): Consumer<Any> {
    override fun accept(result: Any?) {
        val response = result as MemeResponse
        if ((response.code == MemeApi.ResultCode.SUCCESS || response.code == MemeApi.ResultCode.BLACK_LIST) || response.code == MemeApi.ResultCode.CACHE) {
            val currentTimeMillis = System.currentTimeMillis()
            // Elapsed time is measured from lastRefreshTime, which is set elsewhere when a refresh
            // starts.
            ImeLog.i("LorlaLioPresent", "get data consume time " + (currentTimeMillis - LorlaLioPresenter.lastRefreshTime))
            val pictureView = LorlaLioPresenter.pictureView
            if (pictureView != null) {
                val forceRefresh = request.forceRefresh
                pictureView.updateData(forceRefresh, response)
            }

            // Cached data is still shown, but when the device is offline the state is also set to
            // NETWORK_FAIL.
            if (response.code == MemeApi.ResultCode.CACHE && !NetworkUtils.isConnected(LorlaLioPresenter.toastContext)) {
                LorlaLioPresenter.setStateOn(request.presenter, MemeApi.ResultCode.NETWORK_FAIL)
            }

            if (response.code != MemeApi.ResultCode.CACHE) {
                LorlaLioPresenter.loadState = MemeApi.ResultCode.SUCCESS
                // Only the first page of an empty-key query goes to the presenter's own cache,
                // while every network response is also saved under the request's cache key.
                if ((LorlaLioPresenter.inputKey == "") && LorlaLioPresenter.pageIndex == 0) {
                    LorlaLioPresenter.saveCacheOn(request.presenter, response)
                }

                val cacheManager = DefaultCacheManager.instance
                cacheManager.saveCache(response, request.cacheKey)
            }

            LorlaLioPresenter.sessionFlag = response.sid
            LorlaLioPresenter.pageIndex = response.imgIndex
            // Paging example: with imgIndex 3 and imgTotal 10, pageIndex becomes 3 and another
            // refresh starts with maxRetry 10; once imgIndex reaches imgTotal, no further request
            // is made.
            if (LorlaLioPresenter.pageIndex < response.imgTotal) {
                LorlaLioPresenter.maxRetry = 10
                LorlaLioPresenter.refreshDataOn(request.presenter, true)
            }
        } else {
            LorlaLioPresenter.setStateOn(request.presenter, response.code)
            val fallback = LorlaLioPresenter.loadDefaultCacheOn(request.presenter)
            if (!NetworkUtils.isConnected(LorlaLioPresenter.toastContext)) {
                fallback.code = MemeApi.ResultCode.NETWORK_FAIL
            }
            LorlaLioPresenter.refreshPictureViewOn(request.presenter)
        }
    }
}
