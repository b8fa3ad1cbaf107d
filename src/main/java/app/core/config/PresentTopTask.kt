/*
 * Pops every present above the bottom one and shows the bottom one with the given bundle. With one
 * or no presents it does nothing, not even a show.
 */
package app.core.config

import android.os.Bundle

internal class PresentTopTask(
    private val presents: InputPresentManager,
    private val bundle: Bundle?
) : Runnable {
    override fun run() {
        if (presents.getPresentStack().size > 1) {
            // 永远只保留栈底存在
            while (presents.getPresentStack().size > 1) {
                presents.popPresent()
            }
            val top = presents.getPresentStack().peek()
            presents.showPresentState(top, bundle)
        }
    }
}
