/*
 * Callback base that registers and unregisters events with the shared SceneServiceClient, passing
 * itself as the receiver.
 */
package com.vivo.aisdk.scenesys.base;

import com.vivo.aisdk.scenesys.client.SceneServiceClient;

public abstract class SceneEventObserver implements IEventCallback {

    public void unregisterAllEvents() {
        SceneServiceClient.getInstance().unregisterAllEvents(this);
    }

    public int registerEvent(Event event) {
        if (event == null) {
            // A null event is rejected with 300 without contacting the client.
            return 300;
        }
        int ret = SceneServiceClient.getInstance().registerEvent(event.getEventId(), event.getDataJson(), this);
        // Pull-up is requested only after the plain registration returned 0, and its result then
        // replaces that code as the return value.
        if (event.isPullUp() && ret == 0) {
            ret = SceneServiceClient.getInstance().registerPullUp(event.getEventId());
        }
        return ret;
    }

    public void unregisterEvent(int eventId) {
        SceneServiceClient.getInstance().unregisterEvent(eventId, this);
    }

    @Deprecated
    public void unregisterEvent(Event event) {
        SceneServiceClient.getInstance().unregisterEvent(event.getEventId(), this);
    }
}
