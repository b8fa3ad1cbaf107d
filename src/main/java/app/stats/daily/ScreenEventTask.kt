/*
 * Runnable that sends the string held in the shared reference as the on_scr value, reading it when
 * run executes rather than at construction.
 */
package app.stats.daily

import app.tracking.AnalyticsTracker
import kotlin.jvm.internal.Ref

class ScreenEventTask(private val screenState: Ref.ObjectRef<String>) : Runnable {
    override fun run() {
        AnalyticsTracker.getInstance().track(
            "A274",
            "10079",
            "on_scr",
            screenState.element
        )
    }
}
