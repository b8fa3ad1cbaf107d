package app.keyboard.game;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.TreeSet;

import app.http.portal.LogicManagerRegistry;
import app.keyboard.game.callback.GameKeyboardManager;
import app.service.permission.PermissionSettingService;
import app.storage.KeyValueStore;
import app.util3.SettingUtils;
import host.StartRunner;
import ime.net.http.HttpConfig;
import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Part B1 job 13: the game-keyboard black/white lists come from the portal and are saved on code 0 only. */
@RunWith(StartRunner.class)
public class GameKeyboardListJobTest {
    private static final String PATH = "file/getGameKeyboardFileInfo";

    @Test
    public void portalListsAreSavedOnlyFromASuccessfulAnswer() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        PermissionSettingService.holder.getService().setNetworkPermissionGranted(true);
        shadowOf((BatteryManager) application.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        PortalServer portal = new PortalServer(new byte[16]);
        try {
            HttpConfig.baseUrl = portal.url("").replaceAll("/$", ""); // the request adds "/file/..."
            GameKeyboardManager manager = LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(GameKeyboardManager.class);

            manager.requestGameKeyboard(); // nothing stored for the path: HTTP 404
            waitFor(() -> !portal.requests.isEmpty(), 200);
            waitFor(() -> false, 20); // the 404 answer arrives and is dropped
            assertFalse(KeyValueStore.INSTANCE.preferences.contains("com.vivo.ai.ime.api.black_key"));

            portal.put(PATH, new JSONObject().put("blacklist", new JSONArray().put("com.game.b").put("com.game.a"))
                    .put("whitelist", new JSONArray().put("com.game.w")));
            manager.requestGameKeyboard();
            waitFor(() -> SettingUtils.whiteList.contains("com.game.w"), 200);
            assertEquals(new TreeSet<>(Arrays.asList("com.game.a", "com.game.b")), SettingUtils.blackList);
            assertEquals(new TreeSet<>(Arrays.asList("com.game.w")), SettingUtils.whiteList);
            assertEquals(2, portal.posted(PATH).size());
        } finally {
            portal.stop();
        }
    }

    /** Runs the main looper (where answers are delivered) until done, at most steps times 50 ms. */
    static void waitFor(java.util.function.BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
