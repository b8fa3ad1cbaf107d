/*
 * Dispatches taps on quick-setting items by the item's bundle type. Each branch does one of three
 * things: it flips a stored setting and rebuilds, restarts or resets the keyboard; it opens a
 * sub-panel inside the settings view; or it hands off to another screen, permission prompt or
 * posted callback. Most toggles read the old value, write its inverse and call postDefaultState on
 * the input presenter, and most of them show a toast chosen from the old value. Several branches
 * return early with a toast when the orientation, keyboard or layout does not allow the change.
 * Later work is posted as callbacks that receive this handler.
 */
package app.quicksetting.items

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import app.calendar.lunar.ImeUtils
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.core.loader.VivoCoreEngine
import app.ime.base.KeyboardApp
import app.ime.core.api.PinyinController
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.ime.permission.PermissionManager
import app.ime.settings.QuickSettingPresent
import app.ime.settings.SettingsServiceImpl
import app.ime.settings.SettingsManager
import app.ime.setting.ImeSettingLocator
import app.ime.skin.SkinModuleLocator
import ime.view.manager.ImeViewManager
import app.skin.bootstrap.SkinModuleImpl
import app.thread.LoaderThreads
import app.cloud.service.EventService
import app.util3.DisplayUtils
import app.util3.SettingUtils
import app.util3.ToastUtils
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.view.KeyFeedbackView
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer
import com.vivo.ai.ime.setting.view.QuickSettingView
import com.vivo.ai.ime.setting.view.clipboard.ClipboardView
import module.api.TranslateModel
import ui.translate.presenter.TranslatePresenter

/**
 * 快捷设置功能项的点击事件处理。
 * 根据不同的功能类型执行对应操作：打开子面板、切换开关、跳转主题页等。
 */
