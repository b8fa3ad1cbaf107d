/*
 * Follows the same path as LorlaLioErrorHandler but is bound directly to a presenter: it logs the
 * error, picks NETWORK_FAIL when offline or NETWORK_ERROR when online, and then refreshes the
 * picture view.
 */
package app.error.map

import app.network.NetworkUtils
import app.sticker.meme.MemeApi
import app.util3.ImeLog
import io.reactivex.functions.Consumer

internal class LorlaLioFailHandler(val presenter: LorlaLioPresenter) : Consumer<Any> {
    override fun accept(error: Any?) {
        ImeLog.i("LorlaLioPresent", (error as Throwable?).toString())
        if (!NetworkUtils.isConnected(LorlaLioPresenter.toastContext)) {
            LorlaLioPresenter.setStateOn(presenter, MemeApi.ResultCode.NETWORK_FAIL)
        } else {
            LorlaLioPresenter.setStateOn(presenter, MemeApi.ResultCode.NETWORK_ERROR)
        }

        LorlaLioPresenter.refreshPictureViewOn(presenter)
    }
}
