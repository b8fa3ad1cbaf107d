/*
 * Holds drag state for the float bottom bar and moves the window with it. attach must run first:
 * it stores the context, finds the bar and select icon in the parent layout, and installs
 * DragTouchListener. That listener writes lastRawX/Y and deltaX/Y here, calls moveWindow for each
 * large enough move and calls finishDrag when the gesture ends. moveWindow passes the delta and
 * the current config to PanelBounds.clampPanel, then calls notifyCurrentConfig; finishDrag applies
 * that same current config.
 */
package app.keyboard.adjust

import android.content.Context
import android.view.View
import app.ime.layout.ImeViewManagerLocator
import app.ime.layout.PanelBounds
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import ime.view.manager.ImeViewManager
import com.vivo.ai.ime.main.R

class FloatBarDragger {
    var context: Context? = null
    var bottomBar: View? = null
    var selectIcon: View? = null
    var deltaX = 0
    var deltaY = 0
    var lastRawX = 0f
    var lastRawY = 0f

    private val touchListener: View.OnTouchListener = DragTouchListener(this)

    fun attach(context: Context, parent: View) {
        this.context = context
        bottomBar = parent.findViewById<View>(R.id.float_bottomBar)
        selectIcon = parent.findViewById<View>(R.id.float_select_icon)
        bottomBar?.setOnTouchListener(touchListener)
    }

    fun finishDrag() {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        (ImeViewManagerLocator.getService() as ImeViewManager).applyConfig(config)
    }

    /**
     * Both styles are loaded by name from a factory built for the stored context, so attach must
     * have run before this.
     */
    fun loadIcons() {
        ((ViewStyleFactory.Holder.get().createStyleForContext(this.context!!) as ComponentFactory)
            .createLoader("Float_select_icon") as StyleRequest).applyStyle(this.selectIcon)
        ((ViewStyleFactory.Holder.get().createStyleForContext(this.context!!) as ComponentFactory)
            .createLoader("Float_bar_bg") as StyleRequest).applyStyle(this.bottomBar)
    }

    fun moveWindow(context: Context, dx: Int, dy: Int) {
        PanelBounds.clampPanel(context, dx, dy, (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig)
        (ImeViewManagerLocator.getService() as ImeViewManager).notifyCurrentConfig()
    }
}
