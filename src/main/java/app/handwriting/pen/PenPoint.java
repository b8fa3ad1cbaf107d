/*
 * Mutable point with position, stroke width and an alpha that starts at 255, passed between the
 * smoother and the pens.
 */
package app.handwriting.pen;

import app.util.TextUtil;

public class PenPoint {
    public float posX;
    public float posY;
    public float width;
    public int alpha = 255;

    public PenPoint(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public String toString() {
        return TextUtil.newBuilder("X = ").append(posX).append("; Y = ").append(posY).append("; W = ").append(width).toString();
    }

    public PenPoint() {
    }

    /**
     * Copies position and width only; alpha keeps its current value.
     */
    public void copyFrom(PenPoint source) {
        posX = source.posX;
        posY = source.posY;
        width = source.width;
    }

    public void set(float x, float y, float width) {
        posX = x;
        posY = y;
        this.width = width;
    }
}
