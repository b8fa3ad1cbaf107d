/*
 * Lets a view model carry a style id and tag and be bound to a StyleLoader. StyleBinder keeps the
 * id, and rebind builds a loader for it from the global ViewStyleFactory and passes itself to that
 * loader's bindTo; onBind is left to subclasses.
 */
package app.ime.skin

import app.ime.base.KeyboardApp
import app.skin.ComponentFactory
import app.skin.style.StyleRequest

/** interface StyleBindable */
interface StyleBindable  {
    fun getStyleId(): String?

    fun setStyleId(id: String)

    var styleTag : String?

    // 绑定皮肤
    fun onBind(sid:String, loader:StyleLoader)

    // 使用皮肤
    fun onUseTag(sid:String, tag:String?, loader:StyleLoader)

    abstract class StyleBinder : StyleBindable {
        private var styleId: String? = null
        override var styleTag: String? = null

        // Unlike setStyleId, this rebinds at once; a null id makes rebind do nothing.
        fun bind( styleId: String?) {
            this.styleId = styleId;
            rebind();
        }

        override fun getStyleId(): String? {
            return styleId
        }

        override fun setStyleId(id: String) {
            styleId = id
        }

        fun rebind() {
            styleId?.let {
                val factory = ViewStyleFactory.getFactory()
                val styleCreator = factory.createStyleForContext(KeyboardApp.requireInstance())
                // Needs ViewStyleFactory.setFactory to have run first, since getFactory throws on
                // a null factory.
                val styleLoader = (styleCreator as ComponentFactory).createLoader(it) as StyleRequest
                styleLoader.bindTo( this);
            }
        }

        // Does nothing by default.
        open override fun onUseTag(styleId:String, tag: String?, styleLoader: StyleLoader) {
        }

    }

}
