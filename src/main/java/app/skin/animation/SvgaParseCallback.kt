package app.skin.animation

import app.util3.ImeLog
import c.i.a.A
import c.i.a.j_2

class SvgaParseCallback(private val animation: SvgaAnimationModel) : j_2.c_2 {
    /**
     * Parse failure is reported to the model's callback and logged.
     */
    override fun a() {
        animation.callback?.onUpdate("error ")
        ImeLog.error("SvgaAnimationModel", "error")
    }

    override fun a(svgaVideoEntity: A) {
        ImeLog.debug("SvgaAnimationModel", "onComplete")
        animation.svgaView?.let {
            it.setVideoItem(svgaVideoEntity)
        }
        // Runs after the video item is set; does nothing if the view is already gone.
        animation.svgaView?.a(0, true)
    }

}
