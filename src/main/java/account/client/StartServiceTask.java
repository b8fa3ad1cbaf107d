package account.client;

import meltaza.util.AccountLog;

/**
 * Before Android O the account service is also started, so that it outlives the binding.
 */
public class StartServiceTask implements Runnable {
    public final AidlManager manager;

    public StartServiceTask(AidlManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.context().startService(manager.intent);
        } catch (RuntimeException e) {
            AccountLog.errorWithThrowable(manager.tag, "startService", e);
        }
    }
}
