/*
 * On a config update, refreshes the adjust panel's button enabled state only when imeFlags.flagA
 * or flagB is set.
 */
package app.keyboard.adjust

import app.ime.layout.PanelBoundsListener
import app.ime.state.ImeConfig

/**
 * 配置变化监听：任一标志位成立时刷新按钮可用态
 */
class ConfigChangeListener(private val panel: KeyboardAdjustPanel) : PanelBoundsListener {
    override fun apply(config: ImeConfig) {
        if (config.imeFlags.flagA || config.imeFlags.flagB) {
            panel.refreshButtonStates()
        }
    }
}
