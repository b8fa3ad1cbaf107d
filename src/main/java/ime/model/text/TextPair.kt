/*
 * Mutable pair of two strings, both starting as empty text.
 */
package ime.model.text

class TextPair {

    var first = ""

    var second = ""
}
