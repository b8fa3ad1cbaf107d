package app.core.loader;

import android.view.inputmethod.ExtractedText;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.cloud.service.ContactPhraseService;
import app.core.config.EngineReleaseTask;
import app.ime.core.api.PinyinController;
import app.ime.holder.SurroundingTextSnapshot;
import app.ime.service.PinyinManagerModule;
import app.keyboard.layout.SoftKey;
import com.vivo.ai.ime.common_engine.core.CommonCore;
import com.vivo.ai.ime.main.R;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import core.loader.VoviCoreLoader;
import ime.composing.impl.ComposingServiceImpl;
import module.api.WordModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The input engine as the program registers it (VoviCoreLoader in the service registry,
 * loaded as ImeInitTask does), typed through the pinyin manager service the keyboards call.
 */
@RunWith(StartRunner.class)
public class EngineJobTest {
    private VivoCoreLoaderImpl loader;
    private VivoCoreEngine engine;
    private ComposingServiceImpl pinyin;

    @Before
    public void loadEngine() {
        loader = (VivoCoreLoaderImpl) VoviCoreLoader.Companion.getProvider();
        loader.load(RuntimeEnvironment.getApplication());
        engine = (VivoCoreEngine) PinyinController.getInstance().getAction();
        pinyin = (ComposingServiceImpl) PinyinManagerModule.Provider.getModule();
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            int code = Character.isDigit(c) ? 7 + c - '0' : 29 + c - 'a';
            pinyin.commitSelection(new SoftKey(code), w -> { });
        }
    }

    private List<String> words() {
        List<String> out = new ArrayList<>();
        for (WordInfo w : engine.getCsList()) {
            out.add(w.word);
        }
        return out;
    }

    @Test
    public void engineBootsOnceAndReleaseUnloadsItsParts() {
        assertTrue(loader.isAllEnabled());
        assertTrue(PinyinController.getInstance().getEvents() instanceof CursorWordRecorder);
        loader.loadPartsModels();
        assertTrue(loader.isPartEnabled() && CommonCore.getInstance().mHadLoadPartsModels);

        EngineReleaseTask.INSTANCE.run();
        assertFalse(loader.isPartEnabled() || CommonCore.getInstance().mHadLoadPartsModels);
        loader.load(RuntimeEnvironment.getApplication());
        assertSame(engine, PinyinController.getInstance().getAction());
    }

    @Test
    public void engineFollowsKeyboardTypeAndRefusesInputPast63Codes() {
        engine.setEngineType(4);
        type("1");
        assertFalse(words().isEmpty());
        engine.setEngineType(99);
        assertTrue(engine.getCsList().isEmpty() && engine.isInputComplete());

        engine.setEngineType(1);
        for (int i = 0; i < 70; i++) {
            type("a");
            engine.checkInputLength();
        }
        assertEquals(63, engine.getOriginCode().length());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_max_input_pinyin_number),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinyinTypingSplitsSyllablesAndListsWholeThenFirstSyllableWords() {
        engine.setEngineType(1);
        type("nihao");
        pinyin.commitSelection(null, w -> { });
        assertEquals("ni'hao", engine.getComposingInfo().alignInfo);
        assertEquals("你好", words().get(0));
        assertTrue(words().contains("你"));

        engine.clearAll(true);
        engine.setEngineType(2);
        type("64");
        assertTrue(engine.getPinyinList().contains("ni") && engine.getPinyinList().contains("mi"));
    }

    @Test
    public void pickingAPartialCandidateKeepsTheRestComposingThenCommitsTheWhole() {
        engine.setEngineType(1);
        type("nihao");
        List<WordInfo> committed = new ArrayList<>();
        pinyin.requestCandidate(words().indexOf("你"), committed::add);
        assertTrue(committed.isEmpty());
        assertEquals("hao", engine.getRemainingInput());

        pinyin.requestCandidate(words().indexOf("好"), committed::add);
        assertEquals("你好", committed.get(0).word);
        assertTrue(engine.isInputComplete());
        pinyin.requestCandidate(99, committed::add);
        assertEquals(1, committed.size());
    }

    @Test
    public void associationFollowsACommitButNotPunctuation() {
        engine.setEngineType(1);
        type("nihao");
        pinyin.requestCandidate(0, w -> { });
        pinyin.updateExtractedText(false, snapshot("你好"));
        assertTrue(engine.isAssociating() && words().contains("吗"));

        pinyin.updateExtractedText(false, snapshot("你好，"));
        assertTrue(words().isEmpty());
    }

    private static SurroundingTextSnapshot snapshot(String text) {
        ExtractedText extracted = new ExtractedText();
        extracted.text = text;
        extracted.partialStartOffset = -1;
        return new SurroundingTextSnapshot(extracted, text.length(), text.length(), null);
    }

    @Test
    public void englishCompletesTheTypedPrefixAndStrokesListCharactersByStrokeOrder() {
        engine.setEngineType(11);
        type("hel");
        assertEquals("hel", words().get(0));
        assertTrue(words().contains("hello"));
        for (String w : words()) {
            assertTrue(w, w.startsWith("hel"));
        }

        engine.setEngineType(4);
        type("1");
        List<String> one = words();
        type("2");
        assertTrue(one.contains("十") || one.contains("一"));
        assertTrue(words().contains("十") && !words().contains("一"));
    }

    @Test
    public void systemAndAppWordsLoadIntoTheEngineAndBecomeCandidates() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.weixin";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "微信";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ContactPhraseService words = (ContactPhraseService) WordModule.Companion.getProvider();
        words.loadApplicationWords(true);
        words.loadSystemWords();
        engine.setEngineType(1);
        for (int i = 0; i < 50 && !CommonCore.getInstance().loadedWords.keySet().containsAll(List.of("微信", "蓝牙")); i++) {
            Thread.sleep(100);
        }
        type("lanya");
        assertEquals("蓝牙", words().get(0));
        engine.clearAll(true);
        type("weixin");
        assertEquals("微信", words().get(0));
    }
}
