/*
 * Plain holder for an image's original and compressed width and height, filled through the public
 * fields or the four-argument constructor.
 */
package com.vivo.aisdk.model;

public class CompressPicInfo {
    /**
     * 原始图片的宽度
     */
    public int oriW;
    /**
     * 原始图片的高度
     */
    public int oriH;
    /**
     * 压缩图片的宽度
     */
    public int compressW;
    /**
     * 压缩图片的高度
     */
    public int compressH;


    public CompressPicInfo() {
    }

    public CompressPicInfo(int oriW, int oriH, int compressW, int compressH) {
        this.oriW = oriW;
        this.oriH = oriH;
        this.compressW = compressW;
        this.compressH = compressH;
    }

    @Override
    public String toString() {
        // Prints both sizes as pairs: 4000 by 3000 shrunk to 1000 by 750 gives "[(4000, 3000),
        // (1000, 750)]".
        return new StringBuilder("[(").append(oriW).append(", ").append(oriH).append("), (")
                        .append(compressW).append(", ")
                        .append(compressH).
                        append(")]").
                        toString();
    }
}
