/*
 * Edits the handwriting settings: hand-raise recognition time, recognition mode, two switches,
 * stroke effect, stroke color and stroke thickness, with a stroke preview. onCreate loads the
 * preference XML, restores each summary and selection from SettingsManager and registers this
 * activity as the single change listener. onPreferenceChange dispatches on the preference key,
 * writes the new value to SettingsManager, and for effect and color also updates the preview at
 * once. Thickness changes go through messageHandler with a 100 ms delay, and the handler reaches
 * the preview through a weak reference to this activity; onDestroy cancels the preview and drops
 * pending messages.
 */
package com.vivo.ai.ime.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.VivoCheckBoxPreference;

import app.ime.settings.SettingsManager;
import app.ime.voicesetting.HandwritingSettingsBackListener;
import app.util3.AppConfig;
import app.util3.ImeLog;
import app.util3.SystemUtils;
import app.util.TextUtil;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.preference.ColorsPickerPreference;
import com.vivo.ai.ime.setting.preference.HandwritingPreviewPreference;
import com.vivo.ai.ime.setting.preference.SeeBar7GearPreference;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.lang.ref.WeakReference;

public class HandwritingSettingsActivity extends PreferenceActivityCompat implements Preference.OnPreferenceChangeListener {

    /**
     * Its divider is hidden only when SystemUtils.isRomVersionAtLeast12 returns true.
     */
    public PreferenceCategory effectCategory;


    public ListPreference recognitionTimePreference;

    public ListPreference recognitionModePreference;

    public VivoCheckBoxPreference zhuyinSwitchPreference;

    public VivoCheckBoxPreference keyboardSwitchPreference;

    public ListPreference effectPreference;

    public ColorsPickerPreference colorPreference;

    public SeeBar7GearPreference thicknessPreference;

    public HandwritingPreviewPreference previewPreference;

    /**
     * Message code shared by the removeMessages and sendMessageDelayed calls for thickness, so a
     * new change can discard the previous one still queued.
     */
    public int thicknessMessageWhat = 1000;

    /**
     * Created while the activity is constructed, so the handler binds to the looper of that
     * thread; it holds the activity only weakly.
     */
    public Handler messageHandler = new WeakActivityHandler(this, null);

    // Accessor used by the message handler
    public static HandwritingPreviewPreference getPreviewPreference(HandwritingSettingsActivity activity) {
        return activity.previewPreference;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.handwriting_setting);

        if (AppConfig.isStandaloneApp || !mIsJoviImeSetting) {
            showTitleLeftButton();
            setTitleLeftButtonIcon(2);
        }
        setTitle(getResources().getString(R.string.handwriting_setting));
        setTitleLeftButtonClickListener(new HandwritingSettingsBackListener(this));
        effectCategory = (PreferenceCategory) findPreference("handwritingEffectCategory");
        if (SystemUtils.isRomVersionAtLeast12()) {
            setDividerShow(effectCategory, false);
        }

        recognitionTimePreference =
                (ListPreference) findPreference("handRaisingRecognitionTime");
        recognitionModePreference =
                (ListPreference) findPreference("handwritingRecognitionMode");
        zhuyinSwitchPreference = (VivoCheckBoxPreference) findPreference("preferredZhuyinSwitch");
        zhuyinSwitchPreference.setChecked(SettingsManager.getBoolean("preferredZhuyinSwitch"));
        keyboardSwitchPreference = (VivoCheckBoxPreference) findPreference("handwritingKeyboardSwitch");
        keyboardSwitchPreference.setChecked(SettingsManager.getBoolean("handwritingKeyboardSwitch"));
        effectPreference = (ListPreference) findPreference("handwritingEffect");
        colorPreference = (ColorsPickerPreference) findPreference("handwritingColor");
        thicknessPreference = (SeeBar7GearPreference) findPreference("handwritingThickness");

        previewPreference = (HandwritingPreviewPreference)
                findPreference("handwritingPreviewPreference");

        recognitionTimePreference.setOnPreferenceChangeListener(this);
        recognitionModePreference.setOnPreferenceChangeListener(this);
        zhuyinSwitchPreference.setOnPreferenceChangeListener(this);
        keyboardSwitchPreference.setOnPreferenceChangeListener(this);
        effectPreference.setOnPreferenceChangeListener(this);
        colorPreference.setOnPreferenceChangeListener(this);
        thicknessPreference.setOnPreferenceChangeListener(this);

        // The stored int is turned back into its string form and looked up among the list's entry
        // values, and the matching entry text becomes the summary. For instance, if the values
        // were "300" and "500" and 500 were stored, idx would become 1. When nothing matches,
        // findIndexOfValue gives -1 and the summary and selection stay as the XML set them.
        int idx = SettingsManager.getInt("handRaisingRecognitionTime");
        CharSequence arr[] = recognitionTimePreference.getEntries();
        idx = recognitionTimePreference.findIndexOfValue(String.valueOf(idx));
        if (idx >= 0) {
            recognitionTimePreference.setSummary(arr[idx]);
            recognitionTimePreference.setValueIndex(idx);
        }

