/*
 * While the IME is visible, re-applies the skin config to match the current layout: split mode
 * loads the game theme path with false, and any other mode passes null with true. Nothing happens
 * while the IME is hidden.
 */
package app.core.config

import ime.view.manager.ImeViewManager
import app.devicestate.DeviceStateManager
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.SkinPaths
import app.skin.bootstrap.SkinModuleImpl

object DeviceStateChecker : Runnable {
    override fun run() {
        val deviceStateManager = DeviceStateManager.getInstance()
        if (deviceStateManager.imeVisible) {
            if (((ImeViewManagerLocator.getService()) as ImeViewManager).currentConfig.isSplitMode()) {
                (SkinModuleLocator.holder.get() as SkinModuleImpl).updateSkinConfig(SkinPaths.gameThemeInfoPath, false)
            } else {
                (SkinModuleLocator.holder.get() as SkinModuleImpl).updateSkinConfig(null, true)
            }
        }
    }
}
