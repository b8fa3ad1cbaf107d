package app.animation

import android.content.Context
import android.view.MotionEvent
import android.view.View
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager
import kotlin.math.hypot

/**
 * Pinch zoom of the floating keyboard: two fingers on the keyboard's root layout scale it, within
 * the resize limits, and the new scale is laid out as ResizeView.commitBounds lays out a resize.
 */
class FloatZoomController private constructor() {
    private var context: Context? = null
    private var root: View? = null
    private var zooming = false
    private var startSpan = 0f
    private var startWidthScale = 1f
    private var startHeightScale = 1f

    fun attachViews(context: Context, root: View) {
        this.context = context
        this.root = root
    }

    /** A second finger on the floating keyboard starts a zoom, which the root layout then takes. */
    fun shouldInterceptZoom(ev: MotionEvent): Boolean {
        return zooming || (ev.pointerCount >= 2 && isFloating())
    }

    fun handleTouchEvent(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> if (ev.pointerCount == 2 && isFloating()) {
                val size = config().imeSize
                startSpan = span(ev)
                startWidthScale = size.inputScaleWidth
                startHeightScale = size.inputScaleHeight
                zooming = startSpan > 0f
            }
            MotionEvent.ACTION_MOVE -> if (zooming && ev.pointerCount >= 2) {
                val factor = span(ev) / startSpan
                val config = config()
                // Neither side grows past the default size nor shrinks below the minimum scale.
                config.imeSize.inputScaleWidth = (startWidthScale * factor).coerceIn(MIN_SCALE, 1f)
                config.imeSize.inputScaleHeight = (startHeightScale * factor).coerceIn(MIN_SCALE, 1f)
                val ctx = context ?: root?.context ?: return
                ImeConfigHelper.initDefaultSize(ctx)
                ImeConfigHelper.updateValueByScale(config)
                (ImeViewManagerLocator.getService() as ImeViewManager).notifyCurrentConfig()
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> zooming = false
        }
    }

    private fun config() = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig

    private fun isFloating(): Boolean = config().isFullscreenMode()

    private fun span(ev: MotionEvent): Float = hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1))

    companion object {
        /** The smallest scale a pinch leaves, the same floor as the small-keyboard check. */
        private const val MIN_SCALE = 0.35f

        private val shared by lazy { FloatZoomController() }

        @JvmStatic
        fun getInstance(): FloatZoomController = shared
    }
}
