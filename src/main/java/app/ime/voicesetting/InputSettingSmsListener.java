package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.InputSettingActivity;
import com.vivo.ai.ime.setting.view.SmsSecureDialog;

/**
 * Ties the SMS protection dialog to the input settings screen, whose SMS code box the dialog puts
 * back on closing.
 */
public class InputSettingSmsListener implements SmsSecureDialog.ClickListener {
    public final InputSettingActivity activity;

    public InputSettingSmsListener(InputSettingActivity activity) {
        this.activity = activity;
    }
}
