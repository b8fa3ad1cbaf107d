/*
 * When a config change sets flagD or flagC, this reloads the skin and data of the shared picture
 * view, if one exists.
 */
package app.error.map

import app.ime.layout.PanelBoundsListener
import app.ime.state.ImeConfig

internal class LorlaLioConfigListener : PanelBoundsListener {
    override fun apply(config: ImeConfig) {
        if (config.imeFlags.flagD || config.imeFlags.flagC) {
            val pictureView = LorlaLioPresenter.pictureView
            if (pictureView != null) {
                pictureView.refreshSkinAndData()
            }
        }
    }
}
