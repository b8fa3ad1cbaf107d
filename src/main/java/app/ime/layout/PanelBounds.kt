/*
 * Moves the input panel's stored margins and centre by a drag offset, first trimming the offset so
 * no edge leaves the screen work area widened by the config's paddings. It returns early unless
 * the panel service reports running, reads the screen size from ImeConfigHelper and changes
 * config.imeSize in place.
 */
package app.ime.layout

import android.content.Context
import app.core.config.InputPanelImpl
import app.ime.holder.ImePanelService
import app.ime.state.ImeConfig
import app.util3.DisplayUtils

object PanelBounds {
    // Shifts the panel by (x, y), keeping it inside the padded work area of the screen.
    @JvmStatic
    fun clampPanel(context: Context, x: Int, y: Int, config: ImeConfig) {
        var newX = x
        var newY = y
        if (!(ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) return

        val tmpRect = DisplayUtils.getWorkArea(context, ImeConfigHelper.screenWidth, ImeConfigHelper.screenHeight)
        tmpRect.bottom += config.bottomPadding
        tmpRect.top -= config.topPadding
        tmpRect.left -= config.leftPadding
        tmpRect.right += config.rightPadding
        // Example: work area left 0, leftMargin 10 and x -30 give 10 - 30 = -20, which is below 0,
        // so newX becomes -10 and leftMargin ends at 0.
        if (config.imeSize.leftMargin + newX < tmpRect.left)
            newX = tmpRect.left - config.imeSize.leftMargin
        if (config.imeSize.rightMargin - newX < ImeConfigHelper.screenWidth - tmpRect.right) {
            newX = config.imeSize.rightMargin - ImeConfigHelper.screenWidth + tmpRect.right
        }

        if (config.imeSize.topMargin + newY < tmpRect.top)
            newY = tmpRect.top - config.imeSize.topMargin
        if (config.imeSize.bottomMargin - newY < ImeConfigHelper.screenHeight - tmpRect.bottom) {
            newY = config.imeSize.bottomMargin - ImeConfigHelper.screenHeight + tmpRect.bottom
        }

        // Right and bottom margins count from the far edges, so they shrink as the panel moves
        // right or down.
        config.imeSize.leftMargin += newX
        config.imeSize.rightMargin -= newX
        config.imeSize.topMargin += newY
        config.imeSize.bottomMargin -= newY
        config.imeSize.centerX += newX
        config.imeSize.centerY += newY
        if (config.imeSize.leftMargin < tmpRect.left)
            config.imeSize.leftMargin = tmpRect.left
        if (config.imeSize.topMargin < tmpRect.top)
            config.imeSize.topMargin = tmpRect.top
    }
}
