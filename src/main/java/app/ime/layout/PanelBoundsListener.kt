/*
 * Declares one apply callback that receives the ImeConfig to act on.
 */
package app.ime.layout

import app.ime.state.ImeConfig

/** interface PanelBoundsListener */
interface PanelBoundsListener {
    fun apply(config: ImeConfig)
}
