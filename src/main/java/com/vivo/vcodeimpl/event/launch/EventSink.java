package com.vivo.vcodeimpl.event.launch;

import java.util.ArrayList;

/**
 * Takes the event ids the app set with TrackerConfig.setFirstLaunchEvent.
 */
public interface EventSink {

    void setEvents(ArrayList<String> events);
}
