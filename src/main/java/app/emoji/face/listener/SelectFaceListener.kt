package app.emoji.face.listener

import app.ime.permission.PermissionManager
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl
import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer

class SelectFaceListener(val owner: ContainerRefListener, val index: Int) : PermissionManager.Callback2 {

    override fun onGranted() {
        // The tab is saved and the panel refreshed only when network and storage are both granted;
        // otherwise nothing changes.
        if (PermissionManager.Holder.experienceManager.isNetworkGranted && PermissionManager.Holder.experienceManager.isStorageGranted) {
            FaceKeyboardContainer.saveTabIndexOf(owner.container, index, (KeyboardSettingLocator.holder.locator as KeyboardModeSettingImpl).getTabValue(index))
            owner.container.refreshPanel()
        }
    }


}
