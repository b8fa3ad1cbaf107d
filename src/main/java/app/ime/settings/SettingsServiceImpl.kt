/*
 * Singleton ImeSettingLocator that forwards most setting reads and writes to SettingsManager. It
 * also builds the quick-phrase panel and the voice settings intent.
 */
package app.ime.settings

import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import app.clipboard.ui.ClipboardDatabase
import app.ime.holder.InputPresent
import app.ime.setting.ImeSettingLocator
import com.vivo.ai.ime.setting.activity.VoiceSettingActivity
import com.vivo.ai.ime.setting.view.QuickSettingView
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(ImeSettingLocator::class, singleTon = true)
class SettingsServiceImpl : ImeSettingLocator {

    /**
     * Both presents are created when this service is constructed.
     */
    var quickSettingPresent = QuickSettingPresent()

    // 键盘切换面板
    var keyboardSwitchPanel = KeyboardSwitchPanel()

    override fun getBooleanSetting(key: String): Boolean =
        SettingsManager.getBoolean(key)

    override fun setBooleanSetting(key: String, value: Boolean) =
        SettingsManager.setBoolean(key, value)

    override fun getIntSetting(key: String): Int =
        SettingsManager.getInt(key)

    override fun setIntSetting(key: String, value: Int) =
        SettingsManager.setInt(key, value)

    /**
     * Uses the cached longSettings value when the key is present, and otherwise reads the store
     * with a default of 0.
     */
    override fun getLongSetting(key: String): Long =
        if (SettingsManager.longSettings.containsKey(key)) {
            SettingsManager.longSettings[key]!!
        } else {
            SettingsManager.store.getLong(key, 0)
        }

    /**
     * Only keys already in longSettings are written, and only when the value changes. For example,
     * a new key is ignored, so getLongSetting keeps reading the store for it.
     */
    override fun setLongSetting(key: String, value: Long) {
        val longSettings = SettingsManager.longSettings
        if (!longSettings.containsKey(key) || longSettings[key] == value) {
            return
        }
        longSettings[key] = value
        SettingsManager.store.kv.put(key, value)
    }

    override fun getFuzzyMap(): ArrayMap<String, Boolean> =
        SettingsManager.fuzzySettings

    override fun addQuickPhrase(content: String) =
        ClipboardDatabase.instance.saveClip(content)

    /**
     * Returns a fresh panel on each call rather than GameQuickPhrasesPanel.getInstance().
     */
    override fun createQuickPhrasesPanel(): InputPresent = GameQuickPhrasesPanel()

    override fun setSoundScale(soundScale: Int) = SettingsManager.setSoundScale(soundScale)

    override fun getSoundScale(): Int = SettingsManager.getSoundScale()

    override fun isQuickSettingVisible(): Boolean = QuickSettingView.isSkinSupported()

    override fun createVoiceSettingIntent(context: Context): Intent {
        val intent = Intent(context, VoiceSettingActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing VoiceSettingActivity in the task by clearing
        // the activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        return intent
    }

    override fun isOneHandMode(): Boolean = SettingsManager.isOneHandMode()

    override fun setOneHandMode(value: Boolean) = SettingsManager.setOneHandMode(value)
}
