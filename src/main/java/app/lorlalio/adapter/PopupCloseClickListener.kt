/*
 * Dismisses the shared LorlaLioView popup on tap. The !! throws if popupWindow is null.
 */
package app.lorlalio.adapter

import android.view.View
import com.vivo.ai.ime.lorlalio.view.LorlaLioView
import com.vivo.ai.ime.vcodeless.PluginAgent

internal object PopupCloseClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        PluginAgent.onClick(v)
        LorlaLioView.popupWindow!!.dismiss()
    }
}
