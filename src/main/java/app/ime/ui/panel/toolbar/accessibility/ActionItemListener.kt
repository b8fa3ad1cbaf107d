/*
 * Passes each toolbar item click to its BottomBar's selectItem, which runs the item's action and
 * schedules a refresh.
 */
package app.ime.ui.panel.toolbar.accessibility

import app.keyboard.layout.StyleDrawableBinder

class ActionItemListener(bottomBar: BottomBar) : ItemListener {
    private var bottomBar: BottomBar? = null

    init {
        this.bottomBar = bottomBar
    }

    override fun onItemClick(item: StyleDrawableBinder) {
        bottomBar!!.selectItem(item)
    }
}
