package app.ime.holder

/**
 * Integer ids for panels, compared by value across the app. TYPE_ALT_A and TYPE_ALT_B are vars, so
 * their getters return any reassigned value.
 */
object PresentType {
    const val TYPE_NONE = 0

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

    /**
     * Ids above 1000000 stay clear of the small panel numbers. Function key is one of the types
     * synced to the engine.
     */
    @JvmStatic
    fun getTypeInputInit(): Int = 1000001

    @JvmStatic
    fun getTypeFunctionKey(): Int = 1000002
}
