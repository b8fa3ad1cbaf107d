/*
 * Validates an event's ids and map, then forwards the event to the binder service registered as
 * "vcode" through IEventTransfer.singleEvent. Bad arguments throw IllegalArgumentException before
 * any service lookup. The service is looked up again on every report, and when it is absent the
 * event is dropped after a log line. Remote failures are logged and are not rethrown.
 */
package vcode.event;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.vivo.vcodetransfer.EventTransferNative;
import com.vivo.vcodetransfer.IEventTransfer;

import java.util.Map;

import vivo.util.VLog;

/**
 * 后台事件通道
 */
public class EventTransfer {

    public EventTransfer(EventTransferParam pm) {
        // NOTHING
    }

    public final IEventTransfer getEventTransfer() {
        // checkService returns null instead of waiting when the service is not registered, so
        // reporting never blocks on a missing service.
        IBinder b = ServiceManager.checkService("vcode");
        if (b != null) {
            return EventTransferNative.asInterface(b);
        }
        VLog.e("VCode/EventTransfer", "vcodenot found, maybe crash or upgrading");
        return null;
    }

    public final void checkMap(Map map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null");
        }
        // An empty map is rejected just as a null map is.
        if (map.size() < 1) {
            throw new IllegalArgumentException("map length illegal");
        }
    }

    public final void checkIds(String moduleId, String eventId) {
        if (moduleId == null) {
            throw new IllegalArgumentException("moduleId is null");
        }
        if (eventId == null) {
            throw new IllegalArgumentException("eventId is null");
        }

        int moduleIdCont = moduleId.length();
        // Bounds are inclusive: moduleId must be 2 to 10 characters and eventId 2 to 64, so "a" or
        // an 11-character module id throws.
        if (moduleIdCont > 10 || moduleIdCont < 2) {
            throw new IllegalArgumentException("moduleId length illegal");
        }
        int eventIdCount = eventId.length();
        if (eventIdCount > 64 || eventIdCount < 2) {
            throw new IllegalArgumentException("eventId length illegal");
        }
    }

    public void reportEvent(String moduleId, String eventId, long ts, long duration, Map map) {
        checkIds(moduleId, eventId);

        // check map size
        checkMap(map);

        IEventTransfer transfer = getEventTransfer();
        if (transfer != null) {
            try {
                transfer.singleEvent(moduleId, eventId, ts, duration, map);
            } catch (RemoteException re) {
                VLog.e("VCode/EventTransfer", "", re);
            }
        }
    }

    public static class InstanceHolder {

        /**
         * Created with a null param, which the constructor ignores; the instance is built when
         * InstanceHolder is first loaded.
         */
        public static final EventTransfer instance = new EventTransfer(null);
    }

}
