package app.commit

import app.data.callback.Callback
import app.util3.SettingUtils
import com.vivo.ai.ime.module.api.core.model.WordInfo

class CandidateCommitListener(val service: BasicPresent) : Callback<WordInfo> {

    override fun onResult(commitInfo: WordInfo) {
        // A server translation is consumed once. A candidate commit is flagged (composingHandwrite)
        // so the selection update it causes restarts input as from a candidate.
        if (SettingUtils.isTranslateFromServer() && SettingUtils.translateModeOn) {
            SettingUtils.setTranslateFromServer(false)
            service.composingHandwrite = false
        } else {
            service.composingHandwrite = true
        }
        service.currentWord = commitInfo
        service.commitText(commitInfo.word)
    }
}
