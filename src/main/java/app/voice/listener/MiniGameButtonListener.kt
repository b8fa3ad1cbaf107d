/*
 * Maps the mini-game keyboard's button actions onto the container and the input presenter. Each
 * action first refreshes the skin views, then hides the guide, ends recognition, sends a key or
 * toggles the phrase panel as it needs.
 */
package app.voice.listener

import android.view.KeyEvent
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import app.voice.present.MiniGameInputPresent
import com.vivo.ai.ime.voice.view.MiniGameBtnView
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer

class MiniGameButtonListener(private val container: MiniGameKeyboardContainer) : MiniGameBtnView.ActionListener {

    override fun onBackspace() {
        (SkinModuleLocator.get() as SkinModuleImpl).refreshSkinViews()
        container.hideGuide()
        // While recognition runs, backspace only ends it and sends no delete key; otherwise a DEL
        // key goes to the presenter.
        if (container.isRecognizing) {
            container.finishRecognize()
        } else {
            MiniGameInputPresent.getInstance().sendKeyEvent(KeyEvent.KEYCODE_DEL, false)
        }
    }

    override fun onEnter() {
        (SkinModuleLocator.get() as SkinModuleImpl).refreshSkinViews()
        container.finishRecognize()
        MiniGameInputPresent.getInstance().sendKeyEvent(KeyEvent.KEYCODE_ENTER, false)
        container.hideGuide()
    }

    override fun onRecognizeReset() {
        (SkinModuleLocator.get() as SkinModuleImpl).refreshSkinViews()
        container.resetRecognizeState()
    }

    override fun onPhraseToggle() {
        (SkinModuleLocator.get() as SkinModuleImpl).refreshSkinViews()
        container.hideGuide()
        if (container.phraseVisible) {
            // Both branches pass the same 660 duration, so showing and hiding the phrase panel
            // take equally long.
            container.hideViewAnimated(container.phraseLinear, 660)
            container.phraseVisible = false
        } else {
            container.phraseVisible = true
            container.animateShow(container.phraseLinear, 660)
        }
    }
}
