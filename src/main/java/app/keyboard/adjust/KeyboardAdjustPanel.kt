/*
 * Drives the keyboard resize panel, which has a left and a right group, each with recover, switch
 * and enter buttons. attach routes all six buttons' clicks through AdjustClickListener to
 * onButtonClick. It also registers ConfigChangeListener, so config updates with either flag set
 * re-run refreshButtonStates. detach removes that listener. The click and icon paths dereference
 * the context stored by attach with !!, so attach must come before them.
 */
package app.keyboard.adjust

import android.content.Context
import android.view.View
import app.core.config.ImeViewImpl
import app.core.config.InputPresentManager
import app.ime.holder.ImeNavService
import app.ime.holder.ImeWrapperService
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.util3.AppConfig
import app.util3.ToastUtils
import com.vivo.ai.ime.main.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import ime.view.manager.ImeViewManager

/**
 * 键盘尺寸调节面板控制器
 *
 * 负责：
 * - attach(context, parent)：从面板布局里找到左/右两组按钮，挂监听
 * - refreshButtonStates()：根据调节视图状态 + isTyping 刷新按钮可用态
 * - onButtonClick(view)：恢复 / 左右互换 / 进入手动调高
 * - loadButtonIcons()：给 6 个按钮贴皮肤图标
 */
class KeyboardAdjustPanel {
    var context: Context? = null
    var leftLayout: SkinLinearLayout? = null
    var rightLayout: SkinLinearLayout? = null
    /**
     * findViewById may return null for any of these, and the enable and listener setup reach the
     * buttons through safe calls.
     */
    var leftRecoverButton: SkinImageView? = null
    var leftSwitchButton: SkinImageView? = null
    var leftEnterButton: SkinImageView? = null
    var rightRecoverButton: SkinImageView? = null
    var rightSwitchButton: SkinImageView? = null
    var rightEnterButton: SkinImageView? = null

    /**
     * A single listener instance is kept so that detach removes the same object that attach added.
     */
    private val configListener = ConfigChangeListener(this)
    private val buttonClickListener: View.OnClickListener = AdjustClickListener(this)

    fun attach(context: Context, parent: View) {
        this.context = context
        leftLayout = parent.findViewById<SkinLinearLayout>(R.id.adjust_left_layout)
        leftRecoverButton = parent.findViewById<SkinImageView>(R.id.adjust_left_button_recover)
        leftSwitchButton = parent.findViewById<SkinImageView>(R.id.adjust_left_button_switch)
        leftEnterButton = parent.findViewById<SkinImageView>(R.id.adjust_left_button_enter)
        rightLayout = parent.findViewById<SkinLinearLayout>(R.id.adjust_right_layout)
        rightRecoverButton = parent.findViewById<SkinImageView>(R.id.adjust_right_button_recover)
        rightSwitchButton = parent.findViewById<SkinImageView>(R.id.adjust_right_button_switch)
        rightEnterButton = parent.findViewById<SkinImageView>(R.id.adjust_right_button_enter)

        leftRecoverButton?.setOnClickListener(buttonClickListener)
        leftSwitchButton?.setOnClickListener(buttonClickListener)
        rightRecoverButton?.setOnClickListener(buttonClickListener)
        rightSwitchButton?.setOnClickListener(buttonClickListener)
        leftEnterButton?.setOnClickListener(buttonClickListener)
        rightEnterButton?.setOnClickListener(buttonClickListener)

        val ivm = ImeViewManagerLocator.getService() as ImeViewManager
        ivm.addListener(configListener)
    }

    /** 解绑配置监听 */
    fun detach() {
        val ivm = ImeViewManagerLocator.getService() as ImeViewManager
        ivm.removeListener(configListener)
    }

    /**
     * Buttons are enabled only when no resize view is showing and the current present is not
     * typing under the current config. Disabled buttons drop to 0.3 alpha, and a null wrapper
     * counts as no resize view.
     */
    fun refreshButtonStates() {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val wrapper = ImeWrapperService.imeWrapper
        val resizeShowing = if (wrapper != null) (wrapper as ImeViewImpl).hasResizeView() else false
        val buttonsEnabled = !resizeShowing && !(ImeNavService.imeNav as InputPresentManager)
            .currentPresent
            .isTyping(config)

        val alpha = if (buttonsEnabled) 1.0f else 0.3f
        leftRecoverButton?.let { it.alpha = alpha; it.isEnabled = buttonsEnabled }
        leftSwitchButton?.let { it.alpha = alpha; it.isEnabled = buttonsEnabled }
        rightRecoverButton?.let { it.alpha = alpha; it.isEnabled = buttonsEnabled }
        rightSwitchButton?.let { it.alpha = alpha; it.isEnabled = buttonsEnabled }
        leftEnterButton?.let { it.alpha = alpha; it.isEnabled = buttonsEnabled }
        rightEnterButton?.let { it.alpha = alpha; it.isEnabled = buttonsEnabled }
    }

