/*
 * Builds themes and style loaders for ids or bindable models, and keyboard layouts by path or id;
 * release frees it.
 */
package app.ime.skin

/** interface StyleHandle */
interface StyleHandle {
    fun createTheme(model: StyleBindable): SkinTheme?

    fun createLoader(styleId: String): StyleLoader?

    fun createLoader(model: StyleBindable): StyleLoader?

    fun createLayout(layoutPath: String): SkinMarker?

    fun createLayout(layoutID: Int): SkinMarker?

    fun release()
}
