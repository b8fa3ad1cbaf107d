package app.tracking;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.impl.holder.TrackerImplHolder;
import com.vivo.vcode.server.AnalyticsServer;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.js.JsBridgeWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ime.permission.PermissionManager;
import host.StartRunner;

import static host.Wait.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part G1: the analytics SDK and the app's events, from the start, against the collector stand-in. */
@RunWith(StartRunner.class)
public class AnalyticsJobTest {
    private AnalyticsServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = new AnalyticsServer();
        ConfigManager2.configUrl = server.urlOf("/api/v1/rule/get.do");
        ConfigManager2.uploadUrl = server.urlOf("/api/v1/file/upload");
        ConfigManager2.reportOdUrl = server.urlOf("/api/v1/data/reportod");
        ConfigManager2.reportOrUrl = server.urlOf("/api/v1/data/reportor");
        ConfigManager2.reportPdUrl = server.urlOf("/api/v1/data/reportpd");
        ConfigManager2.reportPrUrl = server.urlOf("/api/v1/data/reportpr");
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

    private Map<String, String> uploaded(String eventId) {
        synchronized (server.events) {
            for (Map<String, String> event : server.events) {
                if (eventId.equals(event.get("eventId"))) {
                    return event;
                }
            }
        }
        return null;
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
        await(() -> ConfigManager2.getInstance().getEventConfig("A274", "A274|10050") != null);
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
        AnalyticsTracker.Companion.getInstance().track("A274", "10121"); // fetches the config
        await(() -> ConfigManager2.getInstance().getEventConfig("A274", "A274|10120") != null);
        AnalyticsTracker.Companion.getInstance().trackData("A274", "10120", "voice.pcm", recording, new HashMap<>(Map.of("result", "ok")));
        await(() -> server.files.size() == 1 && uploaded("A274|10120") != null);
        assertArrayEquals(recording, server.files.get("voice.pcm"));
        assertEquals(server.urlOf("/files/voice.pcm"), new JSONObject(uploaded("A274|10120").get("params")).getString("uriId"));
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
        await(() -> ConfigManager2.getInstance().getEventConfig("A274", "A274|20001") != null);
        Tracker.manualReport();
        await(() -> uploaded("A274|20001") != null);
        assertEquals("reportpd", uploaded("A274|20001").get("kind"));
    }
}
