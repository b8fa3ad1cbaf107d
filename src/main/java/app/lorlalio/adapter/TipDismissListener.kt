/*
 * Sets tip_real_time_picture_first_time to 1 whenever the tip popup closes, regardless of how it
 * was dismissed.
 */
package app.lorlalio.adapter

import android.widget.PopupWindow
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl

internal object TipDismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        (ImeSettingLocator.holder.get() as SettingsServiceImpl)
            .setIntSetting("tip_real_time_picture_first_time", 1)
    }
}
