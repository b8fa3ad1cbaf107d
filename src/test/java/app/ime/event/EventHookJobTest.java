package app.ime.event;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.vcode.impl.holder.TrackerImplHolder;
import com.vivo.vcode.server.AnalyticsServer;
import com.vivo.vcodeimpl.config.ConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.calendar.lunar.ImeUtils;
import app.ime.permission.PermissionManager;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard's events go through the event hook (PluginAgent) to ImeEventHandler;
 * its counters are kept in GatherItemManager's store of the day, and the day after they are
 * reported in a batch to the analytics collector.
 */
@RunWith(StartRunner.class)
public class EventHookJobTest {
    private AnalyticsServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main and engine loopers until done, at most 20 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            shadowOf(ImeUtils.getEngineHandler().getLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean hasKey(GatherItemManager.DailyKvSet store, String prefix) {
        String[] keys = store.kv.mmkv.allKeys();
        for (String key : keys == null ? new String[0] : keys) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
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
    public void committedTextIsCountedInTheDaysStoreAndReportedTheNextDay() throws Exception {
        // Wi-Fi, the collector stand-in, and the user's network consent with INTERNET granted.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = new AnalyticsServer();
        ConfigManager.configUrl = server.urlOf("/api/v1/rule/get.do");
        ConfigManager.reportOdUrl = server.urlOf("/api/v1/data/reportod");
        ConfigManager.reportOrUrl = server.urlOf("/api/v1/data/reportor");
        server.allowEvent("A274", "A274|10012");
        server.immediate("A274|10012");
        waitFor(() -> TrackerImplHolder.tracker != null);
        PermissionManager.Holder.INSTANCE.saveFeatureFlags(new ArrayList<>(List.of(0)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        PermissionManager.Holder.INSTANCE.updateGrantedFlags(new ArrayList<>(List.of(Manifest.permission.INTERNET)));

        Keyboard keyboard = Keyboard.open();
        keyboard.press(9);
        keyboard.press(62);
        assertFalse(keyboard.text().isEmpty());
        GatherItemManager gather = GatherItemManager.getInstance();
        waitFor(() -> gather.getCurrentKvSet() != null && hasKey(gather.getCurrentKvSet(), "10012-"));
        assertNull(uploaded("A274|10012"));

        // The store was begun yesterday: the next count starts today's store and reports the old one.
        GatherItemManager.DailyKvSet yesterday = gather.getCurrentKvSet();
        yesterday.day -= 1;
        keyboard.press(9);
        keyboard.press(62);
        waitFor(() -> gather.getCurrentKvSet() != yesterday && !hasKey(yesterday, "10012-"));
        shadowOf(ImeUtils.getEngineHandler().getLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> uploaded("A274|10012") != null);
        JSONObject params = new JSONObject(uploaded("A274|10012").get("params"));
        assertEquals("1", params.getString("show_num"));
        assertTrue(hasKey(gather.getCurrentKvSet(), "10012-"));
    }
}
