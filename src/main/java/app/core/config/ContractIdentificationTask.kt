/*
 * Runnable that turns the contractIdentification boolean setting off whenever contacts access is
 * not ready; it never turns the setting back on.
 */
package app.core.config

import app.ime.permission.PermissionManager
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl

/**
 * 通讯录权限异常开启行为检查
 */
 internal object ContractIdentificationTask : Runnable {
    override fun run() {
        if(!(PermissionManager.Holder.INSTANCE.isContactsReady())) {
            (ImeSettingLocator.getProvider() as SettingsServiceImpl).
                    setBooleanSetting("contractIdentification", false)
        }
    }
}
