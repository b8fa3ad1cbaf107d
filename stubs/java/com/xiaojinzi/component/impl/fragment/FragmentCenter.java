/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.impl.fragment;

import java.util.HashSet;
import java.util.Set;

/** This program has no generated Fragment classes: the center only records the hosts. */
public class FragmentCenter {
    private static final FragmentCenter INSTANCE = new FragmentCenter();
    private final Set<String> hosts = new HashSet<>();

    public static FragmentCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        hosts.add(host);
    }

    public synchronized void unregister(String host) {
        hosts.remove(host);
    }
}
