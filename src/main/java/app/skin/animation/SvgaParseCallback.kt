/*
 * Receives the SVGA parse result for an SvgaAnimationModel. An error goes to the model's callback
 * and to the log; a success loads the video into its view and plays it from frame 0.
 */
package app.skin.animation

import app.util3.ImeLog
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SvgaParseCallback(private val animation: SvgaAnimationModel) : SVGAParser.ParseCompletion {
    override fun onError() {
        animation.callback?.onUpdate("error ")
        ImeLog.error("SvgaAnimationModel", "error")
    }

    override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
        ImeLog.debug("SvgaAnimationModel", "onComplete")
        animation.svgaView?.let {
            it.setVideoItem(svgaVideoEntity)
        }
        // Passing true starts playback at the first frame; if svgaView is null, nothing happens.
        animation.svgaView?.stepToFrame(0, true)
    }

}
