/*
 * Registers an empty singleton SettingsTag service that declares no members.
 */
package app.ime.settings

import app.ime.setting.SettingsTag
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(value = [SettingsTag::class], singleTon = true)
class QuickSettingService : SettingsTag {

}
