/*
 * Mutable composing flag, text and range; start and end default to -1.
 */
package app.ime.holder

class CompositionState {
    var composing: Boolean = false
    var composingText: CharSequence = ""
    var composingStart: Int = -1
    var composingEnd: Int = -1
}
