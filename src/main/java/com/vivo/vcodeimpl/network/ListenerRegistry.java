/*
 * Adds a non-null listener to the shared connectivity receiver; returns false for null or for a
 * listener already present.
 */
package com.vivo.vcodeimpl.network;

public class ListenerRegistry {

    public static boolean register(NetworkChangeListener listener) {
        return listener != null
                && NetworkChangeListener.ConnectivityReceiver.instance
                .addListener(listener);
    }
}
