/*
 * Stand-in for libvopus behind com.vivo.speechsdk.module.opus.Opus: a Robolectric shadow (listed in
 * robolectric.properties) that marks the library loaded and codes with OpusStream.
 */
package natives;

import com.vivo.speechsdk.module.opus.Opus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Opus.class)
public class ShadowOpus {

    private static OpusStream encoder;
    private static OpusStream decoder;

    @Implementation
    public static void __staticInitializer__() {
        Opus.loaded = true;
    }

    @Implementation
    protected static void init(int option, int sampleRate) {
        initOpusEncoder(sampleRate);
        initOpusDecoder(sampleRate);
    }

    @Implementation
    protected static void destroy() {
        destroyEncoder();
        destroyDecoder();
    }

    @Implementation
    protected static synchronized void initOpusEncoder(int sampleRate) {
        encoder = new OpusStream(sampleRate);
    }

    @Implementation
    protected static synchronized void initOpusDecoder(int sampleRate) {
        decoder = new OpusStream(sampleRate);
    }

    @Implementation
    protected static synchronized void destroyEncoder() {
        encoder = null;
    }

    @Implementation
    protected static synchronized void destroyDecoder() {
        decoder = null;
    }

    @Implementation
    protected static synchronized byte[] encode(short[] samples, int sampleRate) {
        return encoder == null ? null : encoder.encode(samples);
    }

    @Implementation
    protected static synchronized byte[] decode(byte[] data, int sampleRate) {
        return decoder == null ? null : decoder.decode(data);
    }
}
