package app.commit

import app.data.callback.Callback2
import app.util3.SettingUtils
import com.vivo.ai.ime.module.api.core.model.WordInfo

class CandidateCommitListener(val service: BasicPresent) : Callback2<WordInfo> {

    override fun onResult(commitInfo: WordInfo) {
        // A server translation is consumed once. The flag is cleared so the next commit applies
        // the candidate flag as true again.
        if (SettingUtils.isTranslateFromServer() && SettingUtils.translateModeOn) {
            SettingUtils.setTranslateFromServer(false)
            service.applyCandidateFlag(false)
        } else {
            service.applyCandidateFlag(true)
        }
        service.currentWord = commitInfo
        service.commitText(commitInfo.word)
    }
}
