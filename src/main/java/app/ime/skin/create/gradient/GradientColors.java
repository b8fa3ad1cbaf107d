/*
 * Blends a progress value into an opaque colour along a gradient. The parallel sColors and
 * sPositions arrays default to nine stops, with positions rising from 0 to 1.
 */
package app.ime.skin.create.gradient;

import android.graphics.Color;

public class GradientColors {
    public static final int[] DEFAULT_COLORS = {
            Color.WHITE,
            -53200,
            -744352,
            Color.YELLOW,
            -10040064,
            -12219648,
            -16776978,
            -7262994,
            Color.BLACK,
    };

    public static final float[] DEFAULT_POSITIONS = {
            0.0f,
            0.1f,
            0.2f,
            0.3f,
            0.5f,
            0.65f,
            0.8f,
            0.9f,
            1.0f,
    };

    public static int[] sColors = DEFAULT_COLORS;
    public static float[] sPositions = DEFAULT_POSITIONS;

    public static int interpolateColor(float progress) {
        // Progress at or past 1 takes the last colour. NaN matches no stop below, so it falls
        // through to white.
        if (progress >= 1.0f) {
            return sColors[sColors.length - 1];
        }

        // The first stop at or above the progress closes the segment. Progress 0.4 first fits
        // under 0.5 at index 4, so stops 3 and 4 are blended with fraction (0.4 - 0.3) / 0.2 =
        // 0.5. Progress at or below 0 stops at index 0.
        for (int i = 0; i < sPositions.length; i++) {
            if (progress <= sPositions[i]) {
                if (i == 0) {
                    return sColors[0];
                }

                final int color1 = sColors[i - 1];
                final int color2 = sColors[i];
                final float position1 = sPositions[i - 1];
                final float position2 = sPositions[i];
                final float fraction = (progress - position1) / (position2 - position1);

                final int r1 = Color.red(color1);
                final int g1 = Color.green(color1);
                final int b1 = Color.blue(color1);

                final int r2 = Color.red(color2);
                final int g2 = Color.green(color2);
                final int b2 = Color.blue(color2);

                // Adding 0.5 before the cast rounds to the nearest value: a channel going from 255
                // to 0 at fraction 0.5 gives (int)(-127.5 + 0.5 + 255) = 128.
                final int r = (int) ((r2 - r1) * fraction + 0.5 + r1);
                final int g = (int) ((g2 - g1) * fraction + 0.5 + g1);
                final int b = (int) ((b2 - b1) * fraction + 0.5 + b1);

                return Color.argb(255, r, g, b);
            }
        }

        return Color.WHITE;
    }
}
