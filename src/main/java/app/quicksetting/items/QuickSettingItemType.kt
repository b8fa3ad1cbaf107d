package app.quicksetting.items

/**
 * 快捷设置条目类型枚举。
 */
enum class QuickSettingItemType {
    /**
     * Types with no case in QuickSettingAdapter's switch-state mapping always bind as unchecked.
     */
    SKIN,
    KEY_FEEDBACK,
    GAME_KEYBOARD,
    ONEHAND_MODE,
    QUICK_PHRASES,
    REAL_TIME_PICTURE,
    CLIPBOARD,
    TRADITIONAL_INPUT,
    QUICK_TRANSLATE,
    KEYBOARD_ADJUST,
    FLOAT_KEYBOARD,
    KEYBOARD_WRITE,
    PURE_MODE,
    QUESTION_FEEDBACK,
    RAISE_MODE,
    ACCOUNT_SYN,
    MORE_SETTING,
}
