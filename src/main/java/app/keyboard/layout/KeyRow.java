/*
 * Holds one row of soft keys with its vertical top and bottom. The list starts empty and callers
 * fill it and set the edges directly.
 */
package app.keyboard.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示一行的按键
 *
 */
public class KeyRow {

    public List<SoftKey> softKeys;

    public float top;

    public float bottom;

    public KeyRow() {
        this.softKeys = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "KeyRow{" +
            "mSoftKeys=" + this.softKeys +
            ", mTopF=" + this.top +
            ", mBottomF=" + this.bottom +
            '}';
    }
}
