/*
 * Maps type names to the integer panel numbers that InputPresent returns and compares against.
 * Most getters return fixed literals, but the alternate types read the mutable TYPE_ALT_A and
 * TYPE_ALT_B fields at call time. Many names return the same number, so callers can reach one
 * panel under several names.
 */
package app.ime.holder

object PresentType {
    /**
     * Unlike the alternate types, TYPE_NONE is a compile-time constant.
     */
    const val TYPE_NONE = 0

    /**
     * A JvmField var, so Java code can reassign it; getTypeAltA, getTypeSetting and
     * getQuickSettingType all follow the new value.
     */
    @JvmField
    var TYPE_ALT_A = 24

    @JvmField
    var TYPE_ALT_B = 25

    @JvmStatic
    fun getTypeNone(): Int = TYPE_NONE

    @JvmStatic
    fun getType1(): Int = 1

    @JvmStatic
    fun getType2(): Int = 2

    @JvmStatic
    fun getType3(): Int = 3

    @JvmStatic
    fun getType4(): Int = 4

    /**
     * Handwriting is 6, which is also returned by getType6, type6, getHandwriteType6,
     * ensureRenderInit and refresh.
     */
    @JvmStatic
    fun getTypeHandWriting(): Int = 6

    @JvmStatic
    fun getType8(): Int = 8

    @JvmStatic
    fun getType9(): Int = 9

    @JvmStatic
    fun getType10(): Int = 10

    @JvmStatic
    fun getType5(): Int = 5

    @JvmStatic
    fun getType30(): Int = 30

    @JvmStatic
    fun getType11(): Int = 11

    @JvmStatic
    fun getType12(): Int = 12

    @JvmStatic
    fun getType13(): Int = 13

    @JvmStatic
    fun getType14(): Int = 14

    @JvmStatic
    fun getType16(): Int = 16

    @JvmStatic
    fun getType17(): Int = 17

    @JvmStatic
    fun getType18(): Int = 18

    @JvmStatic
    fun getType19(): Int = 19

    @JvmStatic
    fun getType22(): Int = 22

    @JvmStatic
    fun getTypeAltA(): Int   = TYPE_ALT_A

    @JvmStatic
    fun getTypeAltB(): Int   = TYPE_ALT_B

    @JvmStatic
    fun getType26(): Int = 26

    @JvmStatic
    fun getType27(): Int = 27

    @JvmStatic
    fun getType28(): Int = 28

    @JvmStatic
    fun getType29(): Int = 29

    @JvmStatic
    fun getTypeInputInit(): Int = 1000001

    /**
     * Equals SCENE_FULL_BIG_HW_PRESENT and getHandwriteType1000002, and is one of the numbers
     * onLoaderReady syncs to the engine.
     */
    @JvmStatic
    fun getTypeFunctionKey(): Int = 1000002

    // Further names that callers use for the same panel numbers.
    const val TYPE_11 = 11
    const val TYPE_14 = 14
    const val TYPE_18 = 18
    /**
     * The scene constants reuse panel numbers; for example, SCENE_FULL_HW_PRESENT is 5 and
     * SCENE_FULL_HW_PRESENT_10 is 6.
     */
    const val SCENE_FULL_26_PINYIN_PRESENT = 1
    const val SCENE_NINE_PLUS_ENGLISH_PRESENT = 2
    const val SCENE_FULL_STROKE_PRESENT = 4
    const val SCENE_FULL_HW_PRESENT = 5
    const val SCENE_FULL_BIG_HW_PRESENT = 1000002
    const val SCENE_FULL_HW_PRESENT_10 = 6
    const val SCENE_FULL_NUMBER_10_PRESENT = 8
    const val SCENE_FULL_NUMBER_26_ENGLISH_PRESENT = 11

    @JvmStatic fun getType6(): Int = 6
    /**
     * Each JvmName is needed because the default getter name getType5, getType6 or getType26 is
     * already taken by a function.
     */
    val type5: Int @JvmName("type5") get() = 5
    val type6: Int @JvmName("type6") get() = 6
    val type26: Int @JvmName("type26") get() = 26
    @JvmStatic fun getType1000001(): Int = 1000001
    @JvmStatic fun getType1000002(): Int = 1000002
    @JvmStatic fun getTypePinyin(): Int = 1
    @JvmStatic fun getPinyin26Type(): Int = 1
    @JvmStatic fun chinese26Type(): Int = 1
    @JvmStatic fun getTypeFullKey(): Int = 1
    @JvmStatic fun fullKeyType(): Int = 1
    @JvmStatic fun getPinyin9Type(): Int = 2
    @JvmStatic fun chinese26SecondType(): Int = 2
    @JvmStatic fun getTypeNineKey(): Int = 2
    /**
     * getVoiceType gives 13 and getTypeVoice gives 3, so the two cannot be swapped.
     */
    @JvmStatic fun getVoiceType(): Int = 13
    @JvmStatic fun getTypeVoice(): Int = 3
    @JvmStatic fun getCurrentType(): Int = 3
    @JvmStatic fun getCurrent(): Int = 3
    @JvmStatic fun getStrokesType(): Int = 4
    @JvmStatic fun onModeChanged(): Int = 4
    @JvmStatic fun nineKeyType(): Int = 4
    @JvmStatic fun getHandwriteType5(): Int = 5
    @JvmStatic fun getFullModeType(): Int = 5
    @JvmStatic fun getHandwriteType6(): Int = 6
    /**
     * getNineType gives 5, nineKeyType gives 4 and getTypeNineKey gives 2.
     */
    @JvmStatic fun getNineType(): Int = 5
    @JvmStatic fun ensureRenderInit(): Int = 6
    @JvmStatic fun getHandwriteType1000002(): Int = 1000002
    @JvmStatic fun getNumberType(): Int = 8
    @JvmStatic fun getTypeFace(): Int = 9
    @JvmStatic fun getPhoneType(): Int = 12
    @JvmStatic fun getSymbolType(): Int = 10
    @JvmStatic fun getEnglishType11(): Int = 11
    @JvmStatic fun englishType(): Int = 11
    @JvmStatic fun presentEngish(): Int = 11
    @JvmStatic fun presentTrandition(): Int = 1
    @JvmStatic fun getPasswordType(): Int = 16
    @JvmStatic fun getCompanion(): Int = 13
    @JvmStatic fun getEnglishType14(): Int = 14
    @JvmStatic fun getEnglishType16(): Int = 16
    /**
     * 22 is the panel number that makes onUpdateSelection skip its "@" handling.
     */
    @JvmStatic fun getInstance(): Int = 22
    @JvmStatic fun ensureInit(): Int = 22
    @JvmStatic fun refresh(): Int = 6
    @JvmStatic fun getTypeSetting(): Int = TYPE_ALT_A
    @JvmStatic fun getQuickSettingType(): Int = TYPE_ALT_A
    @JvmStatic fun getTypeMiniGame(): Int = 28
    @JvmStatic fun getTypeQuickPhrases(): Int = 29
    @JvmStatic fun presentType30(): Int = 30
}
