package app.skin.theme.model

/**
 * Source of key styles
 *
 */
interface StyleSource {

    /**
     * Background style of a state (1 is pressed)
     */
    fun createNormalState(state: Int): StyleValue?
    /**
     * Front (icon) style of a state (1 is pressed)
     */
    fun createFrontState(state: Int): StyleValue?

}
