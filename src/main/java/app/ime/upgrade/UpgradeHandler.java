/*
 * Handler bound to the looper given at construction that shows the preference's version flag view
 * when it receives message 1.
 */
package app.ime.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.util3.ImeLog;

import com.vivo.ai.ime.setting.upgrade.UpgradePreference;

public class UpgradeHandler extends Handler {
    public final UpgradePreference preference;

    public UpgradeHandler(UpgradePreference upgradePreference, Looper looper) {
        super(looper);
        preference = upgradePreference;
    }

    @Override
    public void handleMessage(Message msg) {
        ImeLog.debug("UpgradePreference", " handleMessage");
        // Every message is logged, but only what == 1 acts, and the call is skipped while
        // versionFlag is null.
        switch (msg.what) {
            case 1:
                if (preference.versionFlag != null) {
                    preference.versionFlag.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
