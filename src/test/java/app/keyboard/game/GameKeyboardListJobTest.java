package app.keyboard.game;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.TreeSet;

import app.http.portal.LogicManagerRegistry;
import app.keyboard.game.callback.GameKeyboardManager;
import app.storage.KeyValueStore;
import app.util3.SettingUtils;
import host.Device;
import host.StartRunner;
import ime.net.http.HttpConfig;
import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The game-keyboard black/white lists come from the portal and are saved on code 0 only. */
@RunWith(StartRunner.class)
public class GameKeyboardListJobTest {
    private static final String PATH = "file/getGameKeyboardFileInfo";

    @Test
    public void portalListsAreSavedOnlyFromASuccessfulAnswer() throws Exception {
        Device.allowDownloads();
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
