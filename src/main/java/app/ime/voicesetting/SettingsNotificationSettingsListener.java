/*
 * Dialog button listener that reports the click to PluginAgent.onClick, then opens the
 * notification settings through ImeUtils using the settings activity's mContext field. The dialog
 * is not dismissed here.
 */
package app.ime.voicesetting;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.ai.ime.setting.activity.SettingsActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import app.calendar.lunar.ImeUtils;

public class SettingsNotificationSettingsListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public SettingsNotificationSettingsListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PluginAgent.onClick(this, dialogInterface, i);
        // mContext is read at click time rather than captured when the listener is built.
        Context context = activity.mContext;
        ImeUtils.openNotificationSettings(context);
    }
}
