/*
 * Stand-in for libvad_check behind com.vivo.speechsdk.module.vad.VadCheck: a Robolectric shadow
 * (listed in robolectric.properties) that judges each frame by its energy; a frame whose RMS is at
 * least VOICE_RMS is voice. The audio passes through unchanged.
 */
package natives;

import com.vivo.speechsdk.module.vad.VadAudio;
import com.vivo.speechsdk.module.vad.VadCheck;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VadCheck.class)
public class ShadowVadCheck {

    /** About -40 dBFS. */
    public static final double VOICE_RMS = 330;

    @Implementation
    public static void __staticInitializer__() {
        VadCheck.loaded = true;
    }

    @Implementation
    protected static boolean init(String type, int mode) {
        return true;
    }

    @Implementation
    protected static void check(short[] data, VadAudio audio) {
        audio.vadFlag = rms(data) >= VOICE_RMS ? VadCheck.FLAG_VOICE : VadCheck.FLAG_SILENCE;
        audio.vadData = data;
    }

    @Implementation
    protected static void clear() {
    }

    @Implementation
    protected static int getVadInnerDelay() {
        return 0;
    }

    static double rms(short[] data) {
        if (data.length == 0) {
            return 0;
        }
        double sum = 0;
        for (short sample : data) {
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / data.length);
    }
}
