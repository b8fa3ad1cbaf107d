/*
 * Persists keyboard mode, game mode, tab, first-use and permission-dialog state in
 * KeyValueStore.defaultStore, one key per value, and each getter supplies its own default when
 * nothing is stored. setInputMode is the only writer that touches several keys: besides the input
 * mode, it can copy the mode into the game-in-picture and game mode keys. The handwriting switch
 * and recognition mode are not kept here but are read from the ImeSettingLocator holder.
 */
package app.ime.settings

import app.core.config.InputPresentManager
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.setting.ImeSettingLocator
import app.ime.setting.KeyboardSettingLocator
import app.storage.KeyValueStore
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * 键盘设置实现类
 */
@ServiceAnno(KeyboardSettingLocator::class, singleTon = true)
class KeyboardModeSettingImpl : KeyboardSettingLocator {
    var settingStore = KeyValueStore.defaultStore
    private val inputModeKey = "keyboard_input_mode"
    private val englishModeKey = "keyboard_english_mode"
    private val chineseModeKey = "keyboard_chinese_mode"
    val faceTypeKey = "pref_face_type"
    val emojiTabKey = "pref_emoji_tab"
    val yanTabKey = "pref_yan_tab"
    val memeTabKey = "pref_meme_tab"
    private val firstUseProcessKey = "first_use_process"
    private val rectifyPermissionVersionKey = "rectify_permission_version"
    @JvmField val firstUseHwKeyboardKey = "first_use_hw_keyboard"
    private val recoveryHwKeyboardKey = "recovery_hw_keyboard"
    private val gameInPictureModeKey = "game_in_picture_mode"
    private val gameModeKey = "game_mode"
    private val secondRemindDialogKey = "second_remind_necessary_permission_dialog"
    private val permissionCancelTimeKey = "permission_cancel_time"

    /**
     * A non-text mode is copied into each game key unless that key currently reads as
     * PresentType.getType28(). Because getGameMode defaults to getType28(), gameModeKey only
     * starts following the input mode after setGameMode stores some other value.
     */
    override fun setInputMode(mode: Int) {
        settingStore.kv.put(inputModeKey, mode)
        val lastImm = getGameInPictureMode()
        if (lastImm != PresentType.getType28() && !(ImeNavService.imeNav as InputPresentManager).isTextPresent(mode)) {
            settingStore.kv.put(gameInPictureModeKey, mode)
        }
        val lastG = getGameMode()
        if (lastG != PresentType.getType28() && !(ImeNavService.imeNav as InputPresentManager).isTextPresent(mode)) {
            settingStore.kv.put(gameModeKey, mode)
        }
    }

    override fun setGameInPictureMode(mode: Int) {
        settingStore.kv.put(gameInPictureModeKey, mode)
    }

    override fun setGameMode(mode: Int) {
        settingStore.kv.put(gameModeKey, mode)
    }

    /**
     * Falls back to PresentType.getType2() until setInputMode has run.
     */
    override fun getInputMode(): Int = settingStore.getInt(inputModeKey, PresentType.getType2())

    override fun setRecoveryHwKeyboard(mode: Int) {
        settingStore.kv.put(recoveryHwKeyboardKey, mode)
    }

    override fun setSecondRemindDialogShown(value: Boolean) {
        settingStore.kv.put(secondRemindDialogKey, value)
    }

    override fun isSecondRemindDialogShown(): Boolean = settingStore.getBoolean(secondRemindDialogKey, false)

    /**
     * Only ever writes false, so isFirstUseProcess reads true until this is called.
     */
    override fun setNotFirstUseProcess() {
        settingStore.kv.put(firstUseProcessKey, false)
    }

    override fun setRectifyPermissionVersionShown() {
        settingStore.kv.put(rectifyPermissionVersionKey, true)
    }

    override fun isRectifyPermissionVersionShown(): Boolean = settingStore.getBoolean(rectifyPermissionVersionKey, false)

    /** Stores when the permission dialog was last cancelled. */
    override fun setPermissionCancelTime() {
        settingStore.kv.put(permissionCancelTimeKey, System.currentTimeMillis())
    }

    /**
     * A result of 0 means no cancel time has been stored.
     */
    override fun getPermissionCancelTime(): Long = settingStore.getLong(permissionCancelTimeKey, 0L)

    /** The handwriting keyboard to go back to: the one stored on first use, else the input mode. */
    override fun getHandWriteConsistencyRecoveryType(): Int = settingStore.getInt(recoveryHwKeyboardKey, getInputMode())

    /**
     * Defaults to true, and this class never writes the key.
     */
    override fun isFirstUseHwKeyboard(): Boolean {
        return settingStore.getBoolean(firstUseHwKeyboardKey, true)
    }

    /**
     * 是否首次使用
     */
    override fun isFirstUseProcess(): Boolean {
        return settingStore.getBoolean(firstUseProcessKey, true)
    }

    override fun isHandwritingSwitchOn(): Boolean {
        return ImeSettingLocator.holder.get().getBooleanSetting("handwritingKeyboardSwitch")
    }

    override fun getFaceType(): Int = settingStore.getInt(faceTypeKey, 0)

    /**
     * Maps 0, 1 and 2 to the emoji, yan and meme tab keys and returns the stored value, defaulting
     * to 1. For example, getTabValue(1) with nothing stored gives 1, while getTabValue(3) returns
     * 0 without reading the store.
     */
    override fun getTabValue(i: Int): Int {
        var key = emojiTabKey
        when (i) {
            0 -> {
                key = emojiTabKey
            }
            1 -> {
                key = yanTabKey
            }
            2 -> {
                key = memeTabKey
            }
            else -> {
                return 0
            }
        }
        return settingStore.getInt(key, 1)
    }

    /**
     * Defaults to the InputPresentManager's defaultPresentType, so setInputMode copies into this
     * key unless that default or the stored value equals getType28().
     */
    override fun getGameInPictureMode(): Int {
        return settingStore.getInt(gameInPictureModeKey,
            (ImeNavService.imeNav as InputPresentManager).defaultPresentType)
    }

    override fun getGameMode(): Int =
        settingStore.getInt(gameModeKey, PresentType.getType28())

    override fun getHandwritingRecognitionMode(): Int {
        return ImeSettingLocator.holder.get()
            .getIntSetting("handwritingRecognitionMode")
    }
}
