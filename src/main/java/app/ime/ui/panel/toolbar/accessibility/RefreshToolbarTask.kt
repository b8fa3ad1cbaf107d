/*
 * Runs BottomBar.refreshItems when executed, and selectItem posts it after each action.
 */
package app.ime.ui.panel.toolbar.accessibility

class RefreshToolbarTask(private val bottomBar: BottomBar) : Runnable {
    override fun run() {
        bottomBar.refreshItems()
    }
}
