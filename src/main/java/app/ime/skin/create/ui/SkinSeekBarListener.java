/*
 * Drives the keyboard's font colour from a seek bar. Each progress change picks a gradient colour,
 * stores it as the selected colour, shows it as hex text and pushes it into the soft keyboard and
 * its font view. Touch start and stop pin and unpin the keyboard.
 */
package app.ime.skin.create.ui;

import android.widget.SeekBar;

import app.ime.skin.create.gradient.GradientColors;

import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class SkinSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SkinCreateFinalActivity activity;

    public SkinSeekBarListener(SkinCreateFinalActivity skinCreateFinalActivity) {
        this.activity = skinCreateFinalActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is scaled by the bar's max with float division, so 40 of 100 gives 0.4. A max
        // of 0 yields NaN or infinity, which interpolateColor turns into white or the last colour.
        SkinCreateFinalActivity.setSelectedColor(activity,
                GradientColors.interpolateColor(((float) progress) / ((float) SkinCreateFinalActivity.getColorSeekBar(
                        activity).getMax())));
        SkinCreateFinalActivity.setTextColor(activity,
                SkinCreateFinalActivity.toHexColor(activity, SkinCreateFinalActivity.getSelectedColor(activity)));
        SkinCreateFinalActivity.getSoftKeyboard(activity).setCurrentIndex(SkinCreateFinalActivity.getSelectedColor(activity));
        SkinCreateFinalActivity.getKeyboardFontView(activity).setSoftKeyboard(SkinCreateFinalActivity.getSoftKeyboard(activity));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        SkinCreateFinalActivity.getSoftKeyboard(activity).onPinnedChanged(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PluginAgent.onStopTrackingTouch(this, seekBar);
        SkinCreateFinalActivity.getSoftKeyboard(activity).onPinnedChanged(false);
    }
}
