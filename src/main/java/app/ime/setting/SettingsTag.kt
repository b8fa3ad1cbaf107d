/*
 * Exposes, through getTag, a private tag string that starts as Settings.
 */
package app.ime.setting

/** interface SettingsTag */
interface SettingsTag {
    companion object SettingsTagHolder {
        private var mTag = "Settings"

        fun getTag(): String {
            return mTag
        }
    }
}
