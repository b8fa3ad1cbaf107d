package app.ime.skin.script

/**
 * Declares no members and is used only as a type.
 */
interface CalculateMarker
