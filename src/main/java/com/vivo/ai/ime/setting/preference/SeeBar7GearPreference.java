/*
 * Shows a seek bar with seven thickness steps, 0 to 6, for the handwriting pen. onCreateView
 * inflates the layout, sets up the bar and loads the step stored under "handwritingThickness".
 * Every progress change is passed to the change listener; the class doesn't write the setting
 * itself. When tracking stops, the event goes to PluginAgent.
 */
package com.vivo.ai.ime.setting.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.TextUtil;
import app.ime.settings.SettingsManager;
import app.util3.NightModeUtils;
import app.util3.SystemUtils;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class SeeBar7GearPreference extends Preference implements
        SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "SeeBar7GearPreference";

    public SeekBar seekBar;
    public LinearLayout thicknessLayout;
    public LinearLayout seekBgLayout;

    public SeeBar7GearPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SeeBar7GearPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeeBar7GearPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeBar7GearPreference(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_seebar7gear_preference, parent, false);

        thicknessLayout = (LinearLayout) view.findViewById(R.id.pen_thinkness_seekbar);
        seekBar = thicknessLayout.findViewById(R.id.seek_bar);
        if (SystemUtils.isRomVersionAtLeast12()) {
            // Uses a different thumb drawable on ROM 12 and later.
            seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.ic_seek_bar_dot_11));
        }
        seekBgLayout = thicknessLayout.findViewById(R.id.seek_bg);
        TextView startPreText = thicknessLayout.findViewById(R.id.starPre);
        TextView endPreText = thicknessLayout.findViewById(R.id.endPre);
        startPreText.setText(R.string.thin);
        endPreText.setText(R.string.think);
        if (null != seekBar) {
            // A max of 6 gives seven positions. The out-of-range 10 is clamped to 6 and then
            // replaced by the stored value.
            seekBar.setMax(6);
            seekBar.setProgress(10);
            seekBar.setOnSeekBarChangeListener(this);
            // The tag lets code that holds only the SeekBar reach this preference.
            seekBar.setTag(this);
        }
        int range = SettingsManager.getInt("handwritingThickness");
        TextUtil.logIntConcat("onBindView range = ", range, TAG);
        // The listener is already attached, so if the stored step differs from 6, this call fires
        // onProgressChanged and the change listener during view creation.
        seekBar.setProgress(range);
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(seekBar, View.VISIBLE);
            NightModeUtils.setViewNightMode(seekBgLayout, View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user and programmatic changes alike, since fromUser is ignored. The result is
        // also ignored, so a rejected value still stays on the bar.
        callChangeListener(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PluginAgent.onStopTrackingTouch(this, seekBar);
    }
}
