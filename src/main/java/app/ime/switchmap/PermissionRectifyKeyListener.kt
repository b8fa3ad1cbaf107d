package app.ime.switchmap

import android.content.DialogInterface
import android.view.KeyEvent
import com.vivo.ai.ime.main.dialog.PermissionRectifyDialog

/** Back does not close the consent dialog: it goes away only through its buttons. */
class PermissionRectifyKeyListener(private val dialog: PermissionRectifyDialog) : DialogInterface.OnKeyListener {
    override fun onKey(d: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
