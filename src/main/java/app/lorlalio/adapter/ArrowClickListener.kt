/*
 * Handles a tap on the LorlaLio arrow. It flips the real_time_picture_show setting, then
 * recomputes the keyboard size config and notifies the view manager. Next it updates the bar's
 * visibility and refreshes the presenter, and finally it resets the arrow's skin and plays its
 * click sound.
 */
package app.lorlalio.adapter

import android.content.Context
import android.view.View
import app.error.map.LorlaLioItemListener
import app.ime.layout.ImeViewManagerLocator
import app.ime.layout.ImeConfigHelper
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import ime.view.manager.ImeViewManager
import app.ime.skin.ViewStyleFactory.ViewStyleFactoryHolder
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.util3.ImeLog
import com.vivo.ai.ime.lorlalio.view.LorlaLioView
import com.vivo.ai.ime.vcodeless.PluginAgent

internal class ArrowClickListener(
    private val view: LorlaLioView,
    private val context: Context,
    private val listener: LorlaLioView.ViewListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        PluginAgent.onClick(v)
        ImeLog.info("LorlaLioView", "ArrowView click")
        // toggle the real-time picture bar
        if ((ImeSettingLocator.holder.get() as SettingsServiceImpl).getIntSetting("real_time_picture_show") == 1) {
            (ImeSettingLocator.holder.get() as SettingsServiceImpl).setIntSetting("real_time_picture_show", 0)
        } else {
            (ImeSettingLocator.holder.get() as SettingsServiceImpl).setIntSetting("real_time_picture_show", 1)
        }
        // A stored value of 1 becomes 0, and any other value, including 0 or unset, becomes 1.
        // Sizes are then rebuilt from defaults and rescaled into the current config before that
        // config is broadcast.
        ImeConfigHelper.initDefaultSize(context)
        ImeConfigHelper.updateValueByScale(
            (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        )
        (ImeViewManagerLocator.getService() as ImeViewManager).notifyCurrentConfig()
        // listener must also be a LorlaLioItemListener, because the presenter refresh that follows
        // casts it and would throw otherwise.
        view.updateVisibility()
        (listener as LorlaLioItemListener).presenter.refresh()
        // The skin reset and the click sound both come from the Sticker_LorlaLio_Arrow style
        // loader created for the arrow view.
        val styleRequest: StyleRequest =
            (ViewStyleFactoryHolder.getFactory()
                .createStyleForView(view.arrow) as ComponentFactory)
                .createLoader("Sticker_LorlaLio_Arrow") as StyleRequest
        styleRequest.resetSkin()
        styleRequest.playSound()
    }
}
