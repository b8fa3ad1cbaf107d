/*
 * Key listener for SmsSecureDialog that, on the back key, puts the owning activity's show-SMS-code
 * switch back to the stored showSmsCode setting and then dismisses the dialog.
 */
package app.quicksetting.items;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.ime.settings.SettingsManager;
import app.ime.voicesetting.InputSettingSmsCancelListener;

import com.vivo.ai.ime.setting.view.SmsSecureDialog;

public class SmsSecureKeyListener implements DialogInterface.OnKeyListener {
        public final SmsSecureDialog dialog;

        public SmsSecureKeyListener(SmsSecureDialog smsSecureDialog) {
            dialog = smsSecureDialog;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Repeat count 0 skips the auto-repeats of a held back key.
                if (event.getRepeatCount() == 0) {
                    ((InputSettingSmsCancelListener) SmsSecureDialog.getKeyClickListener(this.dialog)).activity.mShowSmsCode.
                            setChecked(SettingsManager.getBoolean("showSmsCode"));
                    this.dialog.dismissDialog();
                }
            }
            // Returning true for every key, not only back, keeps all key events from reaching the
            // dialog's default handling.
            return true;
        }
    }
