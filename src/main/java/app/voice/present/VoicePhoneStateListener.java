/*
 * Call-state listener that stores each new state in the static VoicePhoneStateMonitor.phoneState.
 * It then logs the state under the owning monitor's TAG.
 */
package app.voice.present;

import android.telephony.PhoneStateListener;

import app.util.TextUtil;

public class VoicePhoneStateListener extends PhoneStateListener {
    public final VoicePhoneStateMonitor monitor;

    public VoicePhoneStateListener(VoicePhoneStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The super call runs the platform's default handling before the state is stored.
        super.onCallStateChanged(state, incomingNumber);
        // The field is static, so the latest state from any listener instance overwrites it for
        // every reader.
        VoicePhoneStateMonitor.phoneState = state;
        TextUtil.logAppendInt(
            TextUtil.newBuilder("phoneState ="),
            VoicePhoneStateMonitor.phoneState,
            this.monitor.TAG);
    }
}
