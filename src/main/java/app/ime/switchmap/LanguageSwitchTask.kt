package app.ime.switchmap

import app.core.config.InputPresentManager
import app.ime.holder.PresentType
import com.vivo.ai.ime.main.dialog.LanguageSwitchDialog

/**
 * Runs after the language switch dialog was answered (LanguageSwitchDialog.scheduleDismiss):
 * closes it and switches the keyboard to the chosen language, 2 English and 1 Chinese.
 */
class LanguageSwitchTask private constructor() : Runnable {
    override fun run() {
        val language = LanguageSwitchDialog.pendingLanguage
        LanguageSwitchDialog.cancelDismiss()
        val type = if (language == 2) PresentType.getEnglishType11() else PresentType.getPinyin26Type()
        val presents = InputPresentManager.getInstance()
        presents.applyPresentType(type)
        presents.postShowPresent(type)
    }

    companion object {
        @JvmField
        val instance = LanguageSwitchTask()
    }
}
