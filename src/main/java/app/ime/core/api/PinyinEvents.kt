/*
 * Callback that reports each pinyin input step as one PinyinAction value.
 */
package app.ime.core.api

interface PinyinEvents {

    fun onAction(action: PinyinAction)

    enum class PinyinAction {
        ADD_PINYIN, DELETE_PINYIN, DELETE_ON_SCREEN, OTHERS
    }
}
