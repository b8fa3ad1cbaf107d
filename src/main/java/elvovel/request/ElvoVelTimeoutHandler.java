/*
 * An Android Handler that calls release() on its controller for message what 1, the message
 * ElvoVelResponseHandler queues 100 seconds ahead.
 */
package elvovel.request;

import android.os.Handler;
import android.os.Message;

public class ElvoVelTimeoutHandler extends Handler {
    public final ElvoVelController manager;

    public ElvoVelTimeoutHandler(ElvoVelController elvoVelManager) {
        this.manager = elvoVelManager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {//超时
            manager.release();
        }
    }
}
