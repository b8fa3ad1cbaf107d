package unnamed

import android.view.View
import com.vivo.ai.ime.main.dialog.LanguageSwitchDialog

/**
 * The language switch dialog's buttons: 0 confirms (the keyboard follows the system language once
 * the dialog has closed), 1 cancels.
 */
class LanguageSwitchClickListener(private val which: Int, private val dialog: LanguageSwitchDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (which == 0) {
            LanguageSwitchDialog.scheduleDismiss(LanguageSwitchDialog.getLanguageCode())
        } else {
            LanguageSwitchDialog.dismiss(dialog)
        }
    }
}
