/*
 * Stand-in for the SVGA player's SVGAVideoEntity (SVGAPlayer-Android is served only from JitPack;
 * it is a vector-animation renderer and is not rebuilt): the parsed animation file, kept as its
 * bytes.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
