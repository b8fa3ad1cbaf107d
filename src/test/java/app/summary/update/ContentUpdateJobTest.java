package app.summary.update;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.WordEntry;
import app.data.helper.DaoHelper;
import app.ime.layout.ScreenUtil;
import app.storage.KeyValueStore;
import app.util3.PhraseLoader;
import com.vivo.ai.ime.greendao.PhraseDao;
import host.Device;
import host.StartRunner;
import ime.net.http.HttpConfig;
import portal.PortalServer;

import static host.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Phrase storage (built-ins, common and game phrase sync) and the content update-time summary. */
@RunWith(StartRunner.class)
public class ContentUpdateJobTest {
    private PortalServer portal;

    @Before
    public void downloadConditionsHold() throws Exception {
        portal = new PortalServer(new byte[16]);
        HttpConfig.baseUrl = portal.url("");
        Device.allowDownloads();
    }

    @After
    public void stop() {
        portal.stop();
    }

    @Test
    public void changedCommonPhraseTimeSyncsCategoriesIntoPhraseTable() throws Exception {
        portal.put("extra/contentUpdateTime", new JSONObject().put("commonPhraseInfo", 5L));
        portal.put("commonPhrase/info", new JSONArray().put(new JSONObject().put("categoryId", 7)
                .put("name", "Work").put("order", 1).put("modifyTime", 5L)
                .put("phrases", new JSONArray().put("On my way").put("In a meeting"))));

        ScreenUtil.getDeviceService().requestUpdateTime();

        Context app = RuntimeEnvironment.getApplication();
        Callable<List<WordEntry>> synced = () -> DaoHelper.getInstance(app).queryList(WordEntry.class,
                PhraseDao.Properties.Type.eq(2));
        await(() -> synced.call().size() == 2);
        assertEquals("7", synced.call().get(0).getTitle());
        assertTrue(KeyValueStore.defaultStore.store.getStringSet("tab_name_list", null).contains("7&Work&1&5"));
    }

    @Test
    public void builtInPhrasesSeedOnFirstQueryAndGamePhrasesSyncForKnownGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.Robolectric.buildActivity(com.vivo.ai.ime.setting.activity.MyPhrasesActivity.class).setup();
        int builtIns = PhraseLoader.INSTANCE.parseAssetPhrases("phrase/built_in_phrase.json").size();
        assertTrue(builtIns > 0);
        await(() -> DaoHelper.getInstance(app).queryList(WordEntry.class, PhraseDao.Properties.Type.eq(0)).size() == builtIns);

        portal.put("gameScene/list", new JSONArray().put(new JSONObject().put("id", 3).put("gameName", "Game")
                .put("packageName", "com.game").put("modifyTime", 1L)));
        portal.put("gameScene/phrases", new JSONArray().put("Nice shot").put("Follow me"));
        // The first sync fetches the game list; once it is stored, the game's phrases follow.
        module.api.WordModule.Companion.getProvider().onPackageUpdated("com.game");
        await(() -> KeyValueStore.instance.store.a("game_info_list", new java.util.TreeSet<String>()).contains("3&Game&com.game&1"));
        module.api.WordModule.Companion.getProvider().onPackageUpdated("com.game");
        await(() -> DaoHelper.getInstance(app).queryList(WordEntry.class, PhraseDao.Properties.Type.eq(1),
                PhraseDao.Properties.Title.eq("com.game")).size() == 2);
        assertTrue(portal.posted("gameScene/phrases").get(0).toString().contains("3"));
    }
}
