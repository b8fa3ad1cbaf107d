/*
 * Names the two toolbar slots, left and right, that a BottomBar fills.
 */
package app.ime.ui.panel.toolbar.accessibility

enum class ActionPosition {
  POSITION_LEFT, POSITION_RIGHT
}
