/*
 * Lists two keyboard kinds; the values carry no data and are compared directly.
 */
package app.ime.holder

enum class KeyboardType {
    /**
     * 普通键盘
     */
    TYPE_NORMAL,

    /**
     * 外接键盘
     */
    TYPE_EXTERNAL_KEYBOARD
}
