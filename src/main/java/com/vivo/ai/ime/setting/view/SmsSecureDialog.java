/*
 * Builds and shows a non-cancelable AlertDialog from the sms_secure_dialog layout, and closes it
 * from the cancel button. showDialog must run before dismissDialog has anything to close. It
 * stores the dialog in a shared field, attaches a key listener built from this instance, picks a
 * light or dark border for the code-protection block, and on SDK 29 or later swaps in a second
 * content string. The cancel handler casts clickListener to InputSettingSmsListener. Through it,
 * the handler resets the owning activity's switch from the stored showSmsCode setting and
 * dismisses that activity's dialog.
 */
package com.vivo.ai.ime.setting.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ime.voicesetting.InputSettingSmsListener;
import app.ime.settings.SettingsManager;
import app.quicksetting.items.SmsSecureKeyListener;
import app.util3.NightModeUtils;
import app.util3.SystemUtils;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class SmsSecureDialog  extends LinearLayout {
    public Context context;
    public ClickListener clickListener;
    public SmsSecureDialog.KeyClickListener keyClickListener;
    /**
     * Replaced on each showDialog call and null until the first one, which is why dismissDialog
     * checks it.
     */
    public AlertDialog dialog;

    public SmsSecureDialog(Context context) {
        super(context);
        this.context= context;
    }

    // Accessors used by the dialog's listeners.
    public static KeyClickListener getKeyClickListener(SmsSecureDialog smsSecureDialog) {
        return smsSecureDialog.keyClickListener;
    }

    public static ClickListener getClickListener(SmsSecureDialog smsSecureDialog) {
        return smsSecureDialog.clickListener;
    }

    /**
     * Both interfaces declare no methods. The cancel handler casts clickListener to
     * InputSettingSmsListener, so setClickListener must receive one before the cancel button is
     * pressed.
     */
    public interface ClickListener{
    }

    public interface KeyClickListener{
    }

    public void setClickListener(ClickListener listener){
        this.clickListener = listener;
    }

    public void setOnKeyClickListener(SmsSecureDialog.KeyClickListener listener){
        this.keyClickListener = listener;
    }

    /**
     * Reports the tap to PluginAgent first. Then, only for the cancel button, it sets the
     * activity's switch back to the saved showSmsCode value and closes the dialog the activity
     * holds.
     */
    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PluginAgent.onClick(v);
            int id = v.getId();
            if (id == R.id.dialog_cancel) {
                ((InputSettingSmsListener) clickListener).activity.mShowSmsCode
                    .setChecked(SettingsManager.getBoolean("showSmsCode"));
                ((InputSettingSmsListener) clickListener).activity.smsSecureDialog.dismissDialog();
            }
            }
    }

    public void dismissDialog() {
        // Covers both a dialog that was never shown and one already dismissed, so repeated calls
        // do nothing.
        if (dialog != null && dialog.isShowing()) {
             dialog.dismiss();
         }
     }

    public void showDialog(){
         AlertDialog dialogBuilder = new AlertDialog.Builder(context)
                 .create();
        dialog = dialogBuilder;
        View view = LayoutInflater.from(context).inflate(R.layout.sms_secure_dialog, null);
        dialogBuilder.setView(view);
        // Back presses and outside taps will not dismiss it, so closing goes through the cancel
        // button or the key listener set below.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();

        dialogBuilder.setOnKeyListener(new SmsSecureKeyListener(this));

        TextView btn = view.findViewById(R.id.dialog_cancel);
        TextView content = view.findViewById(R.id.popup_content);
        RelativeLayout layoutCode = view.findViewById(R.id.layout_sms_code_protect);
        if (NightModeUtils.isNightMode()){
            layoutCode.setBackground(context.getDrawable(R.drawable.bg_sms_border_dark));
        }else{
            layoutCode.setBackground(context.getDrawable(R.drawable.bg_sms_border));
        }
        btn.setOnClickListener(new CancelClickListener());
        // On SDK 29 or later the content is replaced with the second string; earlier versions keep
        // the text from the layout.
        if (SystemUtils.getSdkVersion() >= 29) {
            String contentStr = context.getResources().getString(R.string.dialog_sms_secure_content2);
            content.setText(contentStr);
        }
    }
}
