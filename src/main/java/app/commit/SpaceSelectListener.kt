package app.commit

import android.text.TextUtils
import app.data.callback.Callback
import app.handwriting.CandidatePresenter
import app.ime.holder.CompositionState
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import com.vivo.ai.ime.module.api.core.model.WordInfo

/**
 * 空格选词上屏监听
 */
class SpaceSelectListener(private val ime: BasicPresent, val keyCode: Int): Callback<WordInfo> {
    override fun onResult(result: WordInfo) {
        val word = result
        // With this setting off, or with an empty word, space records a blank commit, ends the
        // composing text (a character written over the keys stays), and sends keyCode as a key
        // event, which writes the one space.
        if ((ImeSettingLocator.holder.get() as SettingsServiceImpl).getBooleanSetting("spaceSelectAssociationalWord")) {
            // Source 2003 goes through onWordSelected instead of a direct commit.
            if (word.source == 2003){
                ime.onWordSelected(word)
            } else {
                if (!TextUtils.isEmpty(word.word)) {
                    // The pending start flag and the current word are set before commitText runs.
                    ime.pendingCommit = true
                    ime.currentWord = word
                    val state = CompositionState()
                    state.composingText = word.word
                    state.composingStart = word.source
                    state.composingEnd = word.originalSource
                    ime.commitText(state)
                } else {
                    val topBar = ime.topBar
                    if (topBar != null) {
                        (topBar as CandidatePresenter).setCommitText(" ")
                    }
                    ime.finishComposingText()
                    ime.sendKeyEvent(keyCode, false)
                }
            }
        } else {
            val topBar = ime.topBar
            if (topBar != null) {
                (topBar as CandidatePresenter).setCommitText(" ")
            }
            ime.finishComposingText()
            ime.sendKeyEvent(keyCode, false)
        }
    }
}
