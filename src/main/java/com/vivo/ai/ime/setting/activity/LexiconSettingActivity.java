package com.vivo.ai.ime.setting.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.ime.permission.PermissionManager;
import app.ime.settings.SettingsManager;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Lexicon settings: contacts in the lexicon and in association, and the automatic hot-word
 * update. Each switch is stored through SettingsManager.
 */
public class LexiconSettingActivity extends PreferenceActivityCompat implements Preference.OnPreferenceChangeListener {

    private static final String[] KEYS = {"contactsLexiconSwitch", "contactsAssociateSwitch", "autoUpdateHotWordsSwitch"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.lexicon_setting);
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitle(R.string.lexicon_settings);
        setTitleLeftButtonClickListener(v -> finish());
        for (String key : KEYS) {
            CheckBoxPreference preference = (CheckBoxPreference) findPreference(key);
            preference.setChecked(SettingsManager.getBoolean(key));
            preference.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PluginAgent.onPreferenceChange(this, preference, newValue);
        SettingsManager.setBoolean(preference.getKey(), Boolean.TRUE.equals(newValue));
        // Turned on but still reading off, its permission is missing (contacts, or the network for
        // hot words): asked for, after which the box shows what is stored.
        if (Boolean.TRUE.equals(newValue) && !SettingsManager.getBoolean(preference.getKey())) {
            PermissionManager.Callback showStored = () -> ((CheckBoxPreference) preference).setChecked(SettingsManager.getBoolean(preference.getKey()));
            if (preference.getKey().startsWith("contacts")) {
                PermissionManager.Holder.INSTANCE.showGroupD(this, showStored);
            } else {
                PermissionManager.Holder.INSTANCE.showGroupC(this, showStored);
            }
            return false;
        }
        return true;
    }
}
