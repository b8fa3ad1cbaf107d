/*
 * Holds a read-only Double width and height, set once at construction.
 */
package app.util2

class Bounds(x : Double, y: Double, val width: Double, val height: Double)