        // Same lookup for the recognition mode; setValueIndex at the end sets the value to the
        // entry value at idx.
        idx = SettingsManager.getInt("handwritingRecognitionMode");
        arr = recognitionModePreference.getEntries();
        idx = recognitionModePreference.findIndexOfValue(String.valueOf(idx));
        if (idx >= 0) {
            recognitionModePreference.setSummary(arr[idx]);
            recognitionModePreference.setValue(arr[idx].toString());
            recognitionModePreference.setValueIndex(idx);
        }

        // The stored boolean picks index 1 and the peak summary when true, index 0 and the normal
        // summary when false.
        boolean isEffectPenPeak = SettingsManager.getBoolean("handwritingEffect");
        TextUtil.logBool("isEffectPenPeak: ", isEffectPenPeak, "HandwritingSettingsActivity");
        effectPreference.setSummary(isEffectPenPeak ? R.string.effect_pen_peak : R.string.effect_normal);
        effectPreference.setValueIndex(isEffectPenPeak ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        // The preview is cancelled and every pending message removed before super.onDestroy, so a
        // delayed thickness update cannot reach the preview after the screen is gone.
        previewPreference.cancelPreview();
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PluginAgent.onPreferenceChange(this,preference,newValue);
        switch (preference.getKey()) {
            case "handRaisingRecognitionTime":
                // For a list preference newValue is the chosen entry value as a String, and it
                // must parse as an int. Because it came from this list's own values,
                // findIndexOfValue finds it and the entries index is in range.
                String value = (String) newValue;
                SettingsManager.setInt("handRaisingRecognitionTime",
                        Integer.parseInt(value));
                ListPreference listPreference = (ListPreference) preference;

                int idx = listPreference.findIndexOfValue(value);
                CharSequence summary = listPreference.getEntries()[idx];
                preference.setSummary(summary);
                break;
            case "handwritingRecognitionMode":
                String value1 = (String) newValue;
                SettingsManager.setInt("handwritingRecognitionMode",
                        Integer.parseInt(value1));
                ListPreference listPreference1= (ListPreference) preference;

                int idx1 = listPreference1.findIndexOfValue(value1);
                CharSequence summary1 = listPreference1.getEntries()[idx1];
                preference.setSummary(summary1);
                break;
            case "preferredZhuyinSwitch":
                // Case is ignored, so both "true" and "TRUE" switch it on.
                SettingsManager.setBoolean("preferredZhuyinSwitch", newValue.toString().equalsIgnoreCase("true"));
                break;
            case "handwritingKeyboardSwitch":
                SettingsManager.setBoolean("handwritingKeyboardSwitch", newValue.toString().equalsIgnoreCase("true"));
                break;
            case "handwritingEffect":
                // Only the value "1" selects the peak effect; any other value, or null, stores
                // false and the normal effect.
                boolean peek = "1".equals(newValue);
                SettingsManager.setBoolean("handwritingEffect", peek);
                preference.setSummary(peek ? R.string.effect_pen_peak : R.string.effect_normal);
                previewPreference.setEffect(peek);
                break;
            case "handwritingColor":
                // The cast unboxes the new value, so the color picker must deliver an Integer.
                int color = (int) newValue;
                SettingsManager.setInt("handwritingColor", color);
                previewPreference.setColor(color);
                break;
            case "handwritingThickness":
                int thickness = (int) newValue;
                SettingsManager.setInt("handwritingThickness", thickness);
                // Debounce preview updates while the slider moves
                messageHandler.removeMessages(thicknessMessageWhat);
                Message message = new Message();
                message.arg1 = thickness;
                message.what = thicknessMessageWhat;
                // For example, steps to 3, 4 and 5 arriving within 100 ms of each other store all
                // three settings but leave one queued message, and only 5 reaches setThickness.
                messageHandler.sendMessageDelayed(message, 100);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Static so it holds no hidden reference to the activity; if the activity has been collected,
     * get returns null and the message is dropped.
     */
    private static class WeakActivityHandler extends Handler {
        public WeakReference<HandwritingSettingsActivity> activityRef;
        public WeakActivityHandler(HandwritingSettingsActivity activity, HandwritingSettingsBackListener listener) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HandwritingSettingsActivity activity = activityRef.get();
            if (activity != null) {
                int value = msg.arg1;
                ImeLog.d("HandwritingSettingsActivity", "value = " + value);
                getPreviewPreference(activity).setThickness(value);
            }
        }
    }
}
