/*
 * Plain stand-in for the vendor's SDK client (lib.sdk.client), which is not published: it keeps the
 * context it is given and records that it was started; there is no vendor service to connect to.
 */
package lib.sdk.client.core.manager;

import android.content.Context;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private Context context;
    private boolean started;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        if (context == null) throw new IllegalStateException("SdkManager.start without a context");
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
