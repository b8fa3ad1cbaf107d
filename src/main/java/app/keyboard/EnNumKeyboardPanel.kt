/*
 * English letter keyboard panel whose layout comes from settings and whose input state comes from
 * the core engine. A number-row layout is used only in portrait with ENNumKBSwitch on, with a
 * separate variant for custom themes. Otherwise the 26-key layout is used, and each choice has a
 * floating variant for special mode.
 */
package app.keyboard

import android.content.res.Configuration
import app.core.loader.VivoCoreEngine
import app.ime.core.api.PinyinController
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.kb.simple.R
import ime.view.manager.ImeViewManager

class EnNumKeyboardPanel : AbstractLetterKeyboard() {
    override fun getPresentType(): Int {
        return PresentType.TYPE_11
    }

    override fun getLayoutXmlId(): Int {
        var xmlId: Int
        val imeViewManager: ImeViewManager = ImeViewManagerLocator.getService() as ImeViewManager
        val config = imeViewManager.currentConfig
        val enNumKbSwitch: Boolean = (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("ENNumKBSwitch")

        // Landscape ignores the switch and always falls through to the 26-key layout.
        if (enNumKbSwitch && context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ((SkinModuleLocator.getInstance() as SkinModuleImpl).isCustomTheme()) {
                xmlId = R.xml.skb_en_num_diy
                if (config.isSpecialMode()) {
                    xmlId = R.xml.float_skb_en_num_diy
                }
            } else {
                xmlId = R.xml.skb_en_num
                if (config.isSpecialMode()) {
                    xmlId = R.xml.float_skb_en_num
                }
            }
            return xmlId
        }

        xmlId = R.xml.skb_en_26
        if (config.isSpecialMode()) {
            xmlId = R.xml.float_skb_en_26
        }
        return xmlId
    }

    override fun isInputting(): Boolean {
        // Reports inputting while an engine action exists and has not completed input; with no
        // action it reports false.
        val action = PinyinController.getInstance().action
        return if (action != null) !(action as VivoCoreEngine).isInputComplete() else false
    }
}
