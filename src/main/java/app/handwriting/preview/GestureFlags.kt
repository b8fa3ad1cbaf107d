/*
 * Holds one global, mutable flag; @JvmField exposes it to Java as a plain static field.
 */
package app.handwriting.preview

object GestureFlags {
    @JvmField
    var active: Boolean = false
}
