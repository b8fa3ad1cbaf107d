/*
 * Describes a keyboard layout known by id or by path and builds it on demand at a given size. Each
 * instance sets one of the two; the other keeps its default, a null path or id 0. The skin module
 * decides per build which one is used, and both builds get the factory's context and a zeroed
 * margins array.
 */
package app.skin

import app.ime.holder.ImeNavService
import app.ime.skin.SkinMarker
import app.ime.skin.SkinModuleLocator
import app.keyboard.layout.SoftKeyboard
import app.keyboard.layout2.SoftKeyboardBuilder
import app.skin.bootstrap.SkinModuleImpl
import keyboard.theme.config.LayoutRegion

class SkinLayout : SkinMarker {
    private val skinContext: ComponentFactory
    private var layoutPath: String? = null
    private var layoutId: Int = 0
    val margins = intArrayOf(0, 0, 0, 0)


    constructor(layoutId: Int, skinContext: ComponentFactory) {
        this.layoutId = layoutId
        this.skinContext = skinContext
    }

    constructor(layoutPath: String, skinContext: ComponentFactory) {
        this.layoutPath = layoutPath
        this.skinContext = skinContext
    }

    override fun createKeyboard(width: Int, height: Int): SoftKeyboard? {
        val currentType =
            ImeNavService.imeNav.currentPresentType
        // The current present type is mapped to a region name, empty when no region matches; the
        // holder must contain a SkinModuleImpl or the cast throws.
        val useThirdLayout = (SkinModuleLocator.getHolder().get() as SkinModuleImpl).needUseThirdLayout(
            LayoutRegion.getRegion(currentType)?.name ?: ""
        )

        return if (useThirdLayout) {
            SoftKeyboardBuilder.getInstance()
                .createKeyboardFromPath(layoutPath, width, height, skinContext.context, margins)
        } else {
            SoftKeyboardBuilder.getInstance()
                .createKeyboard(layoutId, width, height, skinContext.context, margins)
        }

    }
}
