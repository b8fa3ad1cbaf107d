package com.vivo.vcodeimpl.event;

/**
 * Told of every event id the tracker takes in (FirstLaunchTracker).
 */
public interface EventListener {

    void onEventTrigger(String eventId);
}
