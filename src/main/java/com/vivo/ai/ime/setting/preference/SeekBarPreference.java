/*
 * Builds one settings row that holds three sliders, for sound volume, vibration strength and
 * candidate font size, and makes this preference the change listener of each. onBindView finds the
 * views, loads each slider's start value from SettingsManager and sets the end labels.
 * onProgressChanged acts only during a touch drag: it snaps the font slider to seven steps and
 * passes the other changes on as they happen. onStopTrackingTouch then saves the sound and
 * vibration values. The tracking flag, set and cleared by the touch start and stop callbacks,
 * separates user drags from setProgress calls made in code.
 */
package com.vivo.ai.ime.setting.preference;

import android.content.Context;
import android.os.FtBuild;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;

import app.util.TextUtil;
import app.calendar.lunar.ImeUtils;
import app.ime.settings.SettingsManager;
import app.skin.bootstrap.SkinModuleImpl;
import app.ime.skin.SkinModuleLocator;
import app.util3.ImeLog;
import app.util3.NightModeUtils;
import app.util3.SettingUtils;
import app.util3.SystemUtils;
import app.util3.AppConfig;
import c.n.a.a.u.e.sound.SoundManager;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "SeekBarPreference";
    /**
     * Upper bound used by initSeekBar and the font setup; when scaled is true both this and
     * progress are multiplied by 40. Since scaled starts false, the sliders begin with a 0..100
     * range.
     */
    public int max = 100;
    public int progress;
    public boolean scaled = false;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; onProgressChanged ignores
     * every change made while it is false.
     */
    public boolean tracking = false;
    public TextView titleView;
    public LinearLayout fontContainer;
    public SeekBar fontSeekBar;

    public LinearLayout voiceContainer;
    public SeekBar voiceSeekBar;

    public LinearLayout vibrateParent;
    public LinearLayout vibrateContainer;
    public SeekBar vibrateSeekBar;
    public LinearLayout seekBgContainer;

    // 各字号档位对应的进度值
    public int[] sizeSteps = new int[]{0, 17, 34,
            51, 68, 84, 100};

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives a bar the shared range, start progress and listener, and tags it with this preference.
     * A null bar is skipped without error.
     */
    public final void initSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            seekBar.setMax(scaled ? max * 40 : max);
            seekBar.setProgress(scaled ? progress * 40 : progress);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setTag(this);

            // 通过反射开启 Vigour 样式
            if (FtBuild.getRomVersion() >= 11) {
                // setVigourStyle is not part of the standard SeekBar API, so it is looked up by
                // name; if it is missing or fails, the exception is logged and the bar keeps its
                // default look.
                try {
                    Method method = seekBar.getClass().getMethod("setVigourStyle",
                            new Class[]{boolean.class});
                    method.invoke(seekBar, true);
                } catch (Exception e) {
                    ImeLog.error(TAG, "onBindView", e);
                }
            }
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        //voice
        voiceContainer = (LinearLayout) view.findViewById(R.id.voice_seekbar);
        voiceSeekBar = (SeekBar) voiceContainer.findViewById(R.id.seek_bar);
        initSeekBar(voiceSeekBar);
        // The stored volume is set while the bar still has the 0..100 range from initSeekBar; the
        // following setMax(10) clamps any larger value down to 10.
        voiceSeekBar.setProgress(SettingsManager.getSoundScale());
        voiceSeekBar.setMax(10);

        //vibrate
        vibrateParent = view.findViewById(R.id.vibrate_parent);
        vibrateContainer = (LinearLayout) view.findViewById(R.id.vibrate_seekbar);
        vibrateSeekBar = (SeekBar) vibrateContainer.findViewById(R.id.seek_bar);
        initSeekBar(vibrateSeekBar);
        // Same order as the volume bar: the stored vibrateScale is applied first, then the range
        // shrinks to 0..10.
        vibrateSeekBar.setProgress(SettingsManager.getInt("vibrateScale"));
        vibrateSeekBar.setMax(10);


        //font
        fontContainer = (LinearLayout) view.findViewById(R.id.font_seekbar);
        fontSeekBar = (SeekBar) fontContainer.findViewById(R.id.seek_bar);
        // On ROM 12 and later the font bar gets the dot thumb drawable.
        if (SystemUtils.isRomVersionAtLeast12()) {
            fontSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.ic_seek_bar_dot_11));
        }
        seekBgContainer = (LinearLayout) view.findViewById(R.id.seek_bg);
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(seekBgContainer, View.VISIBLE);
        }
        // Repeats the initSeekBar setup inline but skips the reflective style call; the progress
        // set here is replaced by the stored font step a few lines below.
        if (fontSeekBar != null) {
            fontSeekBar.setMax(scaled ? max * 40 : max);
            fontSeekBar.setProgress(scaled ? progress * 40 : progress);
            fontSeekBar.setOnSeekBarChangeListener(this);
            fontSeekBar.setTag(this);
        }

        int dpValue = SettingsManager.getInt("candidateSize").intValue();
        // Maps the stored size to a step index, two units per step. For example, candidateSize =
        // defaultLimit + 4 gives index 2, and sizeSteps[2] = 34. The lookup needs a value from
        // defaultLimit to defaultLimit + 12 in steps of two to stay inside the seven entries.
        int process = (dpValue-SettingUtils.defaultLimit)/2;
        process = sizeSteps[process];
        TextUtil.logIntConcat("onBindView process = ",process,TAG);
        fontSeekBar.setProgress(process);
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(fontSeekBar, SeekBar.VISIBLE);
        }

        // 占位字体大小展示
        titleView = (TextView) view.findViewById(R.id.jovi_input_title);
        // The title shows sample text at the current candidate size in sp, so the user sees the
        // chosen size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsManager.getInt("candidateSize").intValue());
        //voice
        TextView starPre = (TextView) voiceContainer.findViewById(R.id.starPre);
        TextView endPre = (TextView) voiceContainer.findViewById(R.id.endPre);
        starPre.setText(R.string.size_small);
        endPre.setText(R.string.size_big);
        //vibrate
        TextView starPre1 = (TextView) vibrateContainer.findViewById(R.id.starPre);
        TextView endPre1 = (TextView) vibrateContainer.findViewById(R.id.endPre);
        starPre1.setText(R.string.small_size);
        endPre1.setText(R.string.big_size);
        //font
        // 设置刻度范围文案
        TextView leftTextView = (TextView) fontContainer.findViewById(R.id.starPre);
        TextView rghtTextView = (TextView) fontContainer.findViewById(R.id.endPre);
        // Both ends read "A": the left one is set at 12 sp and the right one at 18 sp, to mark the
        // small and large ends of the scale.
        leftTextView.setText("A");
        rghtTextView.setText("A");
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
        rghtTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
        // When vibration is turned off in AppConfig, the whole vibration row is hidden, although
        // its slider was still set up above.
        if(!AppConfig.vibrateEnabled){
            vibrateParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skipping changes outside a drag stops the setProgress calls in onBindView, and the snap
        // below, from writing settings or changing volume.
        if (!tracking) {
            return;
        }
        if (seekBar == fontSeekBar) {
            TextUtil.logIntConcat("progress = ",progress,TAG);
            // Counts how many thresholds the raw value has reached, which gives the nearest step.
            // For example, progress 50 passes 9, 26 and 43, so process = 3, which snaps to 51.
            // With an unscaled max of 100 the threshold 102 is never reached, so the index stays
            // within 0..6.
            int process = 0;
            process += progress < 9 ? 0 : 1;
            process += progress < 26 ? 0 : 1;
            process += progress < 43 ? 0 : 1;
            process += progress < 60 ? 0 : 1;
            process += progress < 77 ? 0 : 1;
            process += progress < 94 ? 0 : 1;
            process += progress < 102 ? 0 : 1;
            // Each snapped value counts back to its own step (for example 84 gives 5), so the
            // nested callback from this setProgress lands on the same index and value.
            seekBar.setProgress(sizeSteps[process]);

            // 同步字体
            int dpValue = process*2+SettingUtils.defaultLimit;
            ImeLog.debug(TAG,"dpValue = "+dpValue);
            // Font size is saved on every snapped step while dragging. Sound and vibration are
            // only saved when the drag ends.
            SettingsManager.setInt("candidateSize", dpValue);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dpValue);
        } else if (vibrateSeekBar == seekBar) {
            ((SkinModuleImpl) SkinModuleLocator.INSTANCE.get()).setKeyboardIndex(progress);
        } else if (voiceSeekBar == seekBar) {
            // The volume is only changed while the skin module reports getSkinDisabled() as false.
            if(!((SkinModuleImpl) SkinModuleLocator.INSTANCE.get()).getSkinDisabled()){
                SoundManager sound = (SoundManager)ImeUtils.getSoundService();
                sound.setVolumeAsync(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        TextUtil.logDebug("onStartTrackingTouch seekBar = ", seekBar, TAG);
        // Opens the window in which onProgressChanged acts.
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PluginAgent.onStopTrackingTouch(this, seekBar);
        // Clearing the flag first means the setProgress calls below do not re-enter the handling
        // in onProgressChanged.
        tracking = false;
        int progress = seekBar.getProgress();
        if (seekBar == voiceSeekBar) {
            // Only a nonzero level is saved as the last level, so releasing at 0 keeps the
            // previous soundScaleLast value.
            if (progress > 0) {
                SettingsManager.setInt("soundScaleLast", progress);
            }
            voiceSeekBar.setProgress(progress);
            SettingsManager.setSoundScale(progress);
            ((SkinModuleImpl) SkinModuleLocator.INSTANCE.get()).applyStyleIndex(progress);
        } else if (seekBar == vibrateSeekBar) {
            // Same rule for vibration: releasing at 0 leaves vibrateScaleLast unchanged.
            if (progress > 0) {
                SettingsManager.setInt("vibrateScaleLast", progress);
            }
            vibrateSeekBar.setProgress(progress);
            SettingsManager.setInt("vibrateScale", progress);
            ((SkinModuleImpl) SkinModuleLocator.INSTANCE.get()).setKeyboardMode(progress);
        }
    }


}
