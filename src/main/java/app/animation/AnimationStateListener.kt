package app.animation

import app.ime.skin.script.AnimationListener
import app.softkey.delay.SoftKeyStartHelper

/**
 * 动画状态监听器
 */
class AnimationStateListener : AnimationListener {

    override fun onStart() {
    }

    /**
     * Every callback except onStart clears keyboardSent. The flag therefore stays set only until
     * the first update, pause, cancel or end.
     */
    override fun onCancel() {
        SoftKeyStartHelper.setKeyboardSent(false)
    }

    override fun onEnd() {
        SoftKeyStartHelper.setKeyboardSent(false)
    }

    override fun onUpdate(s: String) {
        SoftKeyStartHelper.setKeyboardSent(false)
    }

    override fun onPause() {
        SoftKeyStartHelper.setKeyboardSent(false)
    }
}
