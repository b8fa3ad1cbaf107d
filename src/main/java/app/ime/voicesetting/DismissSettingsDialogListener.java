/*
 * Dialog button listener that reports the click to PluginAgent.onClick with itself, the dialog and
 * the button index, then dismisses the dialog; the settings activity passed in is not kept.
 */
package app.ime.voicesetting;

import android.content.DialogInterface;

import com.vivo.ai.ime.setting.activity.SettingsActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class DismissSettingsDialogListener implements DialogInterface.OnClickListener {
    public DismissSettingsDialogListener(SettingsActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PluginAgent.onClick(this, dialogInterface, i);
        dialogInterface.dismiss();
    }
}
