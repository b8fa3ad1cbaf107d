/*
 * Turns a toolbar item click into its action. It reports the click to PluginAgent, signals an
 * OTHERS action to the pinyin events, and runs performAction with shouldUpdateToolbar true. It
 * then posts a ToolbarRefreshTask for this listener.
 */
package app.ime.ui.panel.toolbar.accessibility

import app.ime.base.KeyboardApp
import app.ime.core.api.PinyinController
import app.ime.core.api.PinyinEvents
import app.keyboard.layout.StyleDrawableBinder
import com.vivo.ai.ime.vcodeless.PluginAgent

class ToolbarItemClickListener(
    val panel: ToolbarPresenter
) : ItemListener {

    override fun onItemClick(item: StyleDrawableBinder) {
        PluginAgent.aop("Toolbar", "onClick", null, this, arrayOf(item))

        PinyinController.getInstance().events?.onAction(PinyinEvents.PinyinAction.OTHERS)

        val actionInfoType = item.actionInfo
        val context = panel.context
        ToolbarActionManager.getInstance().performAction(context, actionInfoType, shouldUpdateToolbar = true)
        // Posting hands highlightSelected to KeyboardApp's post instead of calling it inside this
        // click.
        KeyboardApp.requireInstance().post(ToolbarRefreshTask(this))
    }
}
