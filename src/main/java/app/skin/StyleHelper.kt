package app.skin

import app.component.attribute.StyleAttribute
import app.skin.style.StyleRequest
import app.skin.theme.model.StyleSource
import app.skin.theme.model.StyleValue

class StyleHelper : StyleSource {

    val attribute: StyleAttribute
    private val loader: StyleRequest

    constructor(loader: StyleRequest, attribute: StyleAttribute) {
        this.loader = loader
        this.attribute = attribute
    }

    /**
     * Any state other than 1 uses the normal background. The shadow color is copied only when the
     * style declares "shadow-color", which makes ImageAttribute build a styled drawable instead of
     * a plain shape. As in createFrontState, DEFAULT_COLOR counts as unset, so a style without a
     * background gives no drawable.
     */
    override fun createNormalState(state: Int): StyleValue? {
        val background: ImageAttribute = ImageAttribute(attribute, loader)

        // state 1 is the pressed state
        val color = if (state == 1) attribute.backgroundColorPress else attribute.backgroundColor
        background.imagePath = if (state == 1) attribute.backgroundImagePress else attribute.backgroundImagePath
        if (color != StyleAttribute.DEFAULT_COLOR) {
            background.color = color
            if (attribute.valuesMap.containsKey("shadow-color")) {
                background.shadowColor = attribute.keyBgShadowColor
            }
        }

        return background
    }

    override fun createFrontState(state: Int): StyleValue? {
        val front: ImageAttribute = ImageAttribute(attribute, loader)

        // state 1 is the pressed state
        if (state == 1) {
            front.imagePath = attribute.frontImagePress
            val frontColorPress = attribute.frontColorPress
            // DEFAULT_COLOR counts as unset: color stays null, so without an image no drawable is
            // produced, and no shadow color is applied.
            if (frontColorPress != StyleAttribute.DEFAULT_COLOR) {
                front.color = frontColorPress
                if (attribute.valuesMap.containsKey("shadow-color")) {
                    front.shadowColor = attribute.keyBgShadowColor
                }
            }

        } else {
            front.imagePath = attribute.frontImage
            val frontColor = attribute.frontColor
            if (frontColor != StyleAttribute.DEFAULT_COLOR) {
                front.color = frontColor
                if (attribute.valuesMap.containsKey("shadow-color")) {
                    front.shadowColor = attribute.keyBgShadowColor
                }
            }
        }
        return front
    }

}
