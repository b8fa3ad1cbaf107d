package com.vivo.ai.ime.setting.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.ime.settings.SettingsManager;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.preference.KeyboardModePreference;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * Keyboard settings: standard or raised keyboard, key sound, vibration and candidate size, and
 * the number row on the English keyboard. The rows store their own values through SettingsManager.
 */
@RouterAnno(host = "Setting", path = "KeyboardSettingActivity")
public class KeyboardSettingActivity extends PreferenceActivityCompat implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.keyboard_setting);
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitle(R.string.keyboard_settings);
        setTitleLeftButtonClickListener(v -> finish());

        // The raised keyboard cannot be used while the screen is split.
        ((KeyboardModePreference) findPreference("openBottomToolbar")).setRaiseNotSupported(isInMultiWindowMode());
        CheckBoxPreference numberRow = (CheckBoxPreference) findPreference("ENNumKBSwitch");
        numberRow.setChecked(SettingsManager.getBoolean("ENNumKBSwitch"));
        numberRow.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PluginAgent.onPreferenceChange(this, preference, newValue);
        SettingsManager.setBoolean(preference.getKey(), Boolean.TRUE.equals(newValue));
        return true;
    }
}
