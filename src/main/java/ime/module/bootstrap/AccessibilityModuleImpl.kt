/*
 * Singleton StickerService that returns a LorlaLioPresenter as its controller, runs the Rx
 * accessibility setup and switches accessibility on or off. Turning it on needs three things: the
 * stored "accessibility_enable" setting is true, the package has FLAG_SYSTEM, and
 * WRITE_SECURE_SETTINGS is granted. Turning it off has no checks.
 */
package ime.module.bootstrap

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.error.map.LorlaLioPresenter
import app.sticker.accessibility.AccessibilityHelper
import app.sticker.service.StickerData
import app.sticker.service.StickerService
import app.ime.base.KeyboardApp
import app.util3.ImeLog
import com.xiaojinzi.component.anno.ServiceAnno
import ime.module.bootstrap.rx.AccessibilitySetting

@ServiceAnno(value = [StickerService::class], singleTon = true)
class AccessibilityModuleImpl : StickerService {

    override fun getAccessibilityController(): StickerData {
        return LorlaLioPresenter()
    }

    override fun setupRxJava() {
        AccessibilitySetting.initAccessibilitySetting()
    }

    override fun setAccessibilityEnabled(enable: Boolean) {
        ImeLog.info("SettingUtil", "setAccessibilityEnable  $enable")
        if (enable) {
            // The cast requires the locator to return SettingsServiceImpl; any other
            // implementation throws ClassCastException.
            if ((ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("accessibility_enable")) {
                val packageName = KeyboardApp.requireInstance().packageName
                // FLAG_SYSTEM is tested as a bit in the application flags; a nonzero result means
                // the package is installed as a system app.
                val isSystemApp = (KeyboardApp.requireInstance().packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_CONFIGURATIONS
                ).applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                ImeLog.debug("SystemUtil", "isSystemApp $packageName $isSystemApp")
                // Non-system installs return here without changing anything.
                if (!isSystemApp) {
                    return
                }
                // Without WRITE_SECURE_SETTINGS, the enable request ends here with nothing logged.
                if (ContextCompat.checkSelfPermission(KeyboardApp.requireInstance(), Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    //有权限的话系统开关开启
                    AccessibilityHelper.setAccessibilityEnabled(true)
                }
            }
        } else {
            // Disabling skips the setting, system-app and permission checks.
            AccessibilityHelper.setAccessibilityEnabled(false)
        }
    }

}
