/*
 * Brings the given present type to the top of the stack and shows it with the caller's bundle. A
 * type already stacked has the presents above it popped. A new present is instead pushed on top
 * after the stack is trimmed to below maxStackSize, then created and shown.
 */
package app.core.config

import android.os.Bundle
import app.ime.holder.InputPresent

internal class PresentSwitchTask(
    private val presents: InputPresentManager,
    private val presentType: Int,
    private val bundle: Bundle?,
    private val maxStackSize: Int
) : Runnable {
    override fun run() {
        var switchInStack = false

        for (item in presents.getPresentStack()) {
            if (item.presentType == presentType) {
                switchInStack = true
                break
            }
        }

        // 已在栈中：弹出其上的 present，直到它位于栈顶
        if (switchInStack) {
            while (!presents.getPresentStack().isEmpty()) {
                val present = presents.getPresentStack().peek()
                if (present.presentType == presentType) {
                    presents.showPresentState(present, bundle)
                    return
                }

                presents.popPresent()
            }
            return
        }

        val present: InputPresent? = InputPanelImpl.instance.getPresent(presentType)

        // Pops until there is room for one more: maxStackSize 3 with 3 stacked pops one and leaves
        // 2. This runs even when getPresent returned null, so the stack can shrink without any
        // push.
        while (presents.getPresentStack().size >= maxStackSize) {
            presents.popPresent()
        }

        if (present != null) {
            presents.getPresentStack().push(present)

            presents.release()

            present.callOnCreate(ViewPresenter(present.presentType))

            presents.showPresentState(present, bundle)
        }
    }
}
