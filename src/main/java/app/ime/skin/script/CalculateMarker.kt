package app.ime.skin.script

/**
 * Told each value of a running custom key animation, so the keyboard can redraw.
 */
interface CalculateMarker {
    fun onChanged(progress: Float)
}
