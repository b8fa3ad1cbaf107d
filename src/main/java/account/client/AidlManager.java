package account.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.account.aidl.AccountCallBack;
import app.account.aidl.ConnectService;
import app.account.listener.AccountServiceCallback;
import app.ime.base.KeyboardApp;
import meltaza.util.AccountLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The binder connection to the account app (com.bbk.account): binds its ConnectService, registers
 * the callback stub, asks for what the intent names, and hands every callback to the listeners.
 */
public class AidlManager {
    public static volatile AidlManager instance;

    public final String tag = "MeltaZa-AidlManager";
    public Intent intent;
    public volatile boolean isBound;
    public volatile ConnectService aidlService;
    public final CopyOnWriteArrayList<AccountServiceCallback> listeners = new CopyOnWriteArrayList<>();
    public final CallbackStub callback = new CallbackStub(this);

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AccountLog.debug(tag, "onServiceConnected " + name);
            aidlService = ConnectService.ConnectServiceStub.asInterface(service);
            isBound = true;
            new RegisterTask(AidlManager.this).run();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AccountLog.debug(tag, "onServiceDisconnected " + name);
            isBound = false;
            aidlService = null;
            for (AccountServiceCallback listener : listeners) {
                listener.onServiceDisConnected();
            }
        }
    };

    public static AidlManager getInstance() {
        if (instance == null) {
            synchronized (AidlManager.class) {
                if (instance == null) {
                    instance = new AidlManager();
                }
            }
        }
        return instance;
    }

    public Context context() {
        return KeyboardApp.Companion.requireInstance().getApplicationContext();
    }

    public Intent buildIntent() {
        Intent intent = new Intent("com.bbk.account.aidl.ConnectService");
        intent.setPackage("com.bbk.account");
        intent.putExtra("pkgName", context().getPackageName());
        return intent;
    }

    /** Binds once; when already bound, the new request is registered at once. */
    public void bindService(Intent intent) {
        this.intent = intent;
        if (isBound && aidlService != null) {
            new RegisterTask(this).run();
            return;
        }
        boolean bound = false;
        try {
            bound = context().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            AccountLog.errorWithThrowable(tag, "bindService", e);
        }
        AccountLog.debug(tag, "bindService result " + bound);
    }

    /** Unbinds when no listener waits for anything any more. */
    public void unBindService() {
        for (AccountServiceCallback listener : listeners) {
            if (listener.getListenerCount() > 0) {
                return;
            }
        }
        if (isBound) {
            try {
                context().unbindService(connection);
            } catch (IllegalArgumentException e) {
                AccountLog.errorWithThrowable(tag, "unbindService", e);
            }
        }
        isBound = false;
        aidlService = null;
    }

    public void addListener(AccountServiceCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The callback the account app calls; AccountCallBackStub dispatches to manager.listeners. */
    public static class CallbackStub extends AccountCallBack.AccountCallBackStub {
        public final AidlManager manager;

        public CallbackStub(AidlManager manager) {
            this.manager = manager;
        }
    }
}
