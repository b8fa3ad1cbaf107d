/*
 * Supplies a new ToolbarActionManager each time it is invoked.
 */
package app.ime.ui.panel.toolbar.accessibility

object DefaultFactory : () -> ToolbarActionManager {
    override fun invoke(): ToolbarActionManager = ToolbarActionManager()
}
