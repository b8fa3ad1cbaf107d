/*
 * Applies a brightness slider to the skin image. Each change snaps the bar to a multiple of ten,
 * shows it as a percentage and replaces the foreground image with the source bitmap dimmed by
 * progress over 100.
 */
package app.ime.skin.create.ui;

import android.widget.SeekBar;

import app.calendar.lunar.ImeUtils;

import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class SnapProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final SkinCreateFinalActivity activity;

    public SnapProgressListener(SkinCreateFinalActivity skinCreateFinalActivity) {
        this.activity = skinCreateFinalActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snap the progress to steps of ten; values above 100 are left as they are.
        int snapped = progress;
        // Below 55 each band is closed at its bottom, and from 55 up at its top. So 45 and 54 give
        // 50, 65 gives 60, 66 gives 70, and negative values give 0.
        if (progress < 5) {
            snapped = 0;
        } else if (progress < 15 && progress >= 5) {
            snapped = 10;
        } else if (progress < 25 && progress >= 15) {
            snapped = 20;
        } else if (progress < 35 && progress >= 25) {
            snapped = 30;
        } else if (progress < 45 && progress >= 35) {
            snapped = 40;
        } else if (progress < 55 && progress >= 45) {
            snapped = 50;
        } else if (progress <= 65 && progress >= 55) {
            snapped = 60;
        } else if (progress <= 75 && progress > 65) {
            snapped = 70;
        } else if (progress <= 85 && progress > 75) {
            snapped = 80;
        } else if (progress <= 95 && progress > 85) {
            snapped = 90;
        } else if (progress <= 100 && progress > 95) {
            snapped = 100;
        }
        // Each snapped value maps to itself, so if setProgress reports its change back through
        // this listener, the second pass sets the same value and stops.
        SkinCreateFinalActivity.getBrightnessSeekBar(activity).setProgress(snapped);
        SkinCreateFinalActivity.getProgressText(activity).setText(snapped + "%");
        // Brightness is read back from the bar after snapping, so progress 47 dims with factor
        // 0.5.
        SkinCreateFinalActivity.getForegroundView(activity).setImageBitmap(
                ImeUtils.dimBitmap(SkinCreateFinalActivity.getSourceBitmap(activity),
                        ((float) SkinCreateFinalActivity.getBrightnessSeekBar(activity).getProgress()) / 100.0f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        PluginAgent.onStopTrackingTouch(this, sb);
    }
}
