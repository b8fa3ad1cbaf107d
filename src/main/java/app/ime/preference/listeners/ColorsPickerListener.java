package app.ime.preference.listeners;

import app.ime.colors.picker.ColorsPicker;

import com.vivo.ai.ime.setting.preference.ColorsPickerPreference;

/**
 * A picked colour goes through the preference's change listener, which stores its index.
 */
public class ColorsPickerListener implements ColorsPicker.Listener {
    public final ColorsPickerPreference preference;

    public ColorsPickerListener(ColorsPickerPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onColorSelected(int index) {
        ColorsPickerPreference.dispatchColorChange(preference, index);
    }
}
