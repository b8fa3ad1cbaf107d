/*
 * Stand-in for libvolume behind com.vivo.speechsdk.module.volume.VolumeCalculater: a Robolectric
 * shadow (listed in robolectric.properties) giving the level of the samples from 0 (-60 dBFS or
 * quieter) to 100 (full scale).
 */
package natives;

import com.vivo.speechsdk.module.volume.VolumeCalculater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VolumeCalculater.class)
public class ShadowVolumeCalculater {

    @Implementation
    public static void __staticInitializer__() {
        VolumeCalculater.libraryLoaded = true;
    }

    @Implementation
    protected static boolean init(int frameSize) {
        return true;
    }

    @Implementation
    protected static int calculate(short[] samples) {
        double rms = ShadowVadCheck.rms(samples);
        if (rms < 1) {
            return 0;
        }
        double db = 20 * Math.log10(rms / 32768);
        return (int) Math.max(0, Math.min(100, (db + 60) * 100 / 60));
    }

    @Implementation
    protected static void release() {
    }
}
