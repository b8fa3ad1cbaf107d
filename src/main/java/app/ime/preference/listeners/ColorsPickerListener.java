package app.ime.preference.listeners;

import app.ime.colors.picker.ColorsPicker;

import com.vivo.ai.ime.setting.preference.ColorsPickerPreference;

/**
 * Holds the preference only; it overrides no listener method.
 */
public class ColorsPickerListener implements ColorsPicker.Listener {
    public final ColorsPickerPreference preference;

    public ColorsPickerListener(ColorsPickerPreference preference) {
        this.preference = preference;
    }
}
