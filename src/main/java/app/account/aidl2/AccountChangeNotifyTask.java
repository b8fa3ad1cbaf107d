/*
 * Runs on the main thread to deliver one account-change map to every StringCallback registered in
 * AccountChangeAidlManager. The listener list is read when the task runs, not when it is posted,
 * so listeners added in between also receive it.
 */
package app.account.aidl2;

import account.client.StringCallback;

import app.exception.AppContext;
import meltaza.util.AccountLog;

import java.util.HashMap;

public class AccountChangeNotifyTask implements Runnable {

    public final AccountChangeAidlManager manager;

    public final HashMap extras;

    public AccountChangeNotifyTask(AccountChangeAidlManager instance, HashMap map) {
        manager = instance;
        extras = map;
    }

    public void run() {

        if (manager.listeners.size() > 0) {
            for (StringCallback listeners: manager.listeners) {

                // toJson is called once per listener, not once per task.
                listeners.onString(AppContext.toJson(extras).toString());

                AccountLog.info("AccountChangeAidlManager", "--------onAccountsChange callBack----------");
            }
        }
    }
}
