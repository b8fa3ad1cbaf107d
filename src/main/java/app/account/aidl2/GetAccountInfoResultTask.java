/*
 * Runs on the main thread and hands one result string to every TextCallback registered in
 * GetAccountInfoAidlManager at run time; with none registered it does nothing.
 */
package app.account.aidl2;

import account.client.TextCallback;

public class GetAccountInfoResultTask implements Runnable {

    public final GetAccountInfoAidlManager manager;

    public final String value;

    public GetAccountInfoResultTask(GetAccountInfoAidlManager instance, String text) {
        manager = instance;
        value = text;
    }

    public void run() {

        for (TextCallback textCallback: manager.listeners) {

            textCallback.onText(value);
        }
    }
}
