/*
 * Seven constants naming how a gesture was triggered; their declaration order fixes the ordinals.
 */
package app.handwriting.preview

/** 手势触发类型 */
enum class GestureType {
    BY_CLICK,
    BY_CENCEL,
    BY_FLING,
    BY_FLING_LEFT,
    BY_PRESS_MOVEUP_POPUP,
    BY_LONG_PRESS_POPUP,
    BY_DOUBLE_CLICK
}
