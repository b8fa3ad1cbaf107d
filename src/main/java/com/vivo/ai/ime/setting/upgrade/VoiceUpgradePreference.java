/*
 * Shows the offline voice model's current version in a settings row, with a flag for a newer
 * version and a dimmed look when the row is disabled. onCreateView inflates the row and fills in
 * the version from VoiceOfflineServiceImpl. It attaches a click listener and reapplies the stored
 * enabled state. startUpgradeCheck asks VoiceService for a newer version, and the answer goes to
 * updateFlagVisibility. That method shows the flag only while the row is at full opacity, so the
 * enabled state set through setItemEnabled also controls the flag.
 */
package com.vivo.ai.ime.setting.upgrade;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.voice.present.VoiceOfflineServiceImpl;
import app.voice.service.VoiceService;

import com.vivo.ai.ime.setting.R;

public class VoiceUpgradePreference extends Preference {
    public ConstraintLayout layout;
    public ImageView versionFlag;
    public TextView versionName;
    public VoiceUpgradeClickListener clickListener;
    /**
     * Kept so that a value set before the view exists is still applied by onCreateView.
     */
    public boolean enabled;

    public VoiceUpgradePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceUpgradePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_voice_upgrade, parent, false);

        layout = view.findViewById(R.id.voice_upgrade_layout);
        versionFlag = (ImageView) view.findViewById(R.id.voice_update_version_flag);
        versionName = (TextView) view.findViewById(R.id.voice_update_version_name);
        versionName.setText(((VoiceOfflineServiceImpl) VoiceService.getService()).getCurrentVersionName());
        // The click handler attached here is built from this preference; clickListener, set
        // through setVoiceUpgradeOnClickListener, is a separate field.
        layout.setOnClickListener(new app.ime.upgrade.VoiceUpgradeClickListener(this));
        setItemEnabled(enabled);
        return view;
    }

    /**
     * Static accessors that read the layout and stored listener of a given preference.
     */
    public static ConstraintLayout getLayout(VoiceUpgradePreference preference) {
        return preference.layout;
    }

    public static VoiceUpgradeClickListener getClickListener(VoiceUpgradePreference preference) {
        return preference.clickListener;
    }

    public void setVoiceUpgradeOnClickListener(VoiceUpgradeClickListener listener) {
        clickListener = listener;
    }

    /** Asks the voice service for a newer model and shows the flag when there is one. */
    public void startUpgradeCheck(boolean manual) {
        // The manual argument is not passed on; the service reports its answer to
        // updateFlagVisibility.
        VoiceService.getService().checkNewVersion(getContext(), this::updateFlagVisibility);
    }

    public void refreshVersionName() {
        if (versionName != null) {
            versionName.setText(((VoiceOfflineServiceImpl) VoiceService.getService()).getCurrentVersionName());
        }
    }

    public void setItemEnabled(boolean enabled) {
        this.enabled = enabled;
        // Before onCreateView the layout is null, so only the field is updated here; disabled rows
        // are drawn at 60% opacity.
        if (layout != null) {
            if (enabled) {
                layout.setAlpha(1f);
            } else {
                layout.setAlpha(0.6f);
            }
        }
    }

    public void updateFlagVisibility(boolean hasNewVersion) {
        if (versionFlag != null) {
            // The alpha check ties the flag to the enabled state: a row drawn at 0.6 never shows
            // the flag. layout is set together with versionFlag in onCreateView.
            if (hasNewVersion && layout.getAlpha() == 1f) {
                versionFlag.setVisibility(View.VISIBLE);
            } else {
                versionFlag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Declares no methods; it serves as the type for clickListener.
     */
    public interface VoiceUpgradeClickListener {
    }

}
