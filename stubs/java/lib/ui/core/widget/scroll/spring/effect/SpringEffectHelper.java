/*
 * Stand-in for the vendor ROM's SpringEffectHelper: the spring-effect methods a ROM adds to the
 * scrolling widgets, found by reflection (absent on a plain platform, where nothing happens).
 */
package lib.ui.core.widget.scroll.spring.effect;

import android.content.Context;
import android.widget.OverScroller;

import java.lang.reflect.Method;

public class SpringEffectHelper {
    public static Method springEffectMethod;
    public static Method springEffectParamMethod;
    public static Method edgeEffectMethod;

    /** Turns the ROM's spring effect on for a scroller, when the ROM has one. */
    public static void setSpringEffect(Context context, OverScroller scroller) {
        if (springEffectMethod == null) {
            return;
        }
        try {
            springEffectMethod.invoke(scroller, context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
