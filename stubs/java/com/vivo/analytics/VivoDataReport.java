package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.single.SingleEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor analytics SDK (its collector is not reachable here). It keeps what it is
 * given: delayed events wait until flush, immediate ones count as sent at once.
 */
public class VivoDataReport {
    private static final VivoDataReport INSTANCE = new VivoDataReport();
    public final List<SingleEvent> pending = new ArrayList<>();
    public final List<SingleEvent> sent = new ArrayList<>();
    public Context context;

    public static VivoDataReport getInstance() {
        return INSTANCE;
    }

    public synchronized void initBySDK(Context context, String appId, String sdkVersion) {
        this.context = context;
    }

    public void setIdentifiers(String appId, int identifiers) {
    }

    public void setOverseaIdentifiers(String appId, int identifiers) {
    }

    public synchronized void onSingleDelayEventBySDK(String appId, SingleEvent event) {
        pending.add(event);
    }

    public synchronized void onSingleImemediateEventBySDK(String appId, SingleEvent event) {
        sent.add(event);
    }

    public synchronized void flush(String appId) {
        sent.addAll(pending);
        pending.clear();
    }
}
