/*
 * Binds the left and right one-hand keyboard layouts and their switch and recover buttons, turns
 * button clicks into settings changes, and restyles the button icons. bindViews must run before
 * refreshIcons, since refreshIcons reads context with !! and throws while it is null. Each handled
 * click writes a setting through the settings service, then calls refreshConfig on the view
 * manager.
 */
package app.keyboard.adjust

import android.content.Context
import android.view.View
import com.vivo.ai.ime.main.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import app.ime.settings.SettingsServiceImpl
import app.ime.setting.ImeSettingLocator
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager
import app.ime.skin.ViewStyleFactory
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import app.skin.ComponentFactory
import app.skin.style.StyleRequest

class OneHandController {
    private var context: Context? = null
    private var leftSwitchButton: SkinImageView? = null
    var leftLayout: SkinLinearLayout? = null
    private var leftRecoverButton: SkinImageView? = null
    var rightLayout: SkinLinearLayout? = null
    private var rightSwitchButton: SkinImageView? = null
    private var rightRecoverButton: SkinImageView? = null
    /**
     * One listener serves all four buttons; it is built with this controller, and onButtonClick
     * tells the buttons apart by view id.
     */
    private val clickListener: View.OnClickListener = BarClickListener(this)

    /**
     * Both recover buttons turn one-hand mode off; the left switch stores 1 and the right switch
     * stores 0 under default_one_hand_position. Null views and other ids change nothing.
     */
    fun onButtonClick(view: View?) {
        if (view == null) {
            return
        }
        if (view.id == R.id.left_button_recover) {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setOneHandMode(false)
            (ImeViewManagerLocator.getService() as ImeViewManager).refreshConfig()
        } else if (view.id == R.id.right_button_recover) {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setOneHandMode(false)
            (ImeViewManagerLocator.getService() as ImeViewManager).refreshConfig()
        } else if (view.id == R.id.left_button_switch) {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("default_one_hand_position", 1)
            (ImeViewManagerLocator.getService() as ImeViewManager).refreshConfig()
        } else if (view.id == R.id.right_button_switch) {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("default_one_hand_position", 0)
            (ImeViewManagerLocator.getService() as ImeViewManager).refreshConfig()
        }
    }

    /**
     * Views missing from parent stay null and get no listener because of the ?. calls; the stored
     * context is what refreshIcons later needs.
     */
    fun bindViews(context: Context, parent: View) {
        this.context = context
        leftLayout = parent.findViewById<SkinLinearLayout>(R.id.onehand_left_layout)
        leftRecoverButton = parent.findViewById<SkinImageView>(R.id.left_button_recover)
        leftSwitchButton = parent.findViewById<SkinImageView>(R.id.left_button_switch)
        rightLayout = parent.findViewById<SkinLinearLayout>(R.id.onehand_right_layout)
        rightRecoverButton = parent.findViewById<SkinImageView>(R.id.right_button_recover)
        rightSwitchButton = parent.findViewById<SkinImageView>(R.id.right_button_switch)
        leftRecoverButton?.setOnClickListener(clickListener)
        leftSwitchButton?.setOnClickListener(clickListener)
        rightRecoverButton?.setOnClickListener(clickListener)
        rightSwitchButton?.setOnClickListener(clickListener)
    }

    /**
     * Each icon gets a loader from a freshly created style factory for context; both recover
     * buttons use the same OneHand_Keyboard_Icon_Recover style.
     */
    fun refreshIcons() {
        val rightSwitchLoader = (ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(
            context!!
        ) as ComponentFactory).createLoader("OneHand_Keyboard_Icon_Right") as StyleRequest
        rightSwitchLoader.applyStyle(rightSwitchButton)
        val leftSwitchLoader = (ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(
            context!!
        ) as ComponentFactory).createLoader("OneHand_Keyboard_Icon_Left") as StyleRequest
        leftSwitchLoader.applyStyle(leftSwitchButton)
        val rightRecoverLoader = (ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(
            context!!
        ) as ComponentFactory).createLoader("OneHand_Keyboard_Icon_Recover") as StyleRequest
        rightRecoverLoader.applyStyle(rightRecoverButton)
        val leftRecoverLoader = (ViewStyleFactory.ViewStyleFactoryHolder.getFactory().createStyleForContext(
            context!!
        ) as ComponentFactory).createLoader("OneHand_Keyboard_Icon_Recover") as StyleRequest
        leftRecoverLoader.applyStyle(leftRecoverButton)
        // Under a custom theme, fixed drawables are set after the styles are applied, so they take
        // the place of any image the styles set.
        if ((SkinModuleLocator.getSkinModule() as SkinModuleImpl).isCustomTheme()) {
            leftRecoverButton?.setImageResource(R.drawable.onehand_recover_custome)
            rightRecoverButton?.setImageResource(R.drawable.onehand_recover_custome)
            leftSwitchButton?.setImageResource(R.drawable.onehand_left_custome)
            rightSwitchButton?.setImageResource(R.drawable.onehand_right_custome)
        }
    }
}
