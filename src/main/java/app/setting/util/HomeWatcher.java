/*
 * Watches the system's close-system-dialogs broadcast and tells listeners when its reason extra is
 * homekey or recentapps. The constructor builds the filter and receiver; register and unregister
 * attach and detach them on the stored context, and listeners are kept in a list that the receiver
 * walks on each matching broadcast.
 */
package app.setting.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

public class HomeWatcher {
    public Context context;
    public IntentFilter filter;
    public HomeReceiver receiver;
    public ArrayList<OnHomePressedListener> listeners = new ArrayList<OnHomePressedListener>();
    /**
     * Tracks whether the receiver is attached, so repeated register or unregister calls do nothing
     * instead of registering twice or unregistering a receiver that is not registered.
     */
    public boolean registered = false;

    class HomeReceiver extends BroadcastReceiver {
        public HomeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason extra are ignored; any reason other than these two
                // is logged but not dispatched.
                if (reason != null) {
                    Log.d("HomeWatcher", "action:" + action + ",reason:" + reason);
                    if (!listeners.isEmpty()) {
                        if (reason.equals("homekey")) {
                            // Listeners run in the order they were added, on the main thread where
                            // registerReceiver without a handler delivers broadcasts; a callback
                            // must not add or remove listeners, since the for-each walks the live
                            // list.
                            for (OnHomePressedListener listener : listeners) {
                                listener.onHomePressed();
                            }
                        } else if (reason.equals(
                                "recentapps")) {
                            for (OnHomePressedListener listener : listeners) {
                                listener.onRecentAppsPressed();
                            }
                        }
                    }
                }
            }
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    public HomeWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new HomeReceiver();
    }

    public void register() {
        if (receiver != null) {
            if (!registered) {
                registered = true;
                context.registerReceiver(receiver, filter);
            }
        }
    }

    public void unregister() {
        if (receiver != null) {
            if (registered) {
                registered = false;
                context.unregisterReceiver(receiver);
            }
        }
    }

    public void addOnHomePressedListener(OnHomePressedListener listener) {
        this.listeners.add(listener);
    }

    public void removeOnHomePressedListener(OnHomePressedListener listener) {
        this.listeners.remove(listener);
    }
}
