package app.skin

import app.ime.skin.SkinTheme
import app.ime.skin.StyleBindable
import app.skin.style.StyleRequest

/**
 * Component Render Entry
 */
class RenderDispatcher(val model: StyleBindable, val styleLoader: StyleRequest) :
    SkinTheme
