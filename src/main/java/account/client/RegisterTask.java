package account.client;

import android.os.RemoteException;

import meltaza.util.AccountLog;

/**
 * Registers the callback with the bound account service and sends it the pending request.
 */
public class RegisterTask implements Runnable {
    public final AidlManager manager;

    public RegisterTask(AidlManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        app.account.aidl.ConnectService service = manager.aidlService;
        if (service == null || manager.intent == null) {
            return;
        }
        String type = manager.intent.getStringExtra("aidlService");
        try {
            service.registerCallback(type == null ? "normal" : type,
                    manager.context().getPackageName(), manager.callback);
            service.connect(manager.intent);
        } catch (RemoteException e) {
            AccountLog.errorWithThrowable(manager.tag, "register callback", e);
        }
    }
}
