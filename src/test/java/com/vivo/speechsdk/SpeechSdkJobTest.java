package com.vivo.speechsdk;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.voice.Speech;
import app.voice.engine.VoiceEngine;
import c.n.a.a.C.util.VoiceConfig;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.asr.api.ASREngine;
import com.vivo.speechsdk.asr.api.IRecognizerListener;
import com.vivo.speechsdk.asr.api.IUpdateHotWordListener;
import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetworkState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.StartRunner;
import hotword.HotwordServer;
import speech.SpeechServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speech SDK as the voice engine starts it: online, offline, the audio chain, hotwords. */
@RunWith(StartRunner.class)
public class SpeechSdkJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VoiceEngine voice = VoiceEngine.InstanceHolder.instance;
    private SpeechServer server;
    private ServerSocket probe;

    /** What the SDK reports to its caller. */
    static class Events implements IRecognizerListener {
        final List<String> texts = new CopyOnWriteArrayList<>();
        volatile String last;
        volatile int maxVolume;
        volatile int error;
        volatile boolean recordStarted, recordEnded, ended;

        public void onResult(int type, String result) {
            String text = new com.google.gson.JsonParser().parse(result).getAsJsonObject().get("text").getAsString();
            texts.add(text);
            if (result.contains("\"is_last\":true")) {
                last = text;
            }
        }
        public void onRecordStart() { recordStarted = true; }
        public void onRecordEnd() { recordEnded = true; }
        public void onVolumeChanged(int volume, byte[] buffer) { maxVolume = Math.max(maxVolume, volume); }
        public void onEnd() { ended = true; }
        public void onEvent(int type, Bundle params) { }
        public void onError(SpeechError e) { error = e.getCode(); }
        public void onSpeechStart() { }
        public void onSpeechEnd() { }
    }

    /**
     * The SDK's settings point at this machine: its network probe at a port that answers (the
     * network is up), the speech server nowhere unless a test starts its stand-in.
     */
    @Before
    public void pointAtThisMachine() throws Exception {
        probe = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("speechsdk.probe.address", "127.0.0.1:" + probe.getLocalPort());
        System.setProperty("ime.voice.asr.url", "ws://127.0.0.1:1/asr/v2");
    }

    @After
    public void stopServer() {
        System.clearProperty("ime.voice.asr.url");
        System.clearProperty("speechsdk.probe.address");
        try {
            probe.close();
        } catch (java.io.IOException ignored) {
        }
        if (server != null) {
            try {
                server.stop();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** The voice engine's SDK and engine init, as its start callback runs them. */
    private void initVoiceEngine() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice.initSpeechSdk(app);
        assertTrue(Speech.await(() -> voice.initState == 2));
    }

    /** The speech server's stand-in up, the SDK's settings pointed at it, and the engine started. */
    private void initVoiceEngineWithSpeechServer() throws Exception {
        server = new SpeechServer().begin();
        System.setProperty("ime.voice.asr.url", server.url());
        System.setProperty("speechsdk.probe.address", "127.0.0.1:" + server.getPort());
        initVoiceEngine();
    }

    private Events recognise(String words) throws Exception {
        Speech.speak(words);
        Events events = new Events();
        assertEquals(0, voice.engine.start(voice.engineConfig.buildRecognizeParams(), events));
        assertTrue(Speech.await(() -> events.ended));
        return events;
    }

    @Test
    public void onlineRecognitionStreamsMicrophoneSpeechToTheServerAndBackAsText() throws Exception {
        initVoiceEngineWithSpeechServer();

        Events events = recognise("go forward ten meters");
        assertEquals(0, events.error);
        assertTrue(events.recordStarted && events.recordEnded);
        assertTrue("volume from the samples", events.maxVolume > 0);
        assertTrue("partials before the final", events.texts.size() > 1);
        assertFalse("text heard in the audio", events.last.isEmpty());
        assertEquals(1, server.sessions);
    }

    @Test
    public void vadKeepingNoFramesBeforeSpeechStillRecognises() throws Exception {
        initVoiceEngineWithSpeechServer();

        Speech.speak("go forward ten meters");
        Events events = new Events();
        Bundle params = voice.engineConfig.buildRecognizeParams();
        params.putInt("key_silence_count", 0);
        assertEquals(0, voice.engine.start(params, events));
        assertTrue(Speech.await(() -> events.ended));
        assertEquals(0, events.error);
        assertFalse("text heard in the audio", events.last.isEmpty());
    }

    @Test
    public void withoutNetworkTheMixerRecognisesOfflineWithTheDownloadedModel() throws Exception {
        System.setProperty("speechsdk.probe.address", "127.0.0.1:1");
        File model = new File(VoiceConfig.MODEL_DIR);
        model.mkdirs();
        for (String name : new String[]{"final", "decoder", "words", "num", "punc"}) {
            new File(model, "lib" + name + ".so").createNewFile();
        }
        ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getService()).setBooleanSetting("useOffLineVoice", true);
        initVoiceEngine();

        // Longer speech: the VAD arms its end timer only on voice heard after the first text,
        // and the recogniser stand-in's first text comes about a second into the audio.
        Events events = recognise("go forward ten meters, then turn left and stop at the door");
        assertEquals(0, events.error);
        assertFalse("text heard in the audio", events.last.isEmpty());
    }

    @Test
    public void sdkAndEngineRefuseBadParametersWithTheirCodes() throws Exception {
        final int[] code = {-1};
        InitListener init = new InitListener() {
            public void onSuccess() { code[0] = 0; }
            public void onError(SpeechError e) { code[0] = e.getCode(); }
        };
        SpeechSdk.init(null, voice.engineConfig.buildSdkParams(), init);
        assertEquals(20111, code[0]);
        SpeechSdk.init(app, null, init);
        assertEquals(20112, code[0]);
        ASREngine engine = ASREngine.createEngine();
        engine.init(new Bundle(), init);
        assertEquals(20002, code[0]);
        assertEquals(30001, engine.start(new Bundle(), new Events()));

        initVoiceEngine();
        engine.init(null, init);
        assertEquals(30003, code[0]);
        Bundle params = voice.engineConfig.buildRecognizeParams();
        params.putInt("key_sample_rate", 11025);
        assertEquals(30103, voice.engine.start(params, new Events()));
        params = voice.engineConfig.buildRecognizeParams();
        params.putInt("key_source_type", 1);
        params.putString("key_audio_source", "");
        assertEquals(30102, voice.engine.start(params, new Events()));
        voice.close();
        assertEquals(30004, voice.engine.start(voice.engineConfig.buildRecognizeParams(), new Events()));
    }

    /** The game keyboard closes the engine as its field finishes input, at times while it starts. */
    @Test
    public void anEngineClosedWithItsInitResultStillQueuedIsNotTakenAsReady() throws Exception {
        initVoiceEngine();
        voice.close();
        voice.initEngine(app);
        while (voice.engine.state == ASREngine.STATE_INITING) {
            Thread.sleep(10);
        }
        voice.close();
        ShadowLooper.idleMainLooper();
        assertEquals(0, voice.initState);
    }

    @Test
    public void onMobileDataAloneTheNetworkStateSaysNoWifi() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SpeechSdk.init(app, voice.engineConfig.buildSdkParams(), null);
        assertTrue(Speech.await(SpeechSdk::isInit));
        INetworkState state = ((INetFactory) ModuleManager.getInstance().getComponent("Net")).createNetworkState();
        assertTrue(state.isNetWorkConnected());
        assertFalse(state.isWifiConnected());
    }

    @Test
    public void hotwordsAreUploadedEncryptedToTheServer() throws Exception {
        HotwordServer hotwords = new HotwordServer();
        try {
            final int[] code = {-1};
            SpeechSdk.init(app, new SpeechSdk.SdkParams.Builder().withPkg(app.getPackageName())
                    .add("key_hotword_url", hotwords.url()).build(), new InitListener() {
                public void onSuccess() { code[0] = 0; }
                public void onError(SpeechError e) { code[0] = e.getCode(); }
            });
            assertTrue(Speech.await(() -> code[0] == 0));
            voice.initEngine(app);
            assertTrue(Speech.await(() -> voice.initState == 2));

            Bundle words = new Bundle();
            words.putStringArray("key_hotword_content", new String[]{"jovi", "jovi", "input method"});
            final int[] result = {-1};
            voice.engine.updateHotWord(words, new IUpdateHotWordListener() {
                public void onSuccess() { result[0] = 0; }
                public void onError(SpeechError e) { result[0] = e.getCode(); }
            });
            assertTrue(Speech.await(() -> result[0] != -1));
            assertEquals(0, result[0]);
            assertEquals(1, hotwords.uploads.size());
        } finally {
            hotwords.stop();
        }
    }

    /** A reply without a content type, or one that is not JSON, still answers the caller. */
    @Test
    public void hotwordUploadAnswersTheListenerWhateverTheReply() throws Exception {
        final String[] reply = {"{\"code\":0}"};
        HttpServer replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        replies.start();
        try {
            SpeechSdk.init(app, new SpeechSdk.SdkParams.Builder().withPkg(app.getPackageName())
                    .add("key_hotword_url", "http://127.0.0.1:" + replies.getAddress().getPort() + "/").build(), null);
            assertTrue(Speech.await(SpeechSdk::isInit));
            voice.initEngine(app);
            assertTrue(Speech.await(() -> voice.initState == 2));

            for (String[] words : new String[][]{{"jovi"}, {"input method"}}) {
                final int[] result = {-1};
                Bundle bundle = new Bundle();
                bundle.putStringArray("key_hotword_content", words);
                voice.engine.updateHotWord(bundle, new IUpdateHotWordListener() {
                    public void onSuccess() { result[0] = 0; }
                    public void onError(SpeechError e) { result[0] = e.getCode(); }
                });
                assertTrue(Speech.await(() -> result[0] != -1));
                assertEquals(reply[0].startsWith("{") ? 0 : 30300, result[0]);
                reply[0] = "busy";
            }
        } finally {
            replies.stop(0);
        }
    }
}
