package c.n.a.a.u.e;

import android.media.AudioManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.calendar.lunar.ImeUtils;
import c.n.a.a.u.e.sound.SoundManager;
import c.n.a.a.u.e.vibrator.VibratorManager;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Key sound and vibration as the skin service reaches them. */
@RunWith(StartRunner.class)
public class KeySoundVibrationJobTest {

    @Test
    public void keySoundIsSilentAtVolumeZeroOrWithHeadsetMusic() {
        SoundManager sound = (SoundManager) ImeUtils.getSoundService();
        sound.saveVolume(5);
        assertTrue(sound.canPlaySound());
        sound.saveVolume(0);
        assertFalse(sound.canPlaySound());
        sound.saveVolume(5);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setWiredHeadsetOn(true);
        shadowOf(audio).setIsMusicActive(true);
        assertFalse(sound.canPlaySound());
    }

    @Test
    public void vibrationFollowsTheScale() {
        VibratorManager vibration = (VibratorManager) ImeUtils.getVibratorService();
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        vibration.vibrate(0, true);
        assertFalse(shadowOf(vibrator).isVibrating());
        vibration.vibrate(5, true); // 5 * 10 / 2 + 30 ms
        assertEquals(55, shadowOf(vibrator).getMilliseconds());
    }
}
