/*
 * Permission callback for choosing the tab at index.
 */
package app.emoji.face.listener

import app.ime.permission.PermissionManager
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl

class SelectFaceListener(val owner: ContainerRefListener, val index: Int) : PermissionManager.Callback {

    override fun onGranted() {
        // Only when network and storage are both ready is the index saved with its tab value and
        // the panel refreshed.
        if (PermissionManager.Holder.INSTANCE.isNetworkReady && PermissionManager.Holder.INSTANCE.isStorageReady) {
            owner.container.saveTabIndex(index, (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).getTabValue(index))
            owner.container.refreshPanel()
        }
    }


}