class QuickSettingActionHandler(
    val settingView: QuickSettingView
) : ItemActionListener {

    /**
     * The skin module's keyboard type is refreshed before every branch, including unmatched types,
     * which then reach the empty else.
     */
    override fun onItemClick(item: SettingItemStyle, position: Int) {
        (SkinModuleLocator.get() as SkinModuleImpl).refreshKeyboardType()
        when (item.bundle) {
            QuickSettingItemType.ONEHAND_MODE -> {
                // One-hand mode is refused in landscape and on the handwriting keyboard. In both
                // cases only a toast is shown and nothing changes.
                val globalConfig = settingView.context.resources.configuration
                if (globalConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ToastUtils.showResToast(settingView.context, R.string.one_hand_keyboard_in_land, 0)
                    return
                }
                if ((ImeNavService.imeNav as InputPresentManager).isHandwritingKeyboard()) {
                    ToastUtils.showResToast(settingView.context, R.string.one_hand_keyboard_in_hand_write, 0)
                    return
                }
                (ImeNavService.imeNav as InputPresentManager).postDefaultState()
                // The stored one-hand flag is flipped and the views are rebuilt so that the layout
                // reflects the new value.
                val oneHanded = (ImeSettingLocator.get() as SettingsServiceImpl).isOneHandMode()
                (ImeSettingLocator.get() as SettingsServiceImpl).setOneHandMode(!oneHanded)
                (ImeViewManagerLocator.getService() as ImeViewManager).rebuildSafely()
            }
            QuickSettingItemType.GAME_KEYBOARD -> {
                // This config is captured before the flip. The IME restarts only when
                // ImeConfigHelper.isGameKeyboard() and this config's split mode disagree, for
                // example true against false.
                val currentConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
                val gameKeyboardOn = (ImeSettingLocator.get() as SettingsServiceImpl).getBooleanSetting("game_keyboard_status")
                // The toast names the action being taken: if the game keyboard was on, the close
                // message is shown.
                val toastRes = if (gameKeyboardOn) R.string.game_keyboard_close else R.string.game_keyboard_open
                ToastUtils.showResToast(settingView.context, toastRes, 0)
                (ImeNavService.imeNav as InputPresentManager).postDefaultState()
                (ImeSettingLocator.get() as SettingsServiceImpl).setBooleanSetting("game_keyboard_status", !gameKeyboardOn)
                if (ImeConfigHelper.isGameKeyboard() != currentConfig.isSplitMode()) {
                    (ImePanelService.imePanel as InputPanelImpl).restartIme()
                }
            }
            // For the floating keyboard, only factoryReset is called on the view manager; no
            // setting is flipped here.
            QuickSettingItemType.FLOAT_KEYBOARD -> {
                (ImeViewManagerLocator.getService() as ImeViewManager).factoryReset()
            }
            QuickSettingItemType.KEYBOARD_ADJUST -> {
                // When the settings view reports that no height update is needed, the adjustment
                // is refused with a toast. Otherwise ImeRefreshTask is posted to the main handler,
                // and nothing runs if that handler is null.
                val supported = settingView.isHeightUpdateNeededBridge()
                if (!supported) {
                    ToastUtils.showResToast(settingView.context, R.string.keyboard_adjust_no_support, 0)
                } else {
                    (ImeNavService.imeNav as InputPresentManager).postDefaultState()
                    val mainHandler = KeyboardApp.requireInstance().mainHandler
                    mainHandler?.post(ImeRefreshTask)
                }
            }
            QuickSettingItemType.SKIN -> {
                // Any exception in this branch, such as ActivityNotFoundException when nothing
                // handles the theme URI, is printed and swallowed, so the tap has no visible
                // effect.
                try {
                    (ImePanelService.imePanel as InputPanelImpl).setInputAction(0)
                    // Each tap is compared with the last accepted tap. For example, taps at 1000
                    // and 1200 ms give a gap of 200, so the second tap is dropped. Only an
                    // accepted tap updates the stored time.
                    val now = System.currentTimeMillis()
                    val timeGap = now - settingView.getLastTimestamp()
                    // 300ms 内的重复点击忽略
                    if (timeGap > 300) {
                        // With no input method service the branch returns before the timestamp is
                        // stored, so the next tap is not throttled.
                        val inputService = (ImePanelService.imePanel as InputPanelImpl).getInputMethodService() ?: return
                        val splitMode = DisplayUtils.isSplitScreen(inputService)
                        val openBottom = (ImeSettingLocator.get() as SettingsServiceImpl).getBooleanSetting("openBottomToolbar")
                        // Float-keyboard mode is set only when the bottom toolbar is on and the
                        // screen is not split.
                        settingView.setFloatKeyboardModeBridge(openBottom && !splitMode)
                        settingView.setLastTimestamp(now)
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(
                            "thememain://themehost?pkg=com.vivo.ai.ime&restype=12"
                        )
                        // NEW_TASK is required because the view's context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        settingView.context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            QuickSettingItemType.MORE_SETTING -> {
                (ImePanelService.imePanel as InputPanelImpl).setInputAction(0)
                // The next screen is reached through ItemCallback with code 1, posted through
                // KeyboardApp rather than run inline. ACCOUNT_SYN uses code 0 the same way.
                KeyboardApp.requireInstance()
                    .post(ItemCallback(1, this))
            }
            QuickSettingItemType.CLIPBOARD -> {
                // Without a QuickSettingPresent the clipboard is not shown at all. Otherwise the
                // scaled margins are passed to the view's constructor and also applied to its
                // layout.
                val presenter = (ImeSettingLocator.get() as SettingsServiceImpl)
                    .quickSettingPresent as? QuickSettingPresent ?: return
                val margins = presenter.getScaleMargins(
                    settingView.getQuickSettingsMargins()
                )
                val clipboardView = ClipboardView(settingView.context, margins)
                presenter.setContentView(clipboardView)
                ImeUtils.setMargins(clipboardView, margins.left, margins.top, margins.right, margins.bottom)
                val viewManager = ImeViewManagerLocator.getService() as ImeViewManager
                // The current config object is changed in place to hide the top toolbar and skip
                // the height update, and notifyCurrentConfig then publishes it.
                val savedConfig = viewManager.currentConfig
                savedConfig.imeShow.topToolbar = false
                savedConfig.needUpdateHeight = false
                (ImeViewManagerLocator.getService() as ImeViewManager).notifyCurrentConfig()
                settingView.invokeOnHelpClick()
            }
            QuickSettingItemType.TRADITIONAL_INPUT -> {
                // Traditional input is flipped in settings and, when an engine is attached, in the
                // core engine too. The engine gets the new value, so an old false becomes true.
                val currentSetting = (ImeSettingLocator.get() as SettingsServiceImpl).getBooleanSetting("traditionalInput")
                (ImeSettingLocator.get() as SettingsServiceImpl).setBooleanSetting("traditionalInput", !currentSetting)
                val pinyinCtrl = PinyinController.getInstance()
                val pinyinImpl = pinyinCtrl.action
                if (pinyinImpl != null) {
                    (pinyinImpl as VivoCoreEngine).setTraditionalSwitch(!currentSetting)
                }
                val toastRes = if (currentSetting) R.string.traditional_input_close else R.string.traditional_input_open
                ToastUtils.showResToast(settingView.context, toastRes, 0)
                (ImeNavService.imeNav as InputPresentManager).postDefaultState()
                settingView.invokeOnAccountClick()
            }
            QuickSettingItemType.KEYBOARD_WRITE -> {
                // The toast and HandWriteDestroyTask both receive the value from before the flip.
                val handwritingOn = (ImeSettingLocator.get() as SettingsServiceImpl).getBooleanSetting("handwritingKeyboardSwitch")
                val toastRes = if (handwritingOn) R.string.keyboard_write_close else R.string.keyboard_write_open
                ToastUtils.showResToast(settingView.context, toastRes, 0)
                (ImeSettingLocator.get() as SettingsServiceImpl).setBooleanSetting("handwritingKeyboardSwitch", !handwritingOn)
                // Handwriting teardown is posted to the core loader thread instead of running in
                // this click.
                LoaderThreads.getInstance().coreHandler.post(HandWriteDestroyTask(handwritingOn))
                (ImeNavService.imeNav as InputPresentManager).postDefaultState()
            }
            QuickSettingItemType.QUICK_PHRASES -> {
                // The item list is hidden and a quick-phrases container is added over it. Its
                // margins are set only when a presenter exists; otherwise it keeps its default
                // layout.
                settingView.invokeOnKeyboardWriteClick()
                settingView.recyclerView?.visibility = View.GONE
                val quickPhrases = QuickPhrasesContainer(settingView.context)
                settingView.addView(quickPhrases)
                val presenter = (ImeSettingLocator.get() as SettingsServiceImpl)
                    .quickSettingPresent as? QuickSettingPresent
                if (presenter != null) {
                    val margins = presenter.getScaleMargins(settingView.getQuickSettingsMargins())
                    ImeUtils.setMargins(quickPhrases, margins.left, margins.top, margins.right, margins.bottom)
                }
            }
            // Unlike QUICK_PHRASES, this branch returns on a missing presenter only after the
            // feedback view has been added, so the view stays with default margins.
            QuickSettingItemType.KEY_FEEDBACK -> {
                settingView.recyclerView?.visibility = View.GONE
                val feedbackView = KeyFeedbackView(settingView.context)
                settingView.addView(feedbackView)
                val presenter = (ImeSettingLocator.get() as SettingsServiceImpl)
                    .quickSettingPresent as? QuickSettingPresent ?: return
                val margins = presenter.getScaleMargins(settingView.getQuickSettingsMargins())
                ImeUtils.setMargins(feedbackView, margins.left, margins.top, margins.right, margins.bottom)
            }
            QuickSettingItemType.REAL_TIME_PICTURE -> {
                // REAL_TIME_PICTURE, QUICK_TRANSLATE and QUESTION_FEEDBACK all go through
                // showGroupC. They differ only by the DialogCallback code: 1, 2 and 0.
                PermissionManager.Holder.INSTANCE.showGroupC(
                    settingView.context,
                    DialogCallback(1, this)
                )
                // The settings-view callback runs right away, without waiting for the permission
                // result.
                settingView.invokeOnSettingsClick()
            }
            QuickSettingItemType.QUICK_TRANSLATE -> {
                PermissionManager.Holder.INSTANCE.showGroupC(
                    settingView.context,
                    DialogCallback(2, this)
                )
                settingView.invokeOnTranslateClick()
            }
            QuickSettingItemType.ACCOUNT_SYN -> {
                (ImePanelService.imePanel as InputPanelImpl).setInputAction(0)
                KeyboardApp.requireInstance()
                    .post(ItemCallback(0, this))
            }
            QuickSettingItemType.QUESTION_FEEDBACK -> {
                PermissionManager.Holder.INSTANCE.showGroupC(
                    settingView.context,
                    DialogCallback(0, this)
                )
            }
            QuickSettingItemType.RAISE_MODE -> {
                // The translate state is read before anything changes, so that focus can be given
                // back to the translate input afterwards if it was open.
                val lastTranslateOpen = SettingUtils.translateModeOn
                (ImePanelService.imePanel as InputPanelImpl).getInputMethodService() ?: return
                val viewManager = ImeViewManagerLocator.getService() as ImeViewManager
                val currentConfig = viewManager.currentConfig
                // Raise mode is refused in special mode, and also when the layout is both split
                // and docked, each case with its own toast.
                if (currentConfig.isSpecialMode) {
                    ToastUtils.showResToast(settingView.context, R.string.raise_mode_not_supported, 0)
                    return
                }
                if (currentConfig.splitFlag && currentConfig.dockedFlag) {
                    ToastUtils.showResToast(settingView.context, R.string.raise_mode_not_supported2, 0)
                    return
                }
                // The bottom toolbar flag is flipped, the views are rebuilt and the panel is
                // dismissed, all before the toast is shown.
                val raiseOn = (ImeSettingLocator.get() as SettingsServiceImpl).getBooleanSetting("openBottomToolbar")
                (ImeSettingLocator.get() as SettingsServiceImpl).setBooleanSetting("openBottomToolbar", !raiseOn)
                (ImeViewManagerLocator.getService() as ImeViewManager).rebuildSafely()
                (ImePanelService.imePanel as InputPanelImpl).dismissPanel()
                val toastRes = if (raiseOn) R.string.raise_mode_close else R.string.raise_mode_open
                ToastUtils.showResToast(settingView.context, toastRes, 0)
                (ImeNavService.imeNav as InputPresentManager).postDefaultState()
                // Focus returns to the translate input only if fast translate is enabled and
                // translate mode was on before the change. Nothing happens when translateView is
                // null.
                if (SettingUtils.fastTranslateSwitch && lastTranslateOpen) {
                    val translateService = (TranslateModel.provider as EventService)
                        .createModule() as TranslatePresenter
                    TranslatePresenter.translateView?.focusInput()
                }
            }
            QuickSettingItemType.PURE_MODE -> {
                // KBStyle toggles between 0 and 1. Only a stored 0 becomes 1; a 1, any other
                // number or a missing value becomes 0. For example, 2 gives 0 and the close toast.
                val keyboardStyle = SettingsManager.getInt("KBStyle")
                var newStyle = 0
                if (keyboardStyle != null && keyboardStyle == 0) {
                    newStyle = 1
                }
                SettingsManager.setInt("KBStyle", newStyle)
                (ImeViewManagerLocator.getService() as ImeViewManager).rebuildSafely()
                val toastRes = if (keyboardStyle != null && keyboardStyle == 0) {
                    R.string.pure_mode_open
                } else {
                    R.string.pure_mode_close
                }
                ToastUtils.showResToast(settingView.context, toastRes, 0)
                (ImeNavService.imeNav as InputPresentManager).postDefaultState()
            }
            else -> {
            }
        }
    }
}
