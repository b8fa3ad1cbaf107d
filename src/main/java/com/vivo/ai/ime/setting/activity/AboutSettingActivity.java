/*
 * Presents the about screen: a formatted version line, agreement and privacy links, an entry into
 * the core version screen and an experience-plan checkbox. onCreate inflates the layout and the
 * preference XML, looks up the views and preferences into fields, and registers this activity as
 * their listener, so text taps arrive in onClick, the core version entry in onPreferenceClick and
 * checkbox changes in onPreferenceChange. Every navigation starts its target with
 * FLAG_ACTIVITY_SINGLE_TOP, so a repeated tap while the target is on top does not stack another
 * copy. The checkbox field is exposed through a static accessor for the screen's listener classes.
 */
package com.vivo.ai.ime.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import app.cloud.service.DataClearService;
import app.calendar.lunar.ImeUtils;
import app.ime.permission.PermissionManager;
import module.api.DownloadModule;
import module.api.UploadModule;
import app.ime.settings.SettingsManager;
import app.ime.voicesetting.AboutBackClickListener;
import app.ime.voicesetting.AboutExperiencePlanTask;
import app.util3.AppConfig;
import app.util3.ImeLog;

import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo;
import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import kotlin.jvm.internal.Intrinsics;

public class AboutSettingActivity extends PreferenceActivityCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnClickListener {
    public TextView versionCodeText;

    public CheckBoxPreference experiencePlanPreference;
    public Preference coreVersionPreference;

    public Context context;

    public TextView agreementText;
    public TextView privacyPolicyText;

    // Accessor used by the listener classes of this screen
    public static CheckBoxPreference getExperiencePlanPreference(AboutSettingActivity activity) {
        return activity.experiencePlanPreference;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        int id = v.getId();
        if (id == R.id.agreementTv) {
            Intent it = new Intent(context, UserPolicyActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(it);
        } else if (id == R.id.privacyPolicyTv) {
            Intent it = new Intent(context, PrivacyPolicyActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(it);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        setContentView(R.layout.activity_copy_right);

        addPreferencesFromResource(R.xml.about_setting);

        // The title back button is shown only for the standalone app or when the inherited
        // settings flag is off, yet the back listener two lines down is set in every case.
        if (AppConfig.isStandaloneApp || !mIsJoviImeSetting) {
            showTitleLeftButton();
            setTitleLeftButtonIcon(2);
        }
        setTitle(getResources().getString(R.string.about_settings));
        setTitleLeftButtonClickListener(new AboutBackClickListener(this));

        versionCodeText = (TextView) findViewById(R.id.versionCodeTv);
        agreementText = findViewById(R.id.agreementTv);
        privacyPolicyText = findViewById(R.id.privacyPolicyTv);

        // The version text comes from a format string that takes the app version as its argument,
        // not from concatenation.
        String currentVersion = getString(R.string.jovi_input_version, new Object[]{ImeUtils.getAppVersion(false)});
        versionCodeText.setText(currentVersion);

        coreVersionPreference = findPreference("information");
        experiencePlanPreference = (CheckBoxPreference) findPreference("experiencePlan");
        // The checkbox is loaded from the stored value before the shield check, so it is set even
        // when it is removed just below.
        experiencePlanPreference.setChecked(SettingsManager.getBoolean("experiencePlan"));
        // Intrinsics.areEqual is null-safe equality: the checkbox is removed only when the shield
        // flag is exactly "1", and a null or any other value keeps it on screen.
        if (Intrinsics.areEqual((Object) FuncConfigInfo.Companion.getInfo().getShieldExperiencePlan(), (Object) "1")) {
            getPreferenceScreen().removePreference(experiencePlanPreference);
        }
        coreVersionPreference.setOnPreferenceClickListener(this);
        experiencePlanPreference.setOnPreferenceChangeListener(this);
        agreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PluginAgent.onPreferenceChange(this, preference,newValue);
        ImeLog.i("AboutSettingActivity",
                "onPreferenceChange: preference= " + preference + ", newValue= " + newValue.toString());
        // Only the exact string "true" counts as on; any other value, such as "TRUE", takes the
        // leaving branch.
        boolean value = newValue.toString().equals("true");
        if (preference == experiencePlanPreference) {
            // Turning the plan on writes nothing to the settings here; that is left to the task
            // handed to the permission prompt.
            if (value) {
                PermissionManager.Holder.INSTANCE.showGroupE(this, new AboutExperiencePlanTask(this));
            } else {
                SettingsManager.setBoolean("experiencePlan", false);
                experiencePlanPreference.setChecked(false);
                // Leaving the plan clears the memory data
                ((DataClearService) UploadModule.Companion.getProvider()).clearByType(DownloadModule.SyncSource.MEMORY.ordinal(), null);
            }
        }
        // Returning true lets the checkbox show the new value in both branches.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PluginAgent.onPreferenceClick(this, preference);
        if (preference == coreVersionPreference) {
            Intent intent = new Intent(context, CoreVersionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        return true;
    }
}
