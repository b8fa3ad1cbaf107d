/*
 * Runnable that refreshes the skin views and the keyboard type, then opens MyPhrasesActivity from
 * the container's context.
 */
package app.quicksetting.items

import android.content.Intent
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity

class PhrasesLaunchTask(private val clickListener: ContainerClickListener) : Runnable {
    override fun run() {
        (SkinModuleLocator.get() as SkinModuleImpl).refreshSkinViews()
        (SkinModuleLocator.get() as SkinModuleImpl).refreshKeyboardType()

        val intent = Intent(clickListener.container.context, MyPhrasesActivity::class.java)
        // The context is not necessarily an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        clickListener.container.context.startActivity(intent)
    }
}
