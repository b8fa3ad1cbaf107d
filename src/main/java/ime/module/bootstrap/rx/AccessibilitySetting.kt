/*
 * Writes settings through ImeSettingLocator's service at start-up. It stores is_system_app as 1
 * when the package has FLAG_SYSTEM and holds WRITE_SECURE_SETTINGS, and as 0 otherwise. It also
 * stores accessibility_enable, but only in the second case. The service is cast to
 * SettingsServiceImpl for every write, so any other implementation throws ClassCastException.
 */
package ime.module.bootstrap.rx

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat
import app.ime.base.KeyboardApp
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.framework.core.util3.AppLog
import app.util.TextUtil

object AccessibilitySetting {
    @JvmStatic
    fun initAccessibilitySetting() {
        AppLog.debug("SettingUtil", "initAccessibilitySetting")
        val packageName = KeyboardApp.requireInstance().packageName
        // getPackageInfo throws NameNotFoundException if the lookup fails, and the !! throws if
        // applicationInfo is null. The test is a bitwise AND with FLAG_SYSTEM, so any other flags
        // are ignored.
        val isSystemApp = (KeyboardApp.requireInstance().packageManager.getPackageInfo(packageName, 16384).applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        AppLog.debug("SystemUtil", "isSystemApp $packageName $isSystemApp")
        // Both conditions are required: a system app without the permission takes the else branch
        // and gets is_system_app 0.
        if (isSystemApp && ContextCompat.checkSelfPermission(KeyboardApp.requireInstance(), Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            AppLog.debug("SettingUtil", "initAccessibilitySetting isSystemApp")
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("is_system_app", 1)
        } else {
            val accessibilityManager = KeyboardApp.requireInstance().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // Both states must be on. For example, accessibility enabled with touch exploration
            // off stores false.
            val accessibilityEnable = accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
            TextUtil.logBool("getAccessibilityEnable ", accessibilityEnable, "AccessibilityUtils")
            (ImeSettingLocator.getService() as SettingsServiceImpl).setBooleanSetting("accessibility_enable", accessibilityEnable)
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("is_system_app", 0)
        }
        // The same check runs a second time, and its result overwrites is_system_app, so this
        // block decides the final value of that setting.
        val packageName1 = KeyboardApp.requireInstance().packageName
        val isSystemApp1 = (KeyboardApp.requireInstance().packageManager.getPackageInfo(packageName1, 16384).applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        AppLog.debug("SystemUtil", "isSystemApp $packageName1 $isSystemApp1")
        if (isSystemApp1 && ContextCompat.checkSelfPermission(KeyboardApp.requireInstance(), Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("is_system_app", 1)
        } else {
            (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("is_system_app", 0)
        }
    }
}
