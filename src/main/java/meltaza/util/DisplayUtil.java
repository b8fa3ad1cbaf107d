/*
 * Computes the physical screen diagonal in inches from the real pixel size and the per-axis DPI;
 * the static context must be assigned before the first call.
 */
package meltaza.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
    public static Context context;

    public static double getDiagonalInches() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        try {
            wm.getDefaultDisplay().getRealSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If getRealSize threw, size stays 0×0 and the result is 0. For example, 1080×2400 px at
        // 400 dpi on both axes gives 2.7 and 6.0 inches, so the diagonal is √(7.29+36), about
        // 6.58.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = Math.pow(size.x / dm.xdpi, 2);
        double y = Math.pow(size.y / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }
}
