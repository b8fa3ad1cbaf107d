package app.skin.theme.model

/**
 * Source of key styles
 *
 */
abstract class StyleSource {

    /**
     * Normal state style
     */
    abstract fun getNormalStyle(keyStyleId: Int): StyleValue
    /**
     * Click state style
     */
    abstract fun getPressedStyle(keyStyleId: Int): StyleValue

}