    fun onButtonClick(view: View?) {
        view ?: return
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        when (view.id) {
            // Reset and apply run before the resize view is hidden; the nullable wrapper cast
            // means a missing wrapper skips only the hide.
            R.id.adjust_left_button_recover,
            R.id.adjust_right_button_recover -> {
                (ImeViewManagerLocator.getService() as ImeViewManager).resetSize(context!!)
                (ImeViewManagerLocator.getService() as ImeViewManager).applyCurrentConfig()
                (ImeWrapperService.imeWrapper as ImeViewImpl?)?.setResizeVisible(false)
            }

            R.id.adjust_left_button_switch,
            R.id.adjust_right_button_switch -> {
                // Swaps the paddings in place on the current config object, then notifies and
                // applies it; e.g. left 0, right 120 becomes left 120, right 0.
                config.imeSize.let {
                    val t = it.paddingLeft
                    it.paddingLeft = it.paddingRight
                    it.paddingRight = t
                }
                (ImeViewManagerLocator.getService() as ImeViewManager).notifyCurrentConfig()
                (ImeViewManagerLocator.getService() as ImeViewManager).applyCurrentConfig()
            }

            R.id.adjust_left_button_enter,
            R.id.adjust_right_button_enter -> {
                val enterConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
                // 分屏、特殊模式或不支持的面板类型下不允许手动调高
                val canEnterManual = if (!enterConfig.splitFlag
                    && !enterConfig.isSplitMode()
                    && (!enterConfig.specialFlag || !AppConfig.enabled)
                ) {
                    // Past the split and special checks, the base present decides: a type6 present
                    // is refused while AppConfig.enabled is on, a type5 present is always refused,
                    // and any other present is allowed only if needUpdateHeight returns true.
                    val present = (ImeNavService.imeNav as InputPresentManager).getBasePresent()
                    if (present.presentType != PresentType.type6 || !AppConfig.enabled) {
                        if (present.presentType != PresentType.type5) present.needUpdateHeight() else false
                    } else {
                        false
                    }
                } else {
                    false
                }
                // When refused, a toast with the no-support string is shown and the resize view is
                // left as it is.
                if (!canEnterManual) {
                    ToastUtils.showResToast(context!!, R.string.keyboard_adjust_no_support, 0)
                    return
                }
                (ImeWrapperService.imeWrapper as ImeViewImpl?)?.setResizeVisible(true)
            }
        }
    }

    /**
     * Each button gets a style loader built by name from a factory for the stored context. Both
     * sides share the recover and enter styles, while the two switch buttons get separate left and
     * right icons.
     */
    fun loadButtonIcons() {
        ((ViewStyleFactory.Holder.get().createStyleForContext(context!!) as ComponentFactory)
            .createLoader("Adjust_Keyboard_Icon_Recover") as StyleRequest)
            .applyStyle(leftRecoverButton)
        ((ViewStyleFactory.Holder.get().createStyleForContext(context!!) as ComponentFactory)
            .createLoader("Adjust_Keyboard_Icon_Left") as StyleRequest)
            .applyStyle(leftSwitchButton)
        ((ViewStyleFactory.Holder.get().createStyleForContext(context!!) as ComponentFactory)
            .createLoader("Adjust_Keyboard_Icon_Enter") as StyleRequest)
            .applyStyle(leftEnterButton)
        ((ViewStyleFactory.Holder.get().createStyleForContext(context!!) as ComponentFactory)
            .createLoader("Adjust_Keyboard_Icon_Recover") as StyleRequest)
            .applyStyle(rightRecoverButton)
        ((ViewStyleFactory.Holder.get().createStyleForContext(context!!) as ComponentFactory)
            .createLoader("Adjust_Keyboard_Icon_Right") as StyleRequest)
            .applyStyle(rightSwitchButton)
        ((ViewStyleFactory.Holder.get().createStyleForContext(context!!) as ComponentFactory)
            .createLoader("Adjust_Keyboard_Icon_Enter") as StyleRequest)
            .applyStyle(rightEnterButton)
    }
}
