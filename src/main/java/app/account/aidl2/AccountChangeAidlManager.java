/*
 * Relays account-change events from the shared AidlManager service connection to registered
 * StringCallback listeners. The constructor registers the instance with AidlManager, so service
 * events arrive through the AccountServiceCallback methods. onAccountsChange and
 * onServiceDisConnected both funnel into notifyAccountsChange, which packs the values into a map
 * and posts an AccountChangeNotifyTask to the main thread, where each listener gets the map as
 * JSON. Registering a listener also binds the service, and unregistering unbinds it.
 */
package app.account.aidl2;

import account.client.AidlManager;
import account.client.StringCallback;

import app.account.listener.AccountServiceCallback;
import app.login.system.MainThreadHandler;
import meltaza.util.AccountLog;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountChangeAidlManager implements AccountServiceCallback {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    public static volatile AccountChangeAidlManager instance;

    // 存放注册的监听
    public CopyOnWriteArrayList<StringCallback> listeners = new CopyOnWriteArrayList<StringCallback>();

    public AccountChangeAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    /**
     * Double-checked locking: the second null test inside the class lock stops two racing threads
     * from each creating an instance, and with it a second AidlManager registration.
     */
    public static AccountChangeAidlManager getInstance() {

        if (instance == null) {
            synchronized (AccountChangeAidlManager.class) {
                if (instance == null) {
                    instance = new AccountChangeAidlManager();
                }
            }
        }
        return instance;
    }

    @Override
    public int getListenerCount() {
        return listeners.size();
    }

    @Override
    public void onAccountsChange(int state, String msg, String fromContext) {
        AccountLog.debug("AccountChangeAidlManager", "----- onAccountsChange stat : " + state + ", msg : " + msg + " -----");
        notifyAccountsChange(state, msg, fromContext);
    }

    @Override
    public void onAccountInfoResult(String appKey, String openid, String accountToken, boolean useOldToken) {

    }

    @Override
    public void onAccountVerifyResult(int state, String msg, String fromContext) {

    }

    @Override
    public void onServiceDisConnected() {
        AccountLog.debug("AccountChangeAidlManager", "----- onServiceDisConnected -----");
        // Listeners receive stat "-2", with both msg and fromcontext set to service_disconnected.
        notifyAccountsChange(-2, "service_disconnected", "service_disconnected");
    }

    /**
     * Binds the service on every call, even when the listener is null or already registered. The
     * listener is added only if it is non-null and not yet present.
     */
    public void registerOnAccountsChangeListeners(StringCallback OnAccountsChangeListener) {

        AidlManager manager = AidlManager.getInstance();
        AccountLog.debug(manager.tag, "bindService for normal");
        manager.intent = manager.buildIntent();
        manager.bindService(manager.intent);

        if (OnAccountsChangeListener != null) {
            if (!listeners.contains(OnAccountsChangeListener)) {
                listeners.add(OnAccountsChangeListener);
            }
        }
        AccountLog.info("AccountChangeAidlManager", "----- registerOnAccountsChangeListeners size ：" + listeners.size() + " -----");
    }

    public void unRegisterOnAccountsChangeListeners(StringCallback onAccountsChangeListener) {
        AccountLog.info("AccountChangeAidlManager", "----- unRegisterOnAccountsChangeListeners -----");

        if (onAccountsChangeListener != null) {
            listeners.remove(onAccountsChangeListener);
        }

        // Unbinds the shared AidlManager service on every call, whatever listeners remain.
        AidlManager.getInstance().unBindService();
    }

    public final void notifyAccountsChange(int stat, String msg, String fromContext) {

        // stat is stored as a string, so 0 becomes "0". The map goes to the task as is and is only
        // converted to JSON on the main thread.
        HashMap map = new HashMap();
        AccountLog.info("AccountChangeAidlManager", "----- onAccountsChange stat:" + stat + ", msg: " + msg + ", fromcontext: " + fromContext + " -----");
        map.put("stat", String.valueOf(stat));
        map.put("msg", msg);
        map.put("fromcontext", fromContext);

        AccountLog.info("AccountChangeAidlManager", "----- onAccountsChange mOnAccountsChangeListeners size: " + listeners.size() + " -----");

        MainThreadHandler.getMainHandler().post(new AccountChangeNotifyTask(this, map));
    }
}
