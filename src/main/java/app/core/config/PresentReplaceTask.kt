/*
 * Makes the given present type the top of the present stack, always showing it with a fresh empty
 * bundle. If that type is already stacked, the presents above it are popped and it is shown.
 * Otherwise a new present from the input panel replaces the current top, is created and is shown.
 */
package app.core.config

import android.os.Bundle
import app.ime.holder.InputPresent

internal class PresentReplaceTask(
    private val presents: InputPresentManager,
    private val presentType: Int
) : Runnable {
    override fun run() {
        var replaceInStack = false

        for (item in presents.getPresentStack()) {
            if (item.presentType == presentType) {
                replaceInStack = true
                break
            }
        }

        val bundle = Bundle()

        // 已在栈中：弹出其上的 present，直到它位于栈顶
        if (replaceInStack) {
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

        // 不在栈中：用新的 present 替换栈顶
        val present: InputPresent? = InputPanelImpl.instance.getPresent(presentType)
        if (present != null) {
            // The old top is popped before the new one is pushed, so the stack size stays the
            // same. If the panel has no present for the type, the stack is left unchanged.
            presents.popPresent()
            presents.getPresentStack().push(present)

            presents.release()

            present.callOnCreate(ViewPresenter(present.presentType))
            presents.showPresentState(present, bundle)
        }
    }
}
