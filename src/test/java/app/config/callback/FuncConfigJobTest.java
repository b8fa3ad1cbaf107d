package app.config.callback;

import android.widget.TextView;

import com.vivo.ai.ime.module.api.operation.funcconfig.bean.BadgeConfigInfo;
import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo;
import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.dialog.FuncConfigShieldDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.http.portal.LogicManagerRegistry;
import app.ime.setting.ImeSettingLocator;
import app.storage.KeyValueStore;
import host.Keyboard;
import host.Device;
import host.StartRunner;
import ime.net.http.HttpConfig;
import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The remote function and badge config from the portal; a shielding config is
 * applied, saved and told once on the keyboard (the shield notice).
 */
@RunWith(StartRunner.class)
public class FuncConfigJobTest {
    private static final String FUNC = "clientFunc/getConfig";
    private PortalServer portal;
    private FuncConfigPresenter presenter;

    /** Network allowed, the battery charged, the portal stand-in up. */
    @Before
    public void downloadConditionsHold() throws Exception {
        Device.allowDownloads();
        portal = new PortalServer(new byte[16]);
        HttpConfig.baseUrl = portal.url("");
        presenter = LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(FuncConfigPresenter.class);
    }

    @After
    public void stop() {
        portal.stop();
    }

    /** Runs the main looper (where answers arrive) until done, at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private void request(int answers) throws Exception {
        presenter.requestFuncConfig();
        waitFor(() -> portal.requests.stream().filter(r -> r[0].equals(FUNC)).count() == answers);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shieldingConfigIsAppliedSavedAndToldOnceOnlyFromCodeZero() throws Exception {
        Keyboard keyboard = Keyboard.open();
        portal.put(FUNC, new JSONObject().put("shieldLorlaLio", "1"));
        portal.code(FUNC, 1);
        request(1);
        assertFalse(FuncConfigInfo.Companion.getInfo().isShieldLorlaLio());
        assertNull(FuncConfigShieldDialog.Companion.getCurrent());

        portal.code(FUNC, 0);
        request(2);
        assertTrue(FuncConfigInfo.Companion.getInfo().isShieldLorlaLio());
        assertTrue(KeyValueStore.defaultStore.store.getString("func_config_info", "").contains("shieldLorlaLio"));
        assertEquals(0, ImeSettingLocator.getService().getIntSetting("real_time_picture"));
        FuncConfigShieldDialog notice = FuncConfigShieldDialog.Companion.getCurrent();
        assertTrue(((TextView) notice.findViewById(R.id.popup_content)).getText().toString()
                .endsWith(keyboard.service.getString(R.string.func_config_shield_content)));
        request(3);
        assertSame(notice, FuncConfigShieldDialog.Companion.getCurrent());
        Keyboard.tap(notice.findViewById(R.id.btn_know));
        assertNull(FuncConfigShieldDialog.Companion.getCurrent());
    }

    @Test
    public void failedRequestsCountUpToThreeAndTheFourthResets() throws Exception {
        // Nothing is stored for the path: the portal answers 404.
        for (int i = 1; i <= 3; i++) {
            request(i);
            assertEquals(i, presenter.getRetryCount());
        }
        request(4);
        assertEquals(0, presenter.getRetryCount());
    }

    @Test
    public void badgeConfigIsSavedFromCodeZero() throws Exception {
        portal.put("operationConfig/getList", new JSONObject().put("skinOperationConfigList",
                new JSONArray().put(new JSONObject().put("id", 3).put("isSkinShown", true))));
        presenter.requestBadgeConfig();
        waitFor(() -> BadgeConfigInfo.Companion.getInfo().getSkinOperationConfigList() != null);
        assertEquals(Long.valueOf(3), BadgeConfigInfo.Companion.getInfo().getSkinOperationConfigList().get(0).getId());
        assertTrue(KeyValueStore.defaultStore.store.getString("key_badge_config_info", "").contains("\"id\":3"));
    }
}
