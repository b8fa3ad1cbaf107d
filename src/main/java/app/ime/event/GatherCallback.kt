/*
 * Abstract PluginEventHandler whose implementers must supply an on/off switch, a handler for a
 * SoftKey with an optional GestureType, and a handler for CompositionState.
 */
package app.ime.event

import app.handwriting.preview.GestureType
import app.ime.holder.CompositionState
import app.keyboard.layout.SoftKey
import app.lifecycle.plugin.PluginEventHandler

abstract class GatherCallback : PluginEventHandler() {
    abstract fun setEnabled(enable: Boolean)

    abstract fun handleReport(key: SoftKey, gestureType: GestureType?)

    abstract fun handleEvent(state: CompositionState)
}
