/*
 * Registers and unregisters one call-state listener with TelephonyManager, and keeps the last
 * reported state in the static phoneState. States arrive only between a successful register and
 * the following unregister. The registered flag makes repeated register calls do nothing until
 * unregister resets it. Both methods quietly skip listening when the context returns no
 * TelephonyManager.
 */
package app.voice.present;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.util.TextUtil;
import app.util3.ImeLog;

public class VoicePhoneStateMonitor {
    /**
     * Starts at 0, which is TelephonyManager.CALL_STATE_IDLE, until the first callback arrives.
     */
    public static int phoneState;
    public String TAG = "VoicePhoneStateListener";
    public boolean registered = false;//电话状态监听是否注册
    /**
     * A single listener object is created per monitor, so unregister's LISTEN_NONE targets the
     * same object that register passed in.
     */
    public PhoneStateListener phoneStateListener = new VoicePhoneStateListener(this);//电话状态监听

    public void register(Context context) {
        if (!registered) {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr != null) {
                TextUtil.appendBoolAndLog(
                    TextUtil.newBuilder("isRegisterPhoneState ="),
                    registered,
                    this.TAG);
                phoneMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                // The flag is set only after a successful listen, so a missing TelephonyManager
                // leaves it false and a later register tries again.
                registered = true;
            }
        }
    }

    public void unregister(Context context) {
        ImeLog.debug(TAG, "unRegisterPhoneState ");
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneMgr != null) {
            phoneMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The flag is reset even when the manager is missing, so the next register always tries to
        // listen again.
        registered = false;
    }
}
