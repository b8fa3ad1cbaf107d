/*
 * Bundles an SvgaAnimationModel with its attribute as an SVGACallback; it overrides no callback
 * members itself.
 */
package app.skin.animation

import app.component.attribute.AnimationItemAttribute
import com.opensource.svgaplayer.SVGACallback

class SvgaLoadCallback(
    val svgaAnimation: SvgaAnimationModel,
    val attribute: AnimationItemAttribute?
) : SVGACallback
