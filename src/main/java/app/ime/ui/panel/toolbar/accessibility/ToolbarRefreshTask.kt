/*
 * Runnable that, when run, asks the owning listener's panel to highlight its selected item.
 */
package app.ime.ui.panel.toolbar.accessibility

class ToolbarRefreshTask(
    private val owner: ToolbarItemClickListener
) : Runnable {

    override fun run() {
        owner.panel.highlightSelected()
    }
}
