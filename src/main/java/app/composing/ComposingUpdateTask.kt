/*
 * Carries one composing message and, when run, passes its composing, updated and locked fields to
 * ComposingController.updateComposing.
 */
package app.composing

import ime.pinyin.data.ComposingState

class ComposingUpdateTask(private val controller: ComposingController, private val message: ComposingState) : Runnable {
    override fun run() {
        controller.updateComposing(message.composing, message.updated, message.locked)
    }
}
