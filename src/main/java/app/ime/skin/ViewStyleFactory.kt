package app.ime.skin

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ime.holder.InputPresent

/** abstract class ViewStyleFactory */
abstract class ViewStyleFactory {
    var styleType: Int? = null

    abstract fun createStyleForView(view: View): StyleHandle
    abstract fun createStyleForPanel(panel: InputPresent): StyleHandle
    abstract fun createStyleForContext(context: Context): StyleHandle

    companion object ViewStyleFactoryHolder {
        private var sFactory: ViewStyleFactory? = null

        /** The style of the layout's context; a view with no context throws, with format as the message. */
        fun bindFrameHolder(o: FrameLayout, format: String, factory: ViewStyleFactory): StyleHandle {
            return factory.createStyleForContext(checkNotNull(o.context) { format })
        }

        fun bindLinearHolder(o: LinearLayout, format: String, factory: ViewStyleFactory): StyleHandle {
            return factory.createStyleForContext(checkNotNull(o.context) { format })
        }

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

        /** getFactory under the other names callers reach it by. */
        @JvmStatic
        fun getInstance(): ViewStyleFactory = getFactory()
    }

    object Holder {
        @JvmStatic fun getFactory(): ViewStyleFactory = ViewStyleFactory.getFactory()
        @JvmStatic fun get(): ViewStyleFactory = ViewStyleFactory.getFactory()
    }

    object holder {
        @JvmStatic fun get(): ViewStyleFactory = ViewStyleFactory.getFactory()
    }
}

/** The holder under the name callers import it by. */
typealias ViewStyleFactoryHolder = ViewStyleFactory.ViewStyleFactoryHolder
