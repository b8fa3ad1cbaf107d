/*
 * Launches the account app's password verification screen and relays the verification result from
 * the account service to registered MessageCallback listeners. startVerifyPassword checks the
 * platform level and the activity, starts the verification activity, then binds the shared
 * service. The service later calls onAccountVerifyResult, which goes through notifyVerifyResult,
 * as do a disconnect and an unsupported platform. That method packs state, msg and fromContext
 * into a map and posts a VerifyPwdResultTask, so listeners are called on the main thread.
 */
package app.account.aidl2;

import android.app.Activity;
import android.content.Intent;

import account.client.AidlManager;
import account.client.MessageCallback;

import app.account.listener.AccountServiceCallback;
import app.exception.AppContext;
import app.login.system.MainThreadHandler;
import app.util.TextUtil;
import meltaza.util.AccountLog;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VerifyPwdAidlManager implements AccountServiceCallback {
    public static volatile VerifyPwdAidlManager instance;

    // 存放注册的监听
    public CopyOnWriteArrayList<MessageCallback> listeners = new CopyOnWriteArrayList<MessageCallback>();

    public static VerifyPwdAidlManager getInstance() {

        if (instance == null) {
            synchronized (VerifyPwdAidlManager.class) {
                if (instance == null) {
                    instance = new VerifyPwdAidlManager();
                }
            }
        }
        return instance;
    }

    public VerifyPwdAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    /**
     * An unsupported platform reports -4 to listeners. A null activity or a failed startActivity
     * only logs and returns, so listeners hear nothing and no bind happens. The service is bound
     * only after the activity has started.
     */
    public void startVerifyPassword(int verifyType, String packageName, Activity activity, CharSequence message) {
        AccountLog.debug("VerifyPwdAidlManager", "@@@@@ verifyType:" + verifyType + "activity: " + activity + " @@@@@");
        if (!isAidlSupported()) {
            notifyVerifyResult(-4, "帐户版本不支持", "帐户版本不支持");
            return;
        }

        if (activity == null) {
            AccountLog.error("VerifyPwdAidlManager", "@@@@@ verifyPasswordInfo error, password is null @@@@@");
            return;
        }

        Intent intent = new Intent();
        // verifyType 1 marks the request as coming from an invalid token; other values add no from
        // extra.
        if (verifyType == 1) {
            intent.putExtra("from", "tokeninvalid");
        }

        if ("com.android.packageinstaller".equals(packageName)) {
            intent.putExtra("pkgName", packageName);
            intent.addFlags(1073741824);
        }

        // The activity's toString() identifies the caller. onAccountVerifyResult passes the
        // fromContext it receives to listeners unchanged, so a listener can match it against its
        // own activity.
        intent.putExtra("fromcontext", activity.toString());
        intent.putExtra("verifytips", message);
        intent.setClassName("com.bbk.account", "com.bbk.account.activity.AccountVerifyActivity");

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AccountLog.errorWithThrowable("VerifyPwdAidlManager", "", e);
            return;
        }

        AidlManager manager = AidlManager.getInstance();
        AccountLog.debug(manager.tag, "bindService for normal");
        manager.intent = manager.buildIntent();
        manager.bindService(manager.intent);
    }

    @Override
    public void onServiceDisConnected() {
        if (listeners != null) {
            AccountLog.error("VerifyPwdAidlManager",
                    "@@@@@ onServiceDisconnected, onPasswordInfoVerifyListeners != null @@@@@");
            notifyVerifyResult(-2, "service_disconnected", "service_disconnected");
        }
    }

    /**
     * True exactly when AppContext.getSdkVersion() is 24 or higher. At 23 it is false, and
     * startVerifyPassword reports -4.
     */
    public boolean isAidlSupported() {
        boolean supportaidl = true;
        if (AppContext.getSdkVersion() >= 24) {
            supportaidl = true;
        } else {
            supportaidl = false;
        }

        AccountLog.debug("VerifyPwdAidlManager", "supportaidl " + supportaidl);

        return supportaidl;
    }

    /**
     * Null and duplicate listeners are ignored, and registering does not bind the service.
     */
    public void registeOnPasswordInfoVerifyListener(MessageCallback listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        AccountLog.debug("VerifyPwdAidlManager",
                TextUtil.newBuilder("@@@@@ registeOnPasswordInfoVerifyListener: ").append(listeners.size())
                        .append(" @@@@@")
                        .toString());
    }

    public void unRegistOnPasswordInfoVerifyListener(MessageCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
        AccountLog.debug("VerifyPwdAidlManager",
                TextUtil.newBuilder("@@@@@ unRegistOnPasswordInfoVerifyListener.size(): ").append(listeners.size())
                        .append(" @@@@@")
                        .toString());
        // Unbinds the shared service on every call, even if listeners remain.
        AidlManager.getInstance().unBindService();

    }

    @Override
    public void onAccountsChange(int state, String msg, String fromContext) {

    }

    @Override
    public void onAccountInfoResult(String appKey, String openid, String accountToken, boolean useOldToken) {

    }

    @Override
    public void onAccountVerifyResult(int state, String msg, String fromContext) {
        AccountLog.debug("VerifyPwdAidlManager",
                "@@@@@ onAccountVerifyResult\t" + state + "\t" + msg + "\t" + fromContext + " @@@@@");

        notifyVerifyResult(state, msg, fromContext);
    }

    /**
     * state and msg both go through String.valueOf, so state -2 becomes "-2" and a null msg
     * becomes the text "null". fromContext is stored as given, null included.
     */
    public final void notifyVerifyResult(int state, String msg, String fromContext) {

        AccountLog.debug("VerifyPwdAidlManager",
                TextUtil.newBuilder("@@@@@ callBack, size: ").append(listeners.size())
                        .append(" @@@@@")
                        .toString());
        HashMap map = new HashMap();
        map.put("stat", String.valueOf(state));
        map.put("msg", String.valueOf(msg));
        map.put("fromcontext", fromContext);

        MainThreadHandler.getMainHandler().post(new VerifyPwdResultTask(this, map));
        AccountLog.debug("VerifyPwdAidlManager", "@@@@@ callBack, finish @@@@@");
    }

    @Override
    public int getListenerCount() {
        return listeners.size();
    }
}
