package app.skin.theme.model

/**
 * Style value
 *
 */
interface StyleValue
