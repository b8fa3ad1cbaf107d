package com.vivo.speechsdk.module.api.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface IDnsFinder {

    /**
     * Resolves ahead of use, in the background.
     */
    void find(String hostname);

    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
