package app.ime.skin

import android.content.Context
import android.view.View
import app.ime.holder.InputPresent

/** abstract class ViewStyleFactory */
abstract class ViewStyleFactory {
    var styleType: Int? = null

    abstract fun createStyleForView(view: View): StyleHandle
    abstract fun createStyleForPanel(panel: InputPresent): StyleHandle
    abstract fun createStyleForContext(context: Context): StyleHandle

    companion object {
        private var sFactory: ViewStyleFactory? = null

        @JvmStatic
        fun getFactory(): ViewStyleFactory {
            // Throws NullPointerException if setFactory has not run first.
            return sFactory!!
        }

        /**
         * Replaces any earlier factory. Later getFactory calls and rebinds use the new one.
         */
        fun setFactory(inst: ViewStyleFactory) {
            sFactory = inst
        }
    }
}
