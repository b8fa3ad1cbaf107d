/*
 * On tap, reports the click and, when a callback exists, opens the system Settings screen from the
 * callback container's context. It then refreshes skin views and keyboard type.
 */
package app.keyboard.face.tab

import android.content.Intent
import android.view.View
import app.emoji.face.listener.PageStateListener
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.vcodeless.PluginAgent

class SettingsClickListener(
    private val callback: FaceAdapter.OnItemClickListener?
) : View.OnClickListener {
    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        if (callback != null) {
            val listener = callback as PageStateListener?
            val intent = Intent("android.settings.SETTINGS")
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), which Android requires when
            // starting an activity from a context that is not an Activity.
            intent.setFlags(268435456)
            listener!!.container.context.startActivity(intent)
        }
        (SkinModuleLocator.getHolder().get() as SkinModuleImpl).refreshSkinViews()
        (SkinModuleLocator.getHolder().get() as SkinModuleImpl).refreshKeyboardType()
    }
}
