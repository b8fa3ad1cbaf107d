package app.ime.switchmap

import android.content.DialogInterface
import android.view.KeyEvent
import com.vivo.ai.ime.main.dialog.LanguageSwitchDialog

/** Back closes the language switch dialog without switching. */
class LanguageSwitchKeyListener(private val dialog: LanguageSwitchDialog) : DialogInterface.OnKeyListener {
    override fun onKey(d: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            LanguageSwitchDialog.dismiss(dialog)
            return true
        }
        return false
    }
}
