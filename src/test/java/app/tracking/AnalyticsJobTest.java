package app.tracking;

import android.Manifest;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.executor.TrackerExecutor;
import com.vivo.vcode.impl.holder.TrackerImplHolder;
import com.vivo.vcode.server.AnalyticsServer;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.core.VCodeThreadPool;
import com.vivo.vcodeimpl.db.file.EventDatabase;
import com.vivo.vcodeimpl.db.file.EventRecord;
import com.vivo.vcodeimpl.db.single2.SingleDbManager;
import com.vivo.vcodeimpl.js.JsBridgeWebView;
import com.vivo.vcodeimpl.prefs.Prefs;
import com.vivo.vcodeimpl.upload.EventUploadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.ime.permission.PermissionManager;
import app.ime.settings.SettingsManager;
import app.voice.Speech;
import app.voice.present.VoiceMainPresent;
import app.voice.present.VoicePanelJobTest;
import host.Keyboard;
import host.StartRunner;

import static host.Wait.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The analytics SDK and the app's events, from the start, against the collector stand-in. */
@RunWith(StartRunner.class)
public class AnalyticsJobTest {
    private AnalyticsServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = new AnalyticsServer();
        ConfigManager.configUrl = server.urlOf("/api/v1/rule/get.do");
        ConfigManager.uploadUrl = server.urlOf("/api/v1/file/upload");
        ConfigManager.reportOdUrl = server.urlOf("/api/v1/data/reportod");
        ConfigManager.reportOrUrl = server.urlOf("/api/v1/data/reportor");
        ConfigManager.reportPdUrl = server.urlOf("/api/v1/data/reportpd");
        ConfigManager.reportPrUrl = server.urlOf("/api/v1/data/reportpr");
        await(() -> TrackerImplHolder.tracker != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The user agrees to the network feature, then the system grants INTERNET. */
    private static void allowNetwork() {
        PermissionManager.Holder.INSTANCE.saveFeatureFlags(new ArrayList<>(List.of(0)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        PermissionManager.Holder.INSTANCE.updateGrantedFlags(new ArrayList<>(List.of(Manifest.permission.INTERNET)));
    }

    /** A first tracked event fetches the module's config; waits until it holds this event. */
    private static void fetchConfig(String eventId) throws Exception {
        AnalyticsTracker.Companion.getInstance().track("A274", "10121");
        await(() -> ConfigManager.getInstance().getEventConfig("A274", eventId) != null);
    }

    private Map<String, String> uploaded(String eventId) {
        List<Map<String, String>> found = sent(eventId, null);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void startInitsSdkAndUploadsAppEventsOnceNetworkIsAllowed() throws Exception {
        assertEquals("A274", TrackerConfig.getModuleId());
        TrackerConfig.init(RuntimeEnvironment.getApplication(), false); // a second init only logs
        assertFalse(TrackerConfig.isTrackerEnabled());
        server.allowEvent("A274", "A274|10050");
        server.allowEvent("A274", "A274|10051");
        server.immediate("A274|10051");
        allowNetwork();
        assertTrue(TrackerConfig.isTrackerEnabled());
        AnalyticsTracker.Companion.getInstance().track("A274", "10050", "k", "v");
        // Kept as delayed until the first config, then reported from its database on the flush.
        await(() -> ConfigManager.getInstance().getEventConfig("A274", "A274|10050") != null);
        Tracker.manualReport();
        await(() -> uploaded("A274|10050") != null);
        assertEquals("reportod", uploaded("A274|10050").get("kind"));
        assertEquals("{\"k\":\"v\"}", uploaded("A274|10050").get("params"));
        // The config says 10051 goes at once.
        AnalyticsTracker.Companion.getInstance().track("A274", "10051");
        await(() -> uploaded("A274|10051") != null);
        assertEquals("reportor", uploaded("A274|10051").get("kind"));
    }

    @Test
    public void dataEventUploadsItsFileThenReportsTheFileUri() throws Exception {
        server.allowEvent("A274", "A274|10120");
        server.immediate("A274|10120");
        allowNetwork();
        byte[] recording = new byte[2048];
        Arrays.fill(recording, (byte) 3);
        fetchConfig("A274|10120");
        AnalyticsTracker.Companion.getInstance().trackData("A274", "10120", "voice.pcm", recording, new HashMap<>(Map.of("result", "ok")));
        await(() -> server.files.size() == 1 && uploaded("A274|10120") != null);
        assertArrayEquals(recording, server.files.get("voice.pcm"));
        assertEquals(server.urlOf("/files/voice.pcm"), new JSONObject(uploaded("A274|10120").get("params")).getString("uriId"));
    }

    /** The retry counts of the data events that the SDK keeps for a later upload (none: null). */
    private static List<Integer> keptFileRetries() {
        List<EventRecord> kept = EventDatabase.getInstance().query("A274");
        return kept == null ? null : kept.stream().map(EventRecord::getRetryTimes).collect(Collectors.toList());
    }

    @Test
    public void dataEventWhoseUploadFailsIsKeptAndSentOnALaterFlush() throws Exception {
        server.allowEvent("A274", "A274|10120");
        server.immediate("A274|10120");
        allowNetwork();
        fetchConfig("A274|10120");
        AnalyticsServer gone = new AnalyticsServer(); // the collector's file service is down
        gone.stop();
        ConfigManager.uploadUrl = gone.urlOf("/api/v1/file/upload");
        AnalyticsTracker.Companion.getInstance().trackData("A274", "10120", "voice.pcm", new byte[2048], new HashMap<>(Map.of("result", "ok")));
        // The upload at once failed: kept for a later one, once the SDK has let go of the module.
        await(() -> List.of(1).equals(keptFileRetries()) && !Boolean.TRUE.equals(EventUploadManager.busyModules.get("A274")));
        Tracker.manualReport();
        // The flush failed too: kept, one more try counted.
        await(() -> List.of(2).equals(keptFileRetries()) && !Boolean.TRUE.equals(EventUploadManager.busyModules.get("A274")));
        ConfigManager.uploadUrl = server.urlOf("/api/v1/file/upload");
        Tracker.manualReport();
        await(() -> uploaded("A274|10120") != null);
        assertEquals(2048, server.files.get("voice.pcm").length);
    }

    @Test
    public void webViewGetsTheReportBridgeThatPacksPageEvents() throws Exception {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        Tracker.registerWebview(page);
        JsBridgeWebView report = (JsBridgeWebView) shadowOf(page).getJavascriptInterface("report");
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // With no cipher on this host the page's event goes out plain.
        assertEquals("{\"data\":\"{\\\"e\\\":1}\",\"ver\":\"1\"}", report.packPostString("{\"e\":1}", "[\"imei\"]"));
        assertNull(report.packPostString(null, "[]"));
    }

    @Test
    public void traceEventTakesTheAppModuleAndIsUploadedOnTheFlush() throws Exception {
        server.allowEvent("A274", "A274|20001");
        allowNetwork();
        Tracker.onTraceEvent(new TraceEvent("A274|20001", new HashMap<>(Map.of("step", "1"))));
        await(() -> ConfigManager.getInstance().getEventConfig("A274", "A274|20001") != null);
        Tracker.manualReport();
        await(() -> uploaded("A274|20001") != null);
        assertEquals("reportpd", uploaded("A274|20001").get("kind"));
    }

    /** The events sent under this id, with these params (any when null). */
    private List<Map<String, String>> sent(String eventId, String params) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (server.events) {
            for (Map<String, String> event : server.events) {
                if (eventId.equals(event.get("eventId")) && (params == null || params.equals(event.get("params")))) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    private static boolean stored(String text) {
        return SingleDbManager.getInstance().query("A274").stream().anyMatch(e -> e.getEventName().contains(text));
    }

    private static void track(String n) {
        AnalyticsTracker.Companion.getInstance().track("A274", "10050", "n", n);
    }

    @Test
    public void switchesChangeWhatIsStoredAndSent() throws Exception {
        for (String id : new String[]{"A274|10050", "A274|00006", "A274|00007"}) {
            server.allowEvent("A274", id);
            server.immediate(id);
        }
        // The device has an IMEI and a storage id (kept by an earlier run); the start stopped both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setImei("862345678901234");
        Prefs.CommonParamsPrefs.setUfsid("ufs0042");
        allowNetwork();
        TrackerConfig.setFirstLaunchEvent(new ArrayList<>(List.of("A274|10050")));
        fetchConfig("A274|10050");
        track("1");
        track("2");
        await(() -> sent("A274|10050", null).size() == 2 && sent("A274|00007", null).size() == 1);
        assertNull(sent("A274|10050", null).get(0).get("did"));
        assertNull(sent("A274|10050", null).get(0).get("e"));
        assertEquals("first launch of 10050, once", "{\"fl\":\"A274|10050\"}", sent("A274|00007", null).get(0).get("params"));
        // Tracking off: the event is kept, and sent on the flush once tracking is back on.
        TrackerConfig.setTrackerEnable(false);
        track("3");
        await(() -> stored("\"n\":\"3\""));
        assertEquals(0, sent("A274|10050", "{\"n\":\"3\"}").size());
        TrackerConfig.setTrackerEnable(true);
        Tracker.manualReport();
        await(() -> sent("A274|10050", "{\"n\":\"3\"}").size() == 1);
        // Two visits 9 s apart are two sessions under a 5 s timeout (one under the default 30 s),
        // each reported with its 1 s by the SDK's timer.
        TrackerConfig.setActivityDurationAutoStat(true);
        TrackerConfig.setSessionTimeoutMillis(5000);
        ComponentName page = new ComponentName(RuntimeEnvironment.getApplication(), "Page");
        Tracker.onResume(page, 100_000, 100_000);
        Tracker.onPause(page, 101_000, 101_000);
        Tracker.onResume(page, 110_000, 110_000);
        Tracker.onPause(page, 111_000, 111_000);
        CountDownLatch queued = new CountDownLatch(1); // the SDK's thread has ended both visits
        TrackerExecutor.getInstance().execute(queued::countDown);
        assertTrue(queued.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> sent("A274|00006", null).size() == 2);
        assertEquals("1000", sent("A274|00006", null).get(0).get("duration"));
        assertEquals("1000", sent("A274|00006", null).get(1).get("duration"));
        // Overseas bodies are encrypted: with no cipher on this host the event is kept, not sent.
        TrackerConfig.setOverSea();
        track("4");
        await(() -> stored("\"n\":\"4\""));
        assertEquals(0, sent("A274|10050", "{\"n\":\"4\"}").size());
        assertEquals(1, sent("A274|00007", null).size());
    }

    @Test
    public void crashOnAnAppThreadIsReportedByTheSdkTimer() throws Exception {
        server.allowEvent("A274", "A274|10121");
        server.allowEvent("A274", "A274|00003");
        server.immediate("A274|00003");
        allowNetwork();
        fetchConfig("A274|10121");
        Thread worker = new Thread(new TestUtil.ExceptionRunnable("AppThread"), "worker");
        worker.start();
        worker.join();
        assertTrue(sent("A274|00003", null).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the first report, 30 s after init
        await(() -> sent("A274|00003", null).size() == 1);
        JSONObject crash = new JSONObject(sent("A274|00003", null).get(0).get("params"));
        assertEquals("worker", crash.getString("ct"));
        assertTrue(crash.getString("st").contains("Exception Test:AppThread"));
    }

    @Test
    public void eventKeptWhileTrackingWasOffGoesUpOnTheTimerOfTheNextImmediateSend() throws Exception {
        server.allowEvent("A274", "A274|10050");
        server.allowEvent("A274", "A274|10051");
        server.immediate("A274|10051");
        allowNetwork();
        fetchConfig("A274|10051");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // past the start's sweeps
        // They run on the scheduler's thread and upload on the SDK's pool: both are done first.
        CountDownLatch swept = new CountDownLatch(1);
        EventManager.getInstance().reporter.handler.post(swept::countDown);
        assertTrue(swept.await(20, TimeUnit.SECONDS));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) VCodeThreadPool.THREAD_POOL_EXECUTOR;
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // A delayed event goes up on the module's timer, 3 min later.
        track("1");
        await(() -> stored("\"n\":\"1\""));
        CountDownLatch queued = new CountDownLatch(1); // the SDK's thread has set the timer
        TrackerExecutor.getInstance().execute(queued::countDown);
        assertTrue(queued.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        await(() -> sent("A274|10050", "{\"n\":\"1\"}").size() == 1);
        // Kept while tracking is off; the next immediate send sets the timer that takes it up.
        TrackerConfig.setTrackerEnable(false);
        AnalyticsTracker.Companion.getInstance().track("A274", "10051", "n", "2");
        await(() -> stored("\"n\":\"2\""));
        TrackerConfig.setTrackerEnable(true);
        AnalyticsTracker.Companion.getInstance().track("A274", "10051", "n", "3");
        await(() -> sent("A274|10051", "{\"n\":\"3\"}").size() == 1);
        for (int s = 0; s < 600 && sent("A274|10051", "{\"n\":\"2\"}").isEmpty(); s += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(100);
        }
        await(() -> sent("A274|10051", "{\"n\":\"2\"}").size() == 1);
    }

    /** Speaks into the voice panel, opened from the toolbar, until its recognition ends. */
    private static void speakIntoVoicePanel(Keyboard keyboard) throws Exception {
        Speech.speak("go forward ten meters");
        VoicePanelJobTest.tapToolbar(keyboard, ActionInfoType.TOOL_BAR_VOICE);
        assertTrue(Speech.await(() -> VoiceMainPresent.getInstance().keyboardContainer.isRecognizing()));
        assertTrue(Speech.await(() -> !VoiceMainPresent.getInstance().keyboardContainer.isRecognizing()));
        VoicePanelJobTest.tapToolbar(keyboard, ActionInfoType.TOOL_BAR_VOICE); // back to the keyboard
    }

    @Test
    public void voiceRecordingGoesUpAsDataEventOnlyWhileTheExperiencePlanIsOn() throws Exception {
        server.allowEvent("A274", "A274|10120");
        server.immediate("A274|10120");
        PermissionManager.Holder.INSTANCE.saveFeatureFlags(new ArrayList<>(List.of(2))); // feature group 2, which the plan also needs
        allowNetwork();
        VoicePanelJobTest voice = new VoicePanelJobTest(); // the voice panel's set-up: speech server, consent, keyboard
        try {
            Keyboard keyboard = voice.openWithSpeechServer();
            SettingsManager.setBoolean("experiencePlan", false);
            speakIntoVoicePanel(keyboard);
            SettingsManager.setBoolean("experiencePlan", true);
            speakIntoVoicePanel(keyboard);
            await(() -> sent("A274|10120", null).size() == 1);
            assertEquals("only the second recording", 1, server.files.size());
            String name = server.files.keySet().iterator().next();
            assertTrue(name.matches("VoiceResult\\d+\\.pcm") && server.files.get(name).length > 0);
            JSONObject params = new JSONObject(sent("A274|10120", null).get(0).get("params"));
            assertEquals(server.urlOf("/files/" + name), params.getString("uriId"));
            assertFalse(params.getString("result").isEmpty());
            assertTrue("the words it recognised", keyboard.text().endsWith(params.getString("result")));
            await(() -> !new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice/" + name).exists());
        } finally {
            voice.stopServer();
        }
    }
}
