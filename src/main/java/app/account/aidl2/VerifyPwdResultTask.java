/*
 * Runs on the main thread to deliver one verification-result map, converted to JSON, to each
 * MessageCallback registered in VerifyPwdAidlManager when the task runs. An empty list means no
 * calls, and the log line is written once per listener.
 */
package app.account.aidl2;

import account.client.MessageCallback;

import app.exception.AppContext;
import meltaza.util.AccountLog;

import java.util.HashMap;

public class VerifyPwdResultTask implements Runnable {

    public final VerifyPwdAidlManager manager;

    public final HashMap map;

    public VerifyPwdResultTask(VerifyPwdAidlManager instance, HashMap map) {
        manager = instance;
        this.map = map;
    }

    public void run() {

        if (manager.listeners.size() > 0) {
            for (MessageCallback listener: manager.listeners) {

                listener.onMessage(AppContext.toJson(map).toString());
                AccountLog.info("VerifyPwdAidlManager", "--------onAccountsChange----------");
            }
        }
    }
}
