/*
 * Stand-in for libvasrjni, the streaming offline recogniser behind
 * com.vivo.speechsdk.module.asroffline.ASR: a Robolectric shadow (listed in robolectric.properties)
 * that gathers the PCM written in a session and reports, in the engine's JSON
 * ({"text":..., "lastpunct":"", "vad_code":0, "is_last":...}: the voice engine reads is_last), what Recogniser hears in it: a partial result after
 * each quarter second of audio (while no earlier one is still being recognised) and the final one on
 * stop, all in order on one worker thread.
 */
package natives;

import com.vivo.speechsdk.module.asroffline.ASR;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@Implements(ASR.class)
public class ShadowASR {

    private static final int PARTIAL_BYTES = 8000;

    @RealObject
    private ASR real;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private int sinceLastPartial;
    private int session;
    private volatile boolean busy;

    @Implementation
    public static void __staticInitializer__() {
        ASR.sIsLibraryLoaded = true;
    }

    @Implementation
    protected static String getVersion() {
        return Recogniser.COMMAND;
    }

    /**
     * 0 when the recogniser can run, else -1.
     */
    @Implementation
    protected int init(String localPath) {
        return Recogniser.isAvailable() ? 0 : -1;
    }

    @Implementation
    protected synchronized int start() {
        audio.reset();
        sinceLastPartial = 0;
        session++;
        return 0;
    }

    @Implementation
    protected synchronized int writeData(byte[] buf, int length) {
        audio.write(buf, 0, length);
        sinceLastPartial += length;
        if (sinceLastPartial >= PARTIAL_BYTES && !busy) {
            sinceLastPartial = 0;
            recognise(false);
        }
        return 0;
    }

    @Implementation
    protected int stop() {
        try {
            Future<?> last;
            synchronized (this) {
                last = recognise(true);
            }
            last.get();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected synchronized int cancel() {
        audio.reset();
        session++;
        return 0;
    }

    @Implementation
    protected int destory() {
        worker.shutdown();
        return 0;
    }

    @Implementation
    protected int setParam(int key, int value) {
        return 0;
    }

    private Future<?> recognise(boolean isLast) {
        final byte[] pcm = audio.toByteArray();
        final int of = session;
        busy = true;
        return worker.submit(() -> {
            try {
                String text = Recogniser.recognise(pcm);
                synchronized (this) {
                    if (of != session) {
                        return;
                    }
                }
                String json = new JSONObject().put("text", text).put("lastpunct", "").put("vad_code", 0)
                        .put("is_last", isLast).toString();
                Method callBack = ASR.class.getDeclaredMethod("nativeCallBack", String.class, boolean.class);
                callBack.setAccessible(true);
                callBack.invoke(real, json, isLast);
            } catch (IOException | JSONException | ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                busy = false;
            }
        });
    }
}
