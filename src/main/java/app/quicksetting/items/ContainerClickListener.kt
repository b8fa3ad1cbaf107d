/*
 * Click listener for the quick-phrases container: it reports the click to PluginAgent, sends the
 * container's key action, then posts a PhrasesLaunchTask that opens the phrases screen.
 */
package app.quicksetting.items

import android.view.View
import app.ime.base.KeyboardApp
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer
import com.vivo.ai.ime.vcodeless.PluginAgent

class ContainerClickListener(val container: QuickPhrasesContainer) : View.OnClickListener {

    override fun onClick(view: View) {
        PluginAgent.onClick(view)
        container.sendKeyAction()

        KeyboardApp.requireInstance().post(PhrasesLaunchTask(this))
    }

}
