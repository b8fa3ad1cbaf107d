/*
 * Lets the user turn individual fuzzy pinyin rules on or off, seven pairs of initials and five
 * pairs of finals, each as a checkbox. onCreate takes the map SettingsManager.fuzzySettings,
 * checks each box from its entry, registers this activity as change listener, and finally fills
 * preferenceKeys so each checkbox can be traced back to its settings key. onPreferenceChange then
 * needs no per-box branch: it looks the changed preference up in that map and writes the new state
 * with SettingsManager.setBoolean. Clicks are accepted but only forwarded to PluginAgent.
 */
package com.vivo.ai.ime.setting.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.ArrayMap;

import app.ime.settings.SettingsManager;
import app.ime.voicesetting.FuzzySettingBackListener;
import app.util3.ImeLog;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class FuzzySettingActivity extends PreferenceActivityCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    // Stored on/off state of each fuzzy rule, by key
    public ArrayMap<String, Boolean> fuzzyStates;

    // Settings key of each checkbox
    public ArrayMap<CheckBoxPreference, String> preferenceKeys = new ArrayMap<>();

    /**
     * The twelve checkbox fields are looked up in onCreate and cast to CheckBoxPreference, so the
     * XML must declare that type under each key.
     */
    public CheckBoxPreference fuzzyChCPreference;
    public CheckBoxPreference fuzzyShSPreference;
    public CheckBoxPreference fuzzyZhZPreference;
    public CheckBoxPreference fuzzyKGPreference;
    public CheckBoxPreference fuzzyFHPreference;
    public CheckBoxPreference fuzzyNLPreference;
    public CheckBoxPreference fuzzyRLPreference;
    public CheckBoxPreference fuzzyAngAnPreference;
    public CheckBoxPreference fuzzyEngEnPreference;
    public CheckBoxPreference fuzzyIngInPreference;
    public CheckBoxPreference fuzzyIangIanPreference;
    public CheckBoxPreference fuzzyUangUanPreference;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext();
        addPreferencesFromResource(R.xml.fuzzy_setting);

        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitle(getResources().getString(R.string.fuzzy_settings));
        setTitleLeftButtonClickListener(new FuzzySettingBackListener(this));

        // fuzzyStates holds the same map object as SettingsManager.fuzzySettings, not a copy, so
        // it reads whatever that map holds.
        fuzzyStates = SettingsManager.fuzzySettings;

        // Initials
        fuzzyChCPreference = (CheckBoxPreference) findPreference("ch_c");
        // Each get returns a Boolean that setChecked unboxes, so all twelve keys must be present
        // in the map; a missing key yields null and a NullPointerException here.
        fuzzyChCPreference.setChecked(fuzzyStates.get("ch_c"));
        fuzzyShSPreference = (CheckBoxPreference) findPreference("sh_s");
        fuzzyShSPreference.setChecked(fuzzyStates.get("sh_s"));
        fuzzyZhZPreference = (CheckBoxPreference) findPreference("zh_z");
        fuzzyZhZPreference.setChecked(fuzzyStates.get("zh_z"));
        fuzzyKGPreference = (CheckBoxPreference) findPreference("k_g");
        fuzzyKGPreference.setChecked(fuzzyStates.get("k_g"));
        fuzzyFHPreference = (CheckBoxPreference) findPreference("f_h");
        fuzzyFHPreference.setChecked(fuzzyStates.get("f_h"));
        fuzzyNLPreference = (CheckBoxPreference) findPreference("n_l");
        fuzzyNLPreference.setChecked(fuzzyStates.get("n_l"));
        fuzzyRLPreference = (CheckBoxPreference) findPreference("r_l");
        fuzzyRLPreference.setChecked(fuzzyStates.get("r_l"));

        fuzzyChCPreference.setOnPreferenceChangeListener(this);
        fuzzyShSPreference.setOnPreferenceChangeListener(this);
        fuzzyZhZPreference.setOnPreferenceChangeListener(this);
        fuzzyKGPreference.setOnPreferenceChangeListener(this);
        fuzzyFHPreference.setOnPreferenceChangeListener(this);
        fuzzyNLPreference.setOnPreferenceChangeListener(this);
        fuzzyRLPreference.setOnPreferenceChangeListener(this);

        // Finals
        fuzzyAngAnPreference = (CheckBoxPreference) findPreference("ang_an");
        fuzzyAngAnPreference.setChecked(fuzzyStates.get("ang_an"));
        fuzzyEngEnPreference = (CheckBoxPreference) findPreference("eng_en");
        fuzzyEngEnPreference.setChecked(fuzzyStates.get("eng_en"));
        fuzzyIngInPreference = (CheckBoxPreference) findPreference("ing_in");
        fuzzyIngInPreference.setChecked(fuzzyStates.get("ing_in"));
        fuzzyIangIanPreference = (CheckBoxPreference) findPreference("iang_ian");
        fuzzyIangIanPreference.setChecked(fuzzyStates.get("iang_ian"));
        fuzzyUangUanPreference = (CheckBoxPreference) findPreference("uang_uan");
        fuzzyUangUanPreference.setChecked(fuzzyStates.get("uang_uan"));

        fuzzyAngAnPreference.setOnPreferenceChangeListener(this);
        fuzzyEngEnPreference.setOnPreferenceChangeListener(this);
        fuzzyIngInPreference.setOnPreferenceChangeListener(this);
        fuzzyIangIanPreference.setOnPreferenceChangeListener(this);
        fuzzyUangUanPreference.setOnPreferenceChangeListener(this);

        // preferenceKeys maps each checkbox object back to the string used to find it, so the keys
        // here must match those passed to findPreference above.
        preferenceKeys.put(fuzzyChCPreference, "ch_c");
        preferenceKeys.put(fuzzyShSPreference, "sh_s");
        preferenceKeys.put(fuzzyZhZPreference, "zh_z");
        preferenceKeys.put(fuzzyKGPreference, "k_g");
        preferenceKeys.put(fuzzyFHPreference, "f_h");
        preferenceKeys.put(fuzzyNLPreference, "n_l");
        preferenceKeys.put(fuzzyRLPreference, "r_l");

        preferenceKeys.put(fuzzyAngAnPreference, "ang_an");
        preferenceKeys.put(fuzzyEngEnPreference, "eng_en");
        preferenceKeys.put(fuzzyIngInPreference, "ing_in");
        preferenceKeys.put(fuzzyIangIanPreference, "iang_ian");
        preferenceKeys.put(fuzzyUangUanPreference, "uang_uan");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PluginAgent.onPreferenceChange(this, preference,newValue);
        ImeLog.i("FuzzySettingActivity", "onPreferenceChange: preference= " + preference + ", newValue= "
                + newValue.toString());
        // Only the exact string "true" turns a rule on; anything else stores false.
        boolean value = newValue.toString().equals("true");
        // A preference missing from preferenceKeys is ignored, yet the change is still accepted by
        // returning true. For example, unticking the sh_s box finds key "sh_s" and stores false
        // under it.
        if (preferenceKeys.containsKey(preference)) {
            SettingsManager.setBoolean(preferenceKeys.get(preference), value);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PluginAgent.onPreferenceClick(this, preference);
        // Returning true marks the click as handled; no screen is opened from here.
        return true;
    }
}
