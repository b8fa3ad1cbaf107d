/*
 * Runs after each kill alarm: when canKillMyself allows it, it records the current time under
 * kill_time_tag, which canKillMyself later reads for its minimum gap, and then ends the app's
 * processes.
 */
package app.devicestate;

import android.content.Context;

import app.storage.KeyValueStore;

public class KillMyselfTask implements Runnable {
    private final Context context;

    public KillMyselfTask(KillMyselfReceiver receiver, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (KillMyselfManager.canKillMyself() && this.context != null) {
            // Stored before the kill because killMyselfProcess ends this process.
            KeyValueStore.INSTANCE.storage.store("kill_time_tag", System.currentTimeMillis());
            KillMyselfManager.killMyselfProcess(this.context);
        }
    }
}
