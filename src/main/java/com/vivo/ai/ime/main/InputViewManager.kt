package com.vivo.ai.ime.main

import android.content.Context
import android.view.View
import app.core.config.ImeViewImpl
import app.core.config.InputPresentManager
import app.ime.layout.ImeViewManagerLocator
import app.ime.layout.PanelBoundsListener
import app.ime.state.ImeConfig
import com.vivo.ai.ime.main.widget.ImeMainLayout
import ime.view.manager.ImeViewManager

/**
 * The input view IMEService builds in onCreateInputView: ImeViewImpl's layout (it is the
 * ImeWrapperService the presents draw into), the bar views laid into it, and the observers that
 * lay it out again while input runs.
 */
class InputViewManager : ImeViewImpl() {
    var attached = false
    var callback: Any? = null
    var headerView: View? = null
    var leftSideView: View? = null
    var rightSideView: View? = null
    var bottomView: View? = null
    var floatView: View? = null
    var translateBgView: View? = null
    var pictureBgView: View? = null
    var clipboardView: View? = null
    var searchView: View? = null
    private var showing = false

    val skinObserver = ViewObserver { updateBackground() }
    val themeObserver = ViewObserver { updateBackground() }
    val fontObserver = ViewObserver { applyConfig() }

    val mainLayout: ImeMainLayout?
        get() = mainView as ImeMainLayout

    fun ensureInit() {
        initViews()
    }

    fun keyboardView(): View = mainView

    fun accessibilityView(): View = mainView

    fun themeContext(): Context = context

    fun isTouchIntercepted(): Boolean = InputPresentManager.getInstance().currentPresent.isInterceptTouchEvent()

    fun setShowing(showing: Boolean) {
        this.showing = showing
    }

    fun resetViews() {
        applyConfig()
    }

    /** Hears the layout config while started, and runs [onChange] on each change. */
    class ViewObserver(private val onChange: () -> Unit) : PanelBoundsListener {
        fun start() {
            (ImeViewManagerLocator.getService() as ImeViewManager).addListener(this)
        }

        fun stop() {
            (ImeViewManagerLocator.getService() as ImeViewManager).removeListener(this)
        }

        override fun apply(config: ImeConfig) {
            onChange()
        }
    }
}
