/*
 * Holds position, pressure and tool type read from a touch event, as built by
 * BaseStrokePen.toSample.
 */
package app.handwriting.pen;

public class PenSample {
    public float posX;
    public float posY;
    public float pressure;
    public int toolType;

    public PenSample(float posX, float posY, float pressure, int toolType) {
        this.posX = posX;
        this.posY = posY;
        this.pressure = pressure;
        this.toolType = toolType;
    }
}
