/*
 * Starts or reuses the account service binding with an intent that asks for the accountinforemote
 * service. It reacts to the account info the service reports by posting a GetOpenidResultTask to
 * the main thread. It keeps no listeners and ignores account-change, verify and disconnect events.
 */
package app.account.aidl2;

import android.os.Build;

import account.client.AccountInfoListener;
import account.client.AidlManager;
import account.client.RegisterTask;
import account.client.StartServiceTask;

import app.account.listener.AccountServiceCallback;
import app.login.system.MainThreadHandler;
import meltaza.util.AccountLog;

public class GetOpenidAidlManager implements AccountServiceCallback {
    public static volatile GetOpenidAidlManager instance;

    public GetOpenidAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    public static GetOpenidAidlManager getInstance() {

        if (instance == null) {
            synchronized (GetOpenidAidlManager.class) {
                if (instance == null) {
                    instance = new GetOpenidAidlManager();
                }
            }
        }
        return instance;
    }

    @Override
    public int getListenerCount() {
        // Constant 0, since this manager holds no listener list.
        return 0;
    }

    @Override
    public void onAccountInfoResult(String appKey, String openid, String accountToken,
                                    boolean useOldToken) {
        AccountLog.debug("GetOpenidAidl", "onAccountInfoResult");
        MainThreadHandler.getMainHandler()
                .post(new GetOpenidResultTask(this, appKey, openid, accountToken, useOldToken));
    }

    @Override
    public void onAccountsChange(int state, String msg, String fromContext) {

    }

    @Override
    public void onAccountVerifyResult(int state, String msg, String fromContext) {

    }

    @Override
    public void onServiceDisConnected() {

    }

    public void getAccountData(AccountInfoListener OnGetOpenidListener) {

        AccountLog.debug("GetOpenidAidl", "getAccountData start");

        AidlManager manager = AidlManager.getInstance();
        AccountLog.debug(manager.tag, "bindService for accountInfo start");
        // A fresh intent replaces the shared AidlManager intent on every call; the extra set below
        // is on the intent the bind call uses.
        manager.intent = manager.buildIntent();
        manager.intent.putExtra("aidlService", "accountinforemote");
        // When the service is already bound with a live service interface, no second bind is made,
        // and a RegisterTask runs after 100 ms instead.
        if (manager.isBound && manager.aidlService != null) {
            AccountLog.debug(manager.tag, "service is binded already, don't bind again");

            MainThreadHandler.getMainHandler().postDelayed(new RegisterTask(manager), 100);
        } else {
            manager.bindService(manager.intent);
        }

        // Below API level 26, a StartServiceTask is also posted 500 ms later, whichever branch ran
        // above.
        if (Build.VERSION.SDK_INT < 26) {
            MainThreadHandler.getMainHandler().postDelayed(new StartServiceTask(manager), 500);
        }
        AccountLog.debug(manager.tag, "bindService for accountInfo end");
        AccountLog.debug("GetOpenidAidl", "getAccountData end");
    }
}
