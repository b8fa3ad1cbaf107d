/*
 * Permission callback that holds a voice-setting activity, a context and a bundle. Once access is
 * granted, it passes the bundle to handleDownloadTypeFor, but only if the activity is alive, voice
 * is supported and the stored context reports a network connection.
 */
package app.ime.voicesetting;

import android.content.Context;
import android.os.Bundle;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

import app.ime.permission.PermissionManager;
import app.network.NetworkUtils;

public class VoiceSettingResumeTask implements PermissionManager.Callback {
    public final VoiceSettingActivity activity;
    public final Context context;
    public final Bundle bundle;

    public VoiceSettingResumeTask(VoiceSettingActivity activity, Context context, Bundle bundle) {
        this.activity = activity;
        this.context = context;
        this.bundle = bundle;
    }

    @Override
    public void onGranted() {
        if (activity.isFinishing()) return;
        if (activity.isDestroyed()) return;
        if (!VoiceSettingActivity.checkVoiceSupported(activity)) return;
        // Connectivity is checked with the stored context, not the activity; without a connection
        // the method returns and this bundle is not handled.
        if (!NetworkUtils.isConnected(context)) return;
        VoiceSettingActivity.handleDownloadTypeFor(activity, bundle);
    }
}
