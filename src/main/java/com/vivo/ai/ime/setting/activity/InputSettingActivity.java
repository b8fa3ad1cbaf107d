package com.vivo.ai.ime.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.calendar.lunar.ImeUtils;
import app.ime.permission.PermissionManager;
import app.ime.settings.SettingsManager;
import app.ime.voicesetting.InputSettingSmsCancelListener;
import app.ime.voicesetting.InputSettingSmsListener;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.view.SmsSecureDialog;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Input settings: cloud input, association, spaces and capitals, emoji candidates, the SMS code
 * and the fuzzy pinyin switch (all_on), which opens its pairs when turned on. Each switch is
 * stored through SettingsManager.
 */
public class InputSettingActivity extends PreferenceActivityCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String[] KEYS = {"cloudInputSetting", "spaceSelectAssociationalWord", "enAssociate",
            "enInputAddSpace", "enAddCapital", "lockCapital", "showEmojiInCandidate", "showSmsCode", "all_on"};

    public CheckBoxPreference mShowSmsCode;
    public SmsSecureDialog smsSecureDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.input_setting);
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitle(R.string.input_settings);
        setTitleLeftButtonClickListener(v -> finish());

        for (String key : KEYS) {
            CheckBoxPreference preference = (CheckBoxPreference) findPreference(key);
            preference.setChecked(SettingsManager.getBoolean(key));
            preference.setOnPreferenceChangeListener(this);
        }
        mShowSmsCode = (CheckBoxPreference) findPreference("showSmsCode");
        findPreference("all_on").setOnPreferenceClickListener(this);
        smsSecureDialog = new SmsSecureDialog(this);
        smsSecureDialog.setClickListener(new InputSettingSmsListener(this));
        smsSecureDialog.setOnKeyClickListener(new InputSettingSmsCancelListener(this));
    }

    /**
     * Turning the SMS code on while the system's code protection hides codes from the keyboard
     * shows the protection dialog instead of storing it; the dialog puts the box back.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PluginAgent.onPreferenceChange(this, preference, newValue);
        boolean value = Boolean.TRUE.equals(newValue);
        if (preference == mShowSmsCode && value && ImeUtils.getVerifyCodeSwitchState(this)) {
            smsSecureDialog.showDialog();
            return true;
        }
        SettingsManager.setBoolean(preference.getKey(), value);
        // Turned on but still reading off, its permission is missing (cloud input: network, SMS
        // code: SMS): asked for, after which the box shows what is stored.
        if (value && !SettingsManager.getBoolean(preference.getKey())) {
            PermissionManager.Callback showStored = () -> ((CheckBoxPreference) preference).setChecked(SettingsManager.getBoolean(preference.getKey()));
            if (preference == mShowSmsCode) {
                PermissionManager.Holder.INSTANCE.showGroupE(this, showStored);
            } else {
                PermissionManager.Holder.INSTANCE.showGroupC(this, showStored);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PluginAgent.onPreferenceClick(this, preference);
        if (((CheckBoxPreference) preference).isChecked()) {
            startActivity(new Intent(this, FuzzySettingActivity.class));
        }
        return true;
    }
}
