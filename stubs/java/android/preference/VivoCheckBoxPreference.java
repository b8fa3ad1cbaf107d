/*
 * Stand-in for the vendor ROM's VivoCheckBoxPreference (the ROM SDK has no artifact): the
 * platform check box preference, which the ROM only restyles.
 */
package android.preference;

import android.content.Context;
import android.util.AttributeSet;

public class VivoCheckBoxPreference extends CheckBoxPreference {
    public VivoCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
