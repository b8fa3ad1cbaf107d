/*
 * Subscribes the given meme response stream through the shared scheduler transformer and stores
 * the subscription in loadDisposable, where the next request overwrites it; results and errors go
 * to handlers that receive this request.
 */
package app.error.map

import app.sticker.meme.MemeResponse
import app.sticker.lorlalio.parser.RxSchedulerTransformer
import io.reactivex.Observable
import io.reactivex.functions.Consumer

internal class LorlaLioRequest(val presenter: LorlaLioPresenter, val forceRefresh: Boolean, val cacheKey: String) : Consumer<Any> {
    override fun accept(source: Any?) {
        val observable = source as Observable<MemeResponse>
        LorlaLioPresenter.loadDisposable = observable.compose(RxSchedulerTransformer.instance as RxSchedulerTransformer<MemeResponse, MemeResponse>).subscribe(LorlaLioSuccessHandler(this), LorlaLioErrorHandler(this))
    }
}
