/*
 * Picks popup top, side and bottom margins in dp for the current keyboard config. Compact values
 * apply when isSmallKeyboard holds; otherwise isLarge chooses the larger of two, e.g. top margin
 * 36, 58 or 46dp. Each getter fetches the config from the ImeViewManager service on every call.
 */
package ime.popup

import android.content.Context
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.state.ImeConfig
import app.util3.DisplayUtils
import ime.view.manager.ImeViewManager
import kotlin.math.abs

object PopupDimens {
    @JvmStatic fun getPopupTopMargin(context: Context): Int {
        val manager = ImeViewManagerLocator.getService() as ImeViewManager
        val config = manager.currentConfig
        return if (isSmallKeyboard(config)) {
            DisplayUtils.dpToPx(context, 36f)
        } else {
            DisplayUtils.dpToPx(context, if (config.isLarge) 58f else 46f)
        }
    }

    @JvmStatic fun getPopupSideMargin(context: Context): Int {
        val manager = ImeViewManagerLocator.getService() as ImeViewManager
        val config = manager.currentConfig
        return if (isSmallKeyboard(config)) {
            DisplayUtils.dpToPx(context, 20f)
        } else {
            DisplayUtils.dpToPx(context, if (config.isLarge) 34f else 26f)
        }
    }

    @JvmStatic fun getPopupBottomMargin(context: Context): Int {
        val manager = ImeViewManagerLocator.getService() as ImeViewManager
        val config = manager.currentConfig
        return if (isSmallKeyboard(config)) {
            DisplayUtils.dpToPx(context, 16f)
        } else {
            DisplayUtils.dpToPx(context, if (config.isLarge) 25f else 20f)
        }
    }

    // Compact sizes when the keyboard sits at the minimum scale or is in special mode
    @JvmStatic fun isSmallKeyboard(config: ImeConfig): Boolean {
        // getMinScale is floored at 0.35, so the scale test matches whenever the minimum scale is
        // 0.35 or lower, up to 0.351.
        val minScale = Math.max(ImeLayoutUtils.getMinScale(), 0.35f)
        // Equivalent to config.isSpecialMode or the floored scale lying within 0.001 of 0.35.
        return (!config.isSpecialMode && abs(minScale - 0.35f) < 0.001f) || config.isSpecialMode
    }
}
