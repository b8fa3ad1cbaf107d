/*
 * Runnable that, when run, shows the stored message as a text toast on the voice-setting activity,
 * passing 0 as the last argument to ToastUtils.showTextToast.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

import app.util3.ToastUtils;

public class ShowToastTask implements Runnable {
    public final VoiceSettingActivity activity;
    public final String message;

    public ShowToastTask(VoiceSettingActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.showTextToast(activity, message, 0);
    }
}
