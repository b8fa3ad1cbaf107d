package app.websocket;

import app.http.socket.WebSocketPortal;
import app.net.weakref.ByteChunkListener;
import app.voice.Speech;
import app.websocket.listener.WebSocketListener;

import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloudword.CloudWordServer;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The cloud-word socket client: connect, send, receive, and reconnect after the server drops. */
@RunWith(StartRunner.class)
public class WebSocketManagerJobTest {
    private final CloudWordServer server;
    /** What the app's listener hands on: "text:" frames, "bytes" frames, "error:<code>". */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public WebSocketManagerJobTest() throws Exception {
        server = new CloudWordServer("你好");
        ime.net.http.WebSocketConfig.serverUrl = server.url();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private long count(String prefix) {
        return new ArrayList<>(events).stream().filter(e -> e.startsWith(prefix)).count();
    }

    @Test
    public void connectsSendsReceivesAndReconnectsAfterTheServerDrops() throws Exception {
        WebSocketPortal.SingletonHolder.INSTANCE.start(); // the portal builds and connects the socket
        WebSocketManager manager = WebSocketHub.manager;
        manager.frameFactory.addListener(new WebSocketListener(new ByteChunkListener() {
            @Override
            public void onChunk(int code, byte[] bytes) {
                events.add("bytes");
            }

            @Override
            public void onSuccess(int code, String text) {
                events.add("text:" + text);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error:" + code);
            }
        }));
        assertTrue(Speech.await(() -> count("text:") == 1)); // the server's "started" frame
        manager.send("not a request".getBytes());
        assertTrue(Speech.await(() -> count("bytes") == 1)); // its (encrypted) error answer

        manager.config.retryCount = 200; // the program waits 15 s before it reconnects
        for (WebSocket connection : server.getConnections()) {
            connection.close();
        }
        assertTrue(Speech.await(() -> count("text:") == 2)); // connected again: a new session
        assertTrue(events.contains("error:-2"));
        assertNotEquals(events.get(0), events.get(events.size() - 1));
        assertEquals(2, manager.sender.state);
    }
}
