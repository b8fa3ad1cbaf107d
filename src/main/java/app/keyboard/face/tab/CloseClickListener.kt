/*
 * Handles a tap by reporting it to PluginAgent and, when a callback is given, having it update its
 * page state as a PageStateListener; the skin module then refreshes its views and keyboard type.
 */
package app.keyboard.face.tab

import android.view.View
import app.emoji.face.listener.PageStateListener
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.vcodeless.PluginAgent

class CloseClickListener(
    private val callback: FaceAdapter.OnItemClickListener?
) : View.OnClickListener {
    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        if (callback != null) {
            (callback as PageStateListener?)!!.updatePageState()
        }
        (SkinModuleLocator.getHolder().get() as SkinModuleImpl).refreshSkinViews()
        (SkinModuleLocator.getHolder().get() as SkinModuleImpl).refreshKeyboardType()
    }
}
