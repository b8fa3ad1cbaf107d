/*
 * Reports a frame's width, height and position as a PointF.
 */
package app.ime.skin.create.gradient;

import android.graphics.PointF;

public interface FrameProvider {
    float getFrameHeight();

    PointF getFramePosition();

    float getFrameWidth();

}
