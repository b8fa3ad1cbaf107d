/*
 * This error consumer for a request logs the error, then sets the request's presenter state to
 * NETWORK_FAIL when there is no connection or to NETWORK_ERROR when there is one, and refreshes
 * the picture view so that state is shown.
 */
package app.error.map

import app.network.NetworkUtils
import app.sticker.meme.MemeApi
import app.util3.ImeLog
import io.reactivex.functions.Consumer

internal class LorlaLioErrorHandler(val request: LorlaLioRequest) : Consumer<Any> {
    override fun accept(error: Any?) {
        ImeLog.i("LorlaLioPresent", (error as Throwable?).toString())
        if (!NetworkUtils.isConnected(LorlaLioPresenter.toastContext)) {
            LorlaLioPresenter.setStateOn(request.presenter, MemeApi.ResultCode.NETWORK_FAIL)
        } else {
            LorlaLioPresenter.setStateOn(request.presenter, MemeApi.ResultCode.NETWORK_ERROR)
        }

        LorlaLioPresenter.refreshPictureViewOn(request.presenter)
    }
}
