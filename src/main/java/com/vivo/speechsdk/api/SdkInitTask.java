/*
 * Runs the second half of SDK initialization on the executor thread that SpeechSdk.init submits it
 * to. It checks the Application context and the params, reporting an error code through
 * SpeechSdk.reportError on failure. Otherwise it configures logging, Connectivity and
 * SharedPrefsUtil, builds the module context, registers the modules and sets the storage flag. It
 * starts the tracker when network use is enabled, then marks the SDK inited and calls the
 * listener's onSuccess.
 */
package com.vivo.speechsdk.api;

import android.content.Context;

import com.vivo.speechsdk.log.Connectivity;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.log.SharedPrefsUtil;

public final class SdkInitTask implements Runnable {
    public final SpeechSdk.SdkParams params;

    public SdkInitTask(SpeechSdk.SdkParams params) {
        this.params = params;
    }

    @Override
    public final void run() {
        if (Logger.isDebug()) {
            Logger.v("SpeechSdk", "SpeechSdk init begin params | " + SpeechSdk.params.toString());
        }

        // Reads the Application stored by init; SpeechSdk.init sets it before submitting this
        // task.
        Context context = SpeechSdk.application.getApplicationContext();
        int code;
        if (context == null) {
            code = 20101;
            SpeechSdk.reportError(code);
        } else {
            // A non-zero value is treated as an error code and reported as is; SdkParams.vaid() as
            // written returns 0.
            code = SpeechSdk.params.vaid();
            if (code != 0) {
                SpeechSdk.reportError(code);
            } else {
                SpeechSdk.configureLog(this.params.getPkg(), this.params.getLogLevel(), this.params.isDebugEnable());
                Connectivity.getInstance().init(context);
                SharedPrefsUtil.getInstance().init(context);
                SpeechSdk.attachModules(SpeechSdk.buildModuleContext(context, this.params));
                SpeechSdk.updateStorageFlag(this.params.isDebugEnable());
                // Tracker modules are registered by attachModules above, so initTracker can find
                // the "Tracker" service only after that step.
                if (this.params.isNetEnable()) {
                    SpeechSdk.initTracker();
                }

                // INITED is set only after every step succeeded, so isInit stays false while this
                // task is still running.
                SpeechSdk.state = SpeechSdk.STATE_INITED;
                InitListener listener = SpeechSdk.listener;
                if (listener != null) {
                    // Called on the executor thread, not the thread that called init.
                    listener.onSuccess();
                }

                Logger.d("SpeechSdk", "init success");
            }
        }
    }
}
