package app.quicksetting.items

import app.cloud.service.EventService
import app.core.config.InputPresentManager
import app.ime.holder.ImeNavService
import app.ime.permission.PermissionManager
import app.ime.settings.SettingsManager
import app.sticker.service.StickerService
import app.util3.SettingUtils
import ime.feature.marker.TranslatePresentApi
import module.api.TranslateModel
import ui.translate.presenter.TranslatePresenter

/**
 * Runs a quick settings item once its network permission dialog is granted (a cancelled dialog calls
 * back too, and then the item is left as it was and only the grid is redrawn): code 1 switches the real-time
 * picture (showing its bar, and its tip the first time it is turned on), 2 switches quick translate
 * (showing its bar with its edit focused, then going back to the keyboard as the other items do) and 0 opens the question feedback page.
 */
class DialogCallback(private val code: Int, private val handler: QuickSettingActionHandler) : PermissionManager.Callback {
    override fun onGranted() {
        if (PermissionManager.Holder.INSTANCE.isNetworkReady()) when (code) {
            1 -> {
                val on = SettingsManager.getInt("real_time_picture") == 1
                SettingsManager.setInt("real_time_picture", if (on) 0 else 1)
                if (!on && SettingsManager.getInt("tip_real_time_picture_first_time") == 0) {
                    SettingsManager.setInt("tip_real_time_picture_first_time", 1)
                    TipDialog.show()
                }
                if (!on) StickerService.getSticker().getAccessibilityController().addPictureView()
            }
            2 -> {
                SettingUtils.setFastTranslateSwitch(!SettingUtils.fastTranslateSwitch)
                ((TranslateModel.provider as EventService).createModule() as TranslatePresentApi).showTranslateView()
                if (SettingUtils.fastTranslateSwitch) TranslatePresenter.translateView?.focusInput()
                (ImeNavService.imeNav as InputPresentManager).postDefaultState()
            }
            else -> HelpLauncher(handler.settingView).run()
        }
        handler.settingView.refreshGridLayout()
    }
}
