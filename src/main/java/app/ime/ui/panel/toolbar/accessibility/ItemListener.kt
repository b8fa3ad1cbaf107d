/*
 * Receives toolbar item clicks, which ActionItemListener forwards to BottomBar.
 */
package app.ime.ui.panel.toolbar.accessibility

import app.keyboard.layout.StyleDrawableBinder

interface ItemListener {
    fun onItemClick(item: StyleDrawableBinder)
}
