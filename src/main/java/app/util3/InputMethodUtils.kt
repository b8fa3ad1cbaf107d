/*
 * Reports whether one fixed input method component is the system default, or appears among the
 * enabled input methods, by reading Settings.Secure.
 */
package app.util3

import android.content.Context
import android.provider.Settings
import app.util.TextUtil

object InputMethodUtils {
    /**
     * The component string is computed once, on first use of the object, and has the form
     * package/class.
     */
    private val IME_COMPONENT = if (AppConfig.isVivo)
        "com.vivo.ai.ime/.main.IMEService"
    else
        TextUtil.appendTwo( StringBuilder(), AppConfig.imePackage , "/com.vivo.ai.ime.main.IMEService" )

    fun isDefaultInputMethod(context: Context): Boolean {
        val defaultInputMethodStr = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.DEFAULT_INPUT_METHOD
        )
        return ((defaultInputMethodStr != null) && (defaultInputMethodStr == IME_COMPONENT))
    }

    fun isInputMethodEnabled(context: Context): Boolean {
        val enabledInputMethodsStr = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_INPUT_METHODS
        )
        // This is a substring search over the colon-separated list in ENABLED_INPUT_METHODS, not
        // an exact match of one entry.
        return ((enabledInputMethodsStr != null)
                && (enabledInputMethodsStr.contains(IME_COMPONENT)))
    }
}
