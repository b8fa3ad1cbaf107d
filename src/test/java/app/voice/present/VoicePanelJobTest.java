package app.voice.present;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.ime.settings.PermissionSettingImpl;
import app.service.permission.PermissionSettingService;
import app.voice.Speech;
import app.voice.engine.VoiceEngine;
import app.voice.notify.TouchConflictHandler;

import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.ai.ime.permission.PermissionsActivity;
import com.vivo.ai.ime.ui.panel.view.toolbar.ActionItemContainer;
import com.vivo.ai.ime.voice.R;
import com.vivo.ai.ime.voice.view.MiniGameBtnView;
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer;
import com.vivo.ai.ime.voice.view.VoiceMainKeyboardContainer;
import com.vivo.ai.ime.voice.view.VoicePopupKeyboardContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ime.popup.PopupDimens;

import host.Keyboard;
import host.StartRunner;
import speech.SpeechServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice panels as the keyboard opens them, speaking through the microphone; in a game
 * app, the mini-game panel with its phrases.
 */
@RunWith(StartRunner.class)
public class VoicePanelJobTest {
    private SpeechServer server;


    /** A user past the first-use consent who let the keyboard record; the speech server is up. */
    public Keyboard openWithSpeechServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((PermissionSettingImpl) PermissionSettingService.holder.get()).setRecordPermissionGranted(true);
        return openPastConsent();
    }

    /** A user past the first-use consent, the microphone not yet allowed; the speech server is up. */
    private Keyboard openPastConsent() throws Exception {
        server = new SpeechServer().begin();
        System.setProperty("ime.voice.asr.url", server.url());
        System.setProperty("speechsdk.probe.address", "127.0.0.1:" + server.getPort());
        ((PermissionSettingImpl) PermissionSettingService.holder.get()).setPrivacyAgreementGranted(true);
        KeyboardSettingLocator.INSTANCE.getService().setNotFirstUseProcess();
        return Keyboard.open();
    }

    @After
    public void stopServer() throws Exception {
        VoiceEngine.InstanceHolder.instance.close();
        System.clearProperty("ime.voice.asr.url");
        System.clearProperty("speechsdk.probe.address");
        if (server != null) {
            server.stop();
        }
    }

    /** Taps the toolbar item for this action, on its icon. */
    public static void tapToolbar(Keyboard keyboard, ActionInfoType action) {
        ActionItemContainer bar = Keyboard.find(keyboard.inputView, ActionItemContainer.class);
        for (int i = 0; i < bar.getModel().getItemCount(); i++) {
            ActionItemContainer.ActionItem item = bar.getModel().getItem(i);
            if (item.info.getActionInfo() == action) {
                Keyboard.tap(bar, item.left + item.iconOffsetX + item.iconWidth / 2f - bar.getScrollX(),
                        item.top + item.iconHeight / 2f);
                return;
            }
        }
        throw new AssertionError("no toolbar item " + action);
    }

    @Test
    public void voicePanelRecognisesMicrophoneSpeechIntoTheFieldWithMusicDucked() throws Exception {
        Keyboard keyboard = openWithSpeechServer();
        AudioManager music = (AudioManager) keyboard.service.getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager audio = shadowOf(music);
        audio.setIsMusicActive(true);
        Speech.speak("go forward ten meters");
        tapToolbar(keyboard, ActionInfoType.TOOL_BAR_VOICE);
        assertEquals(3, ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType());
        VoiceMainKeyboardContainer panel = VoiceMainPresent.getInstance().keyboardContainer;
        assertTrue(panel.isShown());
        assertTrue("recognition starts on opening", Speech.await(panel::isRecognizing));
        boolean[] composing = {false}, muted = {false};
        assertTrue(Speech.await(() -> {
            composing[0] |= BaseInputConnection.getComposingSpanStart(keyboard.field.getText()) >= 0;
            muted[0] |= music.isStreamMute(AudioManager.STREAM_MUSIC);
            return !panel.isRecognizing();
        }));
        assertTrue("partials shown as composing text", composing[0]);
        assertFalse("final text committed", keyboard.text().isEmpty());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(keyboard.field.getText()));
        assertEquals(1, server.sessions);
        assertTrue("music muted while recording", muted[0]);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);
        assertFalse("and back after", music.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void commaKeyTapCommitsTheCommaAndAHeldPressCommitsThePickedSymbol() throws Exception {
        Keyboard keyboard = openWithSpeechServer();
        Speech.speak("go forward ten meters");
        tapToolbar(keyboard, ActionInfoType.TOOL_BAR_VOICE);
        VoiceMainKeyboardContainer panel = VoiceMainPresent.getInstance().keyboardContainer;
        assertTrue(Speech.await(panel::isRecognizing));
        assertTrue(Speech.await(() -> !panel.isRecognizing()));
        String said = keyboard.text();
        Keyboard.press(panel.characterButton, 50, 0);
        assertEquals(said + "\uff0c", keyboard.text());
        // Held, the popup offers the four symbols from "。"; a finger moved one place right picks "？".
        Keyboard.press(panel.characterButton, ViewConfiguration.getLongPressTimeout() + 100,
                PopupDimens.getPopupSideMargin(keyboard.service) * 0.6f);
        assertEquals(said + "\uff0c \uff1f", keyboard.text());
        assertFalse(panel.candidatePopup.getPopupView().isShown());
    }

    @Test
    public void microphoneAllowedFromThePromptThenVoiceRecordsOnTheNextTap() throws Exception {
        Keyboard keyboard = openPastConsent();
        Application app = RuntimeEnvironment.getApplication();
        int keyboardType = InputPresentManager.getInstance().getCurrentPresentType();
        tapToolbar(keyboard, ActionInfoType.TOOL_BAR_VOICE);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        Keyboard.press(prompt.findViewById(com.vivo.vinput.common_base.R.id.permission_check_continue), 50, 0);
        // The system's request, allowed.
        Intent asked = shadowOf(app).getNextStartedActivity();
        PermissionsActivity host = Robolectric.buildActivity(PermissionsActivity.class, asked).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.onRequestPermissionsResult(asked.getIntExtra("request_code", 0),
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals("the panel backs out", keyboardType, InputPresentManager.getInstance().getCurrentPresentType());

        // A short phrase, whose end comes soon after the server's first answer.
        Speech.speak("good morning");
        tapToolbar(keyboard, ActionInfoType.TOOL_BAR_VOICE);
        VoiceMainKeyboardContainer panel = VoiceMainPresent.getInstance().keyboardContainer;
        assertTrue("the next tap records", Speech.await(panel::isRecognizing));
        assertTrue("it ends by itself and is committed",
                Speech.await(() -> !panel.isRecognizing() && !keyboard.text().isEmpty()));
        assertEquals(1, server.sessions);
    }

    @Test
    public void inACallTheVoicePanelShowsTheHintInsteadOfRecording() throws Exception {
        Keyboard keyboard = openWithSpeechServer();
        shadowOf((TelephonyManager) keyboard.service.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        tapToolbar(keyboard, ActionInfoType.TOOL_BAR_VOICE);
        VoiceMainKeyboardContainer panel = VoiceMainPresent.getInstance().keyboardContainer;
        String hint = keyboard.service.getString(R.string.ime_toast_voice_unused);
        assertTrue(Speech.await(() -> hint.equals(panel.title.getText().toString())));
        assertFalse(panel.isRecognizing());
        assertEquals(0, server.sessions);
    }

    @Test
    public void silenceEndsTheRecordingWithNoResult() throws Exception {
        Keyboard keyboard = openWithSpeechServer();
        // The server answers the connection after a remote server's round trip, and the microphone
        // hears nothing, in real time.
        server.handshakeMillis = 1000;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(buffer, offset, offset + size, (byte) 0);
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowChoreographer.setPaused(true); // the clock goes as the test idles it (see the game panel's test)
        tapToolbar(keyboard, ActionInfoType.TOOL_BAR_VOICE);
        VoiceMainKeyboardContainer panel = VoiceMainPresent.getInstance().keyboardContainer;
        String noSpeech = keyboard.service.getString(R.string.voice_no_speech);
        // The voice detector's front wait, armed as the recording starts, runs out before the
        // server's result wait, armed once connected: it ends the session with no speech (30200).
        assertTrue(Speech.await(() -> server.sessions == 1 && !panel.isRecognizing()
                && noSpeech.equals(panel.title.getText().toString())));
        assertEquals("", keyboard.text());
    }

    /** The handwriting keyboard's hold-to-talk key: key code 4 shows popup 13, the finger's moves and release go to TouchConflictHandler. */
    private static VoicePopupKeyboardContainer holdToTalk(Keyboard keyboard, String words) throws Exception {
        Speech.speak(words);
        ImeNavService.ImeNavHolder.getImeNav().showPresent(13);
        ShadowLooper.idleMainLooper();
        VoicePopupKeyboardContainer popup = VoicePopupPresent.getInstance().keyboardContainer;
        assertTrue(popup.isShown());
        assertTrue("recognition starts on holding", Speech.await(popup::isRecognizing));
        return popup;
    }

    private static void finger(int action, int offset) {
        TouchConflictHandler.getInstance().dispatchTouchAt(offset, MotionEvent.obtain(0, 0, action, 0, 0, 0), 1000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void holdToTalkCommitsOnReleaseAndCancelsInTheUpperZone() throws Exception {
        Keyboard keyboard = openWithSpeechServer();
        VoicePopupKeyboardContainer popup = holdToTalk(keyboard, "go forward ten meters");
        finger(MotionEvent.ACTION_MOVE, 100);
        Speech.await(() -> BaseInputConnection.getComposingSpanStart(keyboard.field.getText()) >= 0);
        finger(MotionEvent.ACTION_UP, 100);
        assertTrue(Speech.await(() -> !popup.isRecognizing() && !keyboard.text().isEmpty()));
        String said = keyboard.text();
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(keyboard.field.getText()));

        holdToTalk(keyboard, "go forward ten meters");
        finger(MotionEvent.ACTION_MOVE, 100);
        finger(MotionEvent.ACTION_MOVE, 900);
        finger(MotionEvent.ACTION_UP, 900);
        assertTrue(Speech.await(() -> !popup.isRecognizing()));
        assertEquals("the cancelled words are taken back", said, keyboard.text());
    }

    /** Taps the game panel's button fan on button [index], at the first point of its region. */
    private static void tapFanButton(MiniGameBtnView fan, int index) {
        for (int x = 0; x < fan.getWidth(); x += 4) {
            for (int y = 0; y < fan.getHeight(); y += 4) {
                if (fan.getButtonIndexAt(x, y) == index) {
                    Keyboard.tap(fan, x, y);
                    return;
                }
            }
        }
        throw new AssertionError("no fan button " + index);
    }

    @Test
    public void aGameAppsFieldOpensTheMiniGamePanelWithPhrasesAndVoice() throws Exception {
        // A game has the foreground: the ROM's game-mode flag, which the keyboard may read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "is_game_mode", 1);
        Keyboard keyboard = openWithSpeechServer();
        // The game's field takes the focus: the system starts input on it.
        keyboard.startInput();
        ShadowLooper.idleMainLooper();
        InputPresentManager presents = (InputPresentManager) ImeNavService.ImeNavHolder.getImeNav();
        assertEquals(28, presents.getCurrentPresentType());
        MiniGameKeyboardContainer panel = keyboard.find(MiniGameKeyboardContainer.class);
        assertTrue(panel.isShown());

        // The phrase button opens the game's phrases; a tap commits one; the other tab has the user's.
        tapFanButton(Keyboard.find(panel, MiniGameBtnView.class), 1);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(panel.getPhraseLinear().isShown());
        RecyclerView list = Keyboard.find(panel, RecyclerView.class);
        String gamePhrase = panel.getPhraseList().get(0).getContent();
        list.getChildAt(0).performClick();
        assertEquals(gamePhrase, keyboard.text());
        panel.findViewById(R.id.myPhraseTv).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotEquals(gamePhrase, panel.getPhraseList().get(0).getContent());

        // The microphone: once the engine is up, a tap on the voice button records and commits.
        // The panel's recording animation is slow under Robolectric, and each of its frames would
        // move the clock on by itself, running the SDK's last-result timer ahead of the server:
        // frames come as the clock is idled instead.
        ShadowChoreographer.setPaused(true);
        Speech.speak("go forward ten meters");
        assertTrue(Speech.await(() -> ((VoiceEngine) panel.getVoicePresenter().engine).initState == 2));
        View voice = panel.findViewById(R.id.voiceView);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(Speech.await(panel::isRecognizing));
        assertTrue(Speech.await(() -> !panel.isRecognizing() && keyboard.text().length() > gamePhrase.length()));
        assertEquals(1, server.sessions);

        // The game button goes back to the keyboard, which the game's next field then opens.
        tapFanButton(Keyboard.find(panel, MiniGameBtnView.class), 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotEquals(28, presents.getCurrentPresentType());
        assertEquals(presents.getCurrentPresentType(),
                ((KeyboardModeSettingImpl) KeyboardSettingLocator.INSTANCE.getService()).getGameMode());
    }
}
