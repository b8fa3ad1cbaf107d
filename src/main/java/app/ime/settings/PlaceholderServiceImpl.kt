/*
 * Registers an empty SettingsMarker implementation as a singleton component service.
 */
package app.ime.settings

import app.ime.setting.SettingsMarker
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(SettingsMarker::class, singleTon = true)
class PlaceholderServiceImpl : SettingsMarker
