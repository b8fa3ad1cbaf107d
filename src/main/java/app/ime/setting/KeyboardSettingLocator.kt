/*
 * Declares keyboard mode and first-use settings, such as input, game and handwriting modes,
 * reminder flags and the permission cancel time. The implementation comes from ServiceManager
 * once, on first use, and the aliased accessors hand back that same cached instance, except the
 * companion's getHolder, which returns the holder object.
 */
package app.ime.setting

import com.xiaojinzi.component.impl.service.ServiceManager

/** interface KeyboardSettingLocator */
interface KeyboardSettingLocator {
    fun setInputMode(mode: Int)
    fun setGameInPictureMode(mode: Int)
    fun setGameMode(mode: Int)
    fun getInputMode(): Int
    fun setRecoveryHwKeyboard(mode: Int)
    fun setSecondRemindDialogShown(value: Boolean)
    fun isSecondRemindDialogShown(): Boolean
    fun setNotFirstUseProcess()
    fun setRectifyPermissionVersionShown()
    fun isRectifyPermissionVersionShown(): Boolean
    fun setPermissionCancelTime()
    fun getPermissionCancelTime(): Long
    fun getHandWriteConsistencyRecoveryType(): Int
    fun isFirstUseHwKeyboard(): Boolean
    fun isFirstUseProcess(): Boolean
    fun isHandwritingSwitchOn(): Boolean
    fun getFaceType(): Int
    fun getTabValue(i: Int): Int
    fun getGameInPictureMode(): Int
    fun getGameMode(): Int
    fun getHandwritingRecognitionMode(): Int

    /**holder*/
    companion object KeyboardSettingHolder {
        /**
         * Resolved on first access; the !! throws if ServiceManager yields null, and a failed
         * lookup is retried on the next access.
         */
        private val keySettings by lazy {
            ServiceManager.get(KeyboardSettingLocator::class.java)!!
        }

        @JvmStatic fun getService(): KeyboardSettingLocator {
            return keySettings
        }

        /** The service under the other names callers reach it by. */
        @JvmStatic fun getInstance(): KeyboardSettingLocator = keySettings
        @JvmStatic fun getKeyboardSetting(): KeyboardSettingLocator = keySettings
        @JvmStatic fun getHolder(): holder = holder
    }

    /** Holders under the names callers reach the service by. */
    object holder {
        @JvmStatic fun get(): KeyboardSettingLocator = getService()
        @JvmStatic val locator: KeyboardSettingLocator get() = getService()
    }

    object instance {
        /**
         * Despite its name, this returns the service, while the companion's getHolder returns the
         * holder object.
         */
        @JvmStatic fun getHolder(): KeyboardSettingLocator = getService()
    }

    object INSTANCE {
        /**
         * Qualified so it reaches the companion's getService rather than calling itself.
         */
        @JvmStatic fun getService(): KeyboardSettingLocator = KeyboardSettingLocator.getService()
    }

    object Companion {
        @JvmStatic fun getInstance(): KeyboardSettingLocator = getService()
    }

    object provider {
        @JvmStatic fun get(): KeyboardSettingLocator = getService()
    }
}
