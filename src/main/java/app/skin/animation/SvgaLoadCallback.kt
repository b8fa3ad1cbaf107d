package app.skin.animation

import app.component.attribute.AnimationItemAttribute
import c.i.a.c_2

/**
 * Carries the model and its attribute into the load callback; the attribute may be null.
 */
class SvgaLoadCallback(
    val svgaAnimation: SvgaAnimationModel,
    val attribute: AnimationItemAttribute?
) : c_2
