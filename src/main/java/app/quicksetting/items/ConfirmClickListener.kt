/*
 * Handles taps on the tip dialog's confirm button: it reports the click to PluginAgent, then
 * closes the current dialog through the dialog's listener.
 */
package app.quicksetting.items

import android.view.View
import com.vivo.ai.ime.vcodeless.PluginAgent

class ConfirmClickListener(
    private val dialog: TipDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        PluginAgent.onClick(view)
        val listener = dialog.listener as DialogCloseListener
        listener.onConfirm()
    }
}
