/*
 * Mutable holder of three strings, each starting as empty text.
 */
package ime.model.text

class TextTriple {

    var first = ""

    var second = ""

    var third = ""
}
