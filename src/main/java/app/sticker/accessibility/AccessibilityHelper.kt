package app.sticker.accessibility

import android.provider.Settings
import app.ime.base.KeyboardApp

/**
 * The system accessibility switch; writing it needs WRITE_SECURE_SETTINGS, which the caller checks.
 */
object AccessibilityHelper {
    @JvmStatic
    fun setAccessibilityEnabled(enable: Boolean) {
        Settings.Secure.putInt(
            KeyboardApp.requireInstance().contentResolver,
            Settings.Secure.ACCESSIBILITY_ENABLED,
            if (enable) 1 else 0
        )
    }
}
