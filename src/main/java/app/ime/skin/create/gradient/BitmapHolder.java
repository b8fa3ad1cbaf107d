package app.ime.skin.create.gradient;

import java.io.Serializable;

/**
 * The cropped image, as compressed bytes, handed from the crop step to the final skin step in an
 * intent extra.
 */
public class BitmapHolder implements Serializable {
    private byte[] bitmapByte;

    public byte[] getBitmapByte() {
        return bitmapByte;
    }

    public void setBitmapByte(byte[] bitmapByte) {
        this.bitmapByte = bitmapByte;
    }
}
