/*
 * Declares the wrapper around the panel's views: its context, main view, panel view and parent,
 * added input, fake input and override views, resizing, config height, background, and scaled gaps
 * and margins by gravity.
 */
package app.ime.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.core.config.InputPanelImpl

interface ImeWrapperService {
    val context: Context
    val mainView: ViewGroup
    val canShow: Boolean

    fun getPanelView(): View
    fun getPanelViewParent(): ViewGroup
    fun addInputView(inputView: View)
    fun addFakeInputView(inputView: View)
    fun addOverrideView(view: View?)
    fun getConfigHeight(): Int
    fun hasResizeView(): Boolean
    fun setResizeVisible(visible: Boolean)
    fun applyConfig()
    fun updateBackground()
    fun getScaledGap(gravity: Int): Float
    fun getScaledMargin(gravity: Int): Int

    companion object ImeWrapperHolder {
        val imeWrapper: ImeWrapperService?
        get() {
            // Casts the panel service to InputPanelImpl, so any other implementation throws
            // ClassCastException; the result is null whenever getCandidateView returns null.
            return (ImePanelService.imePanel as InputPanelImpl).getCandidateView()
        }
    }
}
