/*
 * Applies a fixed threading policy to an Observable: subscription and disposal run on the IO
 * scheduler, while emissions are delivered on the Android main thread.
 */
package app.sticker.lorlalio.parser

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxSchedulerTransformer<Upstream, Downstream> : ObservableTransformer<Upstream, Downstream> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(upstream: Observable<Upstream>): ObservableSource<Downstream> {
        return upstream.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) as ObservableSource<Downstream>
    }

    companion object {
        /**
         * One shared instance typed Any to Any; the unchecked cast in apply lets callers reuse it,
         * provided the upstream and downstream types match.
         */
        @JvmField
        val instance = RxSchedulerTransformer<Any, Any>()
    }
}
