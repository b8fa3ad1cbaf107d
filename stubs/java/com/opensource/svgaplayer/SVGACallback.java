/*
 * Stand-in for the SVGA player's SVGACallback (see SVGAVideoEntity): what the view tells about a
 * run of its animation.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
    }
}
