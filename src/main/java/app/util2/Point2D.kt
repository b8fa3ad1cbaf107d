/*
 * Immutable pair of Float coordinates exposed as read-only x and y properties.
 */
package app.util2

class Point2D(val x: Float, val y: Float, z: Float)
