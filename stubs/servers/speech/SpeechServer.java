/*
 * Stand-in for the online speech recognition server: a WebSocket server on 127.0.0.1 (a free port;
 * url() gives what to set as the SDK's key_websocket_host) speaking the protocol of the SDK's
 * SpeechComponent and ASRService. A text start frame opens a session and is answered "started";
 * binary frames are its audio (opus packets or 16-bit pcm, as the start frame's audio_format says);
 * the binary frame "--end--" ends it. The audio is recognised by Debian's pocketsphinx (through
 * natives.Recogniser): a partial "result" on the first audio and after each quarter second of audio
 * more (while no earlier one is still being recognised) and the final one
 * (is_last true) after "--end--", each echoing the session's request_id. Audio with no session is
 * answered with an "error". handshakeMillis delays the answer to a connection's handshake, as a
 * remote server's round trip does.
 */
package speech;

import natives.OpusStream;
import natives.Recogniser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class SpeechServer extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    /** Sessions opened, for a test to see a connection reused. */
    public volatile int sessions;
    /** Connections accepted. */
    public volatile int connections;
    /** How long a connection's handshake takes to be answered: a remote server's round trip. */
    public volatile long handshakeMillis;

    public SpeechServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts the server and a recogniser, and waits until it listens. */
    public SpeechServer begin() throws InterruptedException, IOException {
        Recogniser.prepare();
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/asr/v2";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
            throws InvalidDataException {
        try {
            Thread.sleep(handshakeMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        connections++;
        conn.setAttachment(new Session(conn));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session session = conn.getAttachment();
        try {
            JSONObject frame = new JSONObject(message);
            if ("start".equals(frame.optString("action"))) {
                sessions++;
                session.start(frame);
            }
        } catch (JSONException e) {
            session.error(40001, "bad frame: " + e.getMessage());
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        Session session = conn.getAttachment();
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        String marker = new String(data, StandardCharsets.ISO_8859_1);
        if ("--end--".equals(marker)) {
            session.end();
        } else if (!"--close--".equals(marker)) {
            session.audio(data);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        if (session != null) {
            session.worker.shutdownNow();
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** One connection; its sessions run one after another, recognition on its worker thread. */
    private static final class Session {
        private static final int PARTIAL_BYTES = 8000;

        final WebSocket conn;
        final ExecutorService worker = Executors.newSingleThreadExecutor();
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        String requestId;
        String sid;
        OpusStream opus;
        int resultId;
        int sinceLastPartial;
        volatile boolean busy;

        Session(WebSocket conn) {
            this.conn = conn;
        }

        synchronized void start(JSONObject frame) {
            requestId = frame.optString("request_id");
            sid = UUID.randomUUID().toString();
            opus = "opus".equals(frame.optString("audio_format")) ? new OpusStream(frame.optInt("sample_rate", 16000)) : null;
            pcm.reset();
            resultId = 0;
            // The first audio is answered at once, while a short phrase is still being spoken.
            sinceLastPartial = PARTIAL_BYTES;
            send(reply("started", 0, "success"));
        }

        synchronized void audio(byte[] data) {
            if (requestId == null) {
                error(10001, "no session started");
                return;
            }
            byte[] samples = opus == null ? data : opus.decode(data);
            pcm.write(samples, 0, samples.length);
            sinceLastPartial += samples.length;
            if (sinceLastPartial >= PARTIAL_BYTES && !busy) {
                sinceLastPartial = 0;
                recognise(false);
            }
        }

        synchronized void end() {
            if (requestId != null) {
                recognise(true);
            }
        }

        /** Queues recognition of the audio so far; the final one closes the session. */
        private void recognise(boolean last) {
            final byte[] audio = pcm.toByteArray();
            final String request = requestId;
            final String session = sid;
            final int id = ++resultId;
            if (last) {
                requestId = null;
            }
            busy = true;
            worker.execute(() -> {
                try {
                    String text = Recogniser.recognise(audio);
                    JSONObject data = new JSONObject().put("result_id", id).put("is_last", last).put("text", text);
                    send(new JSONObject().put("action", "result").put("type", "asr").put("request_id", request)
                            .put("sid", session).put("code", 0).put("desc", "success").put("vad_code", 0)
                            .put("data", data));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                } catch (IOException e) {
                    error(50001, "recognition failed: " + e.getMessage());
                } finally {
                    busy = false;
                }
            });
        }

        void error(int code, String desc) {
            send(reply("error", code, desc));
        }

        private JSONObject reply(String action, int code, String desc) {
            try {
                return new JSONObject().put("action", action).put("request_id", requestId == null ? "" : requestId)
                        .put("sid", sid == null ? "" : sid).put("code", code).put("desc", desc);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void send(JSONObject message) {
            if (conn.isOpen()) {
                conn.send(message.toString());
            }
        }
    }
}
