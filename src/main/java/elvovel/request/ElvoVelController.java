/*
 * Manages the shared WebSocketPortal connection used for cloud word requests. The first
 * requestWords call starts the portal and, if the inherited secondary slot is empty, registers a
 * WebSocketListener wrapping an ElvoVelSocketListener with the hub's frame factory. Later calls
 * only reconnect. release disconnects the portal, and andFrameHandler hands frame maps to
 * PluginAgent.
 */
package elvovel.request;

import android.os.Handler;

import app.http.socket.SharedRequestHolder;
import app.http.socket.WebSocketPortal;
import app.net.weakref.ByteChunkListener;
import app.websocket.WebSocketHub;
import app.websocket.WebSocketManager;
import app.websocket.core.FrameFactory;
import app.websocket.listener.WebSocketListener;
import module.api.ElvoVelModule;

import com.vivo.ai.ime.operation.pb.PbCloudWordRequest;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.lang.ref.SoftReference;
import java.util.Map;

public class ElvoVelController extends SharedRequestHolder implements ElvoVelApi {

    public byte[] pendingData;

    public PbCloudWordRequest.CloudRequest.Builder requestBuilder;

    public long requestTime;

    public Handler handler;
    /**
     * Set by the first requestWords call; it picks between a first start and a reconnect on later
     * calls.
     */
    public boolean requested ;
    public ElvoVelController() {
        this.pendingData = null;
        this.requestBuilder = null;
        this.requestTime = -1L;
        // The timeout handler is given this controller when it is built.
        this.handler = new ElvoVelTimeoutHandler(this);
        this.requested=false;
    }


    /**
     * Passes the frame map to PluginAgent.aop under "ElvoVel" and "handleResponseVcode", with this
     * controller as the target.
     */
    public final void andFrameHandler(Map<String, String> map) {
        PluginAgent.aop("ElvoVel", "handleResponseVcode", null, this, new Object[]{map});
    }

    public void requestWords(ElvoVelModule.ElvoVelCallback callback) {

        // Convert callback into listener interface used by shared request holder
        final ElvoVelSocketListener listener = new ElvoVelSocketListener(this, callback);

        if(requested){
            // Branch on whether the socket connection has already been requested
            WebSocketPortal.SingletonHolder.INSTANCE.reconnect();
        }else{
            // Start the socket connection first, then wire up the callback registration
            WebSocketPortal.SingletonHolder.INSTANCE.start();
            SoftReference<ByteChunkListener> ref = new SoftReference<>(listener);
            // Stops a second wrapped listener from being added to the hub's frame factory.
            if (secondary == null) {
                // The local listener is still strongly reachable, so ref.get() returns it and not
                // null.
                WebSocketListener wrapped = new WebSocketListener(ref.get());

                secondary = wrapped;

                WebSocketManager manager = WebSocketHub.manager;
                ((FrameFactory) manager.frameFactory).addListener(wrapped);
            }
        }
        requested=true;
    }



    /**
     * The requested flag stays true, so a later requestWords reconnects instead of starting.
     */
    public final void release() {
        WebSocketPortal.SingletonHolder.INSTANCE.disconnect();
    }

}
