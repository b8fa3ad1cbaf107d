/*
 * Returns one ComponentFactory, created at construction with the application instance as its
 * context, for every context, view or panel request, so all callers share one style handle.
 */
package app.skin

import android.content.Context
import android.view.View
import app.ime.base.KeyboardApp
import app.ime.holder.InputPresent
import app.ime.skin.StyleHandle
import app.ime.skin.ViewStyleFactory
import java.util.HashMap

class SkinViewStyleFactory : ViewStyleFactory() {

    private val skinContext: ComponentFactory
    private val styleFactoryMap = HashMap<Any, StyleHandle>()

    init {
        skinContext = ComponentFactory(
            null,
            KeyboardApp.requireInstance()
        )
    }

    override fun createStyleForContext(context: Context): StyleHandle {
        return skinContext
    }

    override fun createStyleForView(view: View): StyleHandle {
        return skinContext
    }

    override fun createStyleForPanel(present: InputPresent): StyleHandle {
        return skinContext
    }

}
