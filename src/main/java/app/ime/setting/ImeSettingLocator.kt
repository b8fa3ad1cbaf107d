/*
 * Declares the keyboard's settings store: boolean, int and long values by key, the fuzzy map,
 * quick phrases, sound scale, one-hand mode and a voice settings intent. One implementation is
 * looked up from ServiceManager on first use and cached, and the many aliased accessors in the
 * companion and nested objects return that same instance, apart from getHolder, which returns the
 * holder object.
 */
package app.ime.setting

import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import app.ime.holder.InputPresent
import com.xiaojinzi.component.impl.service.ServiceManager

/** interface ImeSettingLocator */
interface ImeSettingLocator {
    fun getBooleanSetting(key: String): Boolean
    fun setBooleanSetting(key: String, value: Boolean)
    fun getIntSetting(key: String): Int
    fun setIntSetting(key: String, value: Int)
    fun getLongSetting(key: String): Long
    fun setLongSetting(key: String, value: Long)
    fun getFuzzyMap(): ArrayMap<String, Boolean>
    fun addQuickPhrase(content: String)
    fun createQuickPhrasesPanel(): InputPresent
    fun setSoundScale(soundScale: Int)
    fun getSoundScale(): Int
    fun isQuickSettingVisible(): Boolean
    fun createVoiceSettingIntent(context: Context): Intent
    fun isOneHandMode(): Boolean
    fun setOneHandMode(value: Boolean)

    /**holder*/
    companion object ImeSettingHolder {
        // A default Kotlin lazy is synchronized, so the lookup runs once across threads; if it
        // throws because nothing is registered, nothing is cached and the next access tries again.
        private val allSettings by lazy {
            ServiceManager.get(ImeSettingLocator::class.java)!!
        }

        @JvmStatic fun getService(): ImeSettingLocator {
            return allSettings
        }

        /** The service under the other names callers reach it by. */
        @JvmStatic fun get(): ImeSettingLocator = allSettings
        @JvmStatic fun getInstance(): ImeSettingLocator = allSettings
        @JvmStatic fun service(): ImeSettingLocator = allSettings
        @JvmStatic fun getSettingService(): ImeSettingLocator = allSettings
        @JvmStatic fun getSettingManager(): ImeSettingLocator = allSettings
        @JvmStatic fun getProvider(): ImeSettingLocator = allSettings
        // Returns the nested holder object, not the service itself.
        @JvmStatic fun getHolder(): holder = holder
        @JvmStatic val settings: ImeSettingLocator get() = allSettings
    }

    /** Holders under the names callers reach the service by. */
    object holder {
        @JvmStatic fun get(): ImeSettingLocator = getService()
        @JvmStatic fun getInstance(): ImeSettingLocator = getService()
        @JvmStatic fun getSettings(): ImeSettingLocator = getService()
    }

    object Holder {
        @JvmStatic fun getInstance(): ImeSettingLocator = getService()
    }

    object INSTANCE {
        @JvmStatic fun get(): ImeSettingLocator = getService()
        /**
         * Qualified because an unqualified getService inside this object would call its own
         * getService and recurse.
         */
        @JvmStatic fun getService(): ImeSettingLocator = ImeSettingLocator.getService()
        @JvmStatic fun getSettingsService(): ImeSettingLocator = ImeSettingLocator.getService()
        @JvmStatic fun requireInstance(): ImeSettingLocator = ImeSettingLocator.getService()
    }

    object instance {
        @JvmStatic fun getService(): ImeSettingLocator = ImeSettingLocator.getService()
    }

    /**
     * Java code reaches this as ImeSettingLocator.Companion; the real companion is named
     * ImeSettingHolder, so the names do not clash.
     */
    object Companion {
        @JvmStatic fun get(): ImeSettingLocator = getService()
    }

    object provider {
        @JvmStatic fun get(): ImeSettingLocator = getService()
        @JvmStatic val module: ImeSettingLocator get() = getService()
    }
}
