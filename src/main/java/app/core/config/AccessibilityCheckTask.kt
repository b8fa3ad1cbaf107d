/*
 * Runs an accessibility check. When the accessibility manager reports both enabled and touch
 * exploration on, it sets the real_time_picture setting to 0 and game_keyboard_status to false.
 * For input modes 5, 6 or 1000002, or a split layout, it also switches the present type to 1.
 * Whatever the check finds, it then enables the sticker module's accessibility flag for chat apps
 * and queues ImeOwnerTask on the service handler. Last, it asks the external module to check for
 * an external keyboard.
 */
package app.core.config

import android.content.Context
import android.view.accessibility.AccessibilityManager
import app.ime.base.KeyboardApp
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.ImeSettingLocator
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl
import app.ime.settings.SettingsServiceImpl
import app.ime.service2.ExternalModuleImpl
import app.sticker.service.StickerService
import app.util.TextUtil
import app.util3.ImeLog
import app.util3.SystemUtils
import com.vivo.ai.ime.main.IMEService
import ime.module.bootstrap.AccessibilityModuleImpl
import ime.app.keyboard.KbExternalModule
import ime.view.manager.ImeViewManager

class AccessibilityCheckTask(
    val imeService: IMEService
) : Runnable {
    override fun run() {
        val manager = KeyboardApp.requireInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Both flags must be true: accessibility that is enabled without touch exploration counts
        // as off here.
        val accessibilityEnable = manager.isEnabled && manager.isTouchExplorationEnabled
        TextUtil.logBool("getAccessibilityEnable ", accessibilityEnable, "AccessibilityUtils")
        if (accessibilityEnable) {
            val manager2 = KeyboardApp.requireInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            val accessibilityEnable2 = manager2.isEnabled && manager2.isTouchExplorationEnabled
            TextUtil.logBool("getAccessibilityEnable ", accessibilityEnable2, "AccessibilityUtils")
            if (accessibilityEnable2) {
                ImeLog.debug("AccessibilityUtils", "talk back mode, force set rt picture and game mode disable!")
                (ImeSettingLocator.getHolder().get() as SettingsServiceImpl).setIntSetting("real_time_picture", 0)
                (ImeSettingLocator.getHolder().get() as SettingsServiceImpl).setBooleanSetting("game_keyboard_status", false)
                val inputMode = (KeyboardSettingLocator.getHolder().get() as KeyboardModeSettingImpl).getInputMode()
                val currentConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
                // forceEn26 starts true and is cleared only when the mode is none of 5, 6 or
                // 1000002 and the layout is not split. For example, mode 3 unsplit gives false,
                // but mode 3 split keeps it true.
                var forceEn26 = true
                PresentType.getType5()
                if (inputMode != 5) {
                    PresentType.getType6()
                    if (inputMode != 6) {
                        PresentType.getType1000002()
                        if (inputMode != 1000002 && !currentConfig.isSplitMode) {
                            forceEn26 = false
                        }
                    }
                }
                if (forceEn26) {
                    ImeLog.debug("AccessibilityUtils", "talk back mode, force set en_26 if current is game mode or hw")
                    // A split layout has the panel restarted before present type 1 is applied.
                    if (currentConfig.isSplitMode) {
                        (ImePanelService.imePanel as InputPanelImpl).restartIme()
                    }
                    val navService = ImeNavService.imeNav
                    PresentType.getType1()
                    (navService as InputPresentManager).applyPresentType(1)
                }
            }
        }
        // This step and the ones after it run whether or not accessibility is on.
        if (SystemUtils.isChatApp(imeService.getCurrentPackageName())) {
            (StickerService.getSticker() as AccessibilityModuleImpl).setAccessibilityEnabled(true)
        }
        // This is queued on the service handler rather than called here, so onAccessibilityChecked
        // runs after this task returns.
        imeService.handler.post(ImeOwnerTask(this))
        (KbExternalModule.externalModule as ExternalModuleImpl).checkExternalKeyboard(true)
    }
}
