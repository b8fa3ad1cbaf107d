package app.keyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.core.config.InputPresentManager;
import app.core.loader.VivoCoreEngine;
import app.handwriting.CandidatePresenter;
import app.ime.core.api.PinyinController;
import app.ime.holder.InputPresent;
import app.ime.holder.PresentType;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.ime.settings.SettingsManager;
import app.ime.state.ImeShow;
import app.ime.ui.panel.toolbar.accessibility.ToolbarActionManager;
import app.keyboard.bihua.present.KeyboardInputService;
import app.keyboard.layout.SoftKey;
import host.Keyboard;
import host.StartRunner;
import ime.view.manager.ImeViewManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The English, email, number, phone, password and stroke keyboards as a
 * finger uses them, and the top bar over them.
 */
@RunWith(StartRunner.class)
public class KeyboardJobTest {

    @Test
    public void emailKeyboardCommitsLettersAndCapsCyclesShiftCapsLockAndOff() {
        Keyboard keyboard = Keyboard.open(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertTrue(InputPresentManager.getInstance().getCurrentPresent() instanceof EmailKeyboardPanel);
        SoftKeyboardView view = Keyboard.find(keyboard.inputView, SoftKeyboardView.class);
        keyboard.press(36); // h
        keyboard.press(115);
        assertEquals(3, view.upperCaseMode); // shift
        keyboard.press(115); // a second tap within the double-tap time locks
        assertEquals(2, view.upperCaseMode);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        keyboard.press(37); // I
        keyboard.press(115);
        assertEquals(1, view.upperCaseMode);
        assertEquals("hI", keyboard.text());
    }

    @Test
    public void emailKeyboardChineseKeyBringsTheChineseKeyboard() {
        Keyboard keyboard = Keyboard.open(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        keyboard.press(-12); // 中
        assertEquals(PresentType.getType2(), InputPresentManager.getInstance().getCurrentPresentType());
        keyboard.press(13); // 64: ni
        keyboard.press(11);
        keyboard.press(62);
        assertEquals("你", keyboard.text());
        // English 26 as the user's keyboard, and a plain field next (the system starts input on it): 中 there
        // does not bring the e-mail keyboard
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(PresentType.getType11());
        keyboard.field.setInputType(InputType.TYPE_CLASS_TEXT);
        keyboard.editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        keyboard.startInput();
        keyboard.service.onStartInputView(keyboard.editorInfo, false);
        ShadowLooper.idleMainLooper();
        assertTrue(InputPresentManager.getInstance().getCurrentPresent() instanceof EnNumKeyboardPanel);
        keyboard.press(-12); // 中
        assertFalse(InputPresentManager.getInstance().getCurrentPresent() instanceof EmailKeyboardPanel);
    }

    @Test
    public void numberKeyboardCommitsItsDigits() {
        Keyboard keyboard = Keyboard.open(InputType.TYPE_CLASS_NUMBER);
        keyboard.press(8);
        keyboard.press(16);
        keyboard.press(7);
        assertEquals("190", keyboard.text());
    }

    @Test
    public void phoneKeyboardCommitsItsDigits() {
        Keyboard keyboard = Keyboard.open(InputType.TYPE_CLASS_PHONE);
        keyboard.press(9);
        keyboard.press(81);
        assertEquals("2+", keyboard.text());
    }

    @Test
    public void passwordKeyboardCommitsLettersAndDigits() {
        Keyboard keyboard = Keyboard.open(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        keyboard.press(29);
        keyboard.press(8);
        assertEquals("a1", keyboard.text());
    }

    @Test
    public void passwordSpaceDragMovesTheCursorOneStepAndTypesNothing() {
        Keyboard keyboard = Keyboard.open(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        keyboard.press(29);
        keyboard.press(30);
        keyboard.press(31);
        SoftKeyboardView view = keyboard.find(SoftKeyboardView.class);
        SoftKey space = view.findKey(62);
        float x = (space.left + space.right) / 2f;
        float y = (space.top + space.bottom) / 2f;
        float dp = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // left past the 35dp lock, then 5dp more: one step, as the next one is 20dp further
        float[] path = {x, x - 40 * dp, x - 45 * dp};
        for (int i = 0; i < path.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, path[i], y, 0));
            ShadowLooper.idleMainLooper();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, path[2], y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("abc", keyboard.text());
        assertEquals(2, keyboard.field.getSelectionStart());
    }

    @Test
    public void strokeKeysGiveCandidatesAndSpaceCommitsTheFirst() {
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(4);
        Keyboard keyboard = Keyboard.open();
        assertTrue(InputPresentManager.getInstance().getCurrentPresent() instanceof KeyboardInputService);
        SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
        ArrayList<String> drawn = new ArrayList<>();
        keys.draw(new Canvas(Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.contains("一")); // the stroke key shows its stroke, over its digit
        keyboard.press(14); // 分词 with nothing composed
        assertEquals("", keyboard.text());
        keyboard.press(8); // 一
        keyboard.press(9); // 丨
        CandidateBar bar = Keyboard.find(keyboard.inputView, CandidateBar.class);
        assertFalse(bar.getCsList().isEmpty());
        String first = bar.getCsList().get(0).word;
        keyboard.press(62);
        assertEquals(first, keyboard.text());
        keyboard.press(-16); // ，
        assertEquals(first + "，", keyboard.text());
    }

    @Test
    public void chineseCommaKeyCommitsTheChineseCommaOrJoinsTheTypedWordWhereverItStands() {
        Keyboard keyboard = Keyboard.open();
        keyboard.press(-16); // ，
        assertEquals("\uff0c", keyboard.text());
        keyboard.press(13); // 64: ni
        keyboard.press(11);
        keyboard.press(-16); // while composing it goes into the input, and the word takes it along
        assertEquals("你\uff0c", keyboard.find(CandidateBar.class).getCsList().get(0).word);
        keyboard.press(11); // 426: hao, after the ， in the reading
        keyboard.press(9);
        keyboard.press(13);
        keyboard.press(62); // 你， is picked
        keyboard.press(62); // and 好 after it
        assertEquals("\uff0c你\uff0c好", keyboard.text());
    }

    @Test
    public void englishPeriodInAnEmptyFieldCommitsThePeriod() {
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(PresentType.getType11());
        Keyboard keyboard = Keyboard.open();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        keyboard.press(56);
        assertEquals(".", keyboard.text());
    }

    @Test
    public void deleteWithNothingComposedDeletesTheCharacterBeforeTheCursor() {
        Keyboard keyboard = Keyboard.open();
        keyboard.field.setText("ab");
        keyboard.field.setSelection(2);
        keyboard.press(67);
        assertEquals("a", keyboard.text());
    }

    @Test
    public void englishWordsComeFromTheEngineAndGetTheSettingsCapitalAndAutoSpace() {
        SettingsManager.setBoolean("enAddCapital", true);
        SettingsManager.setBoolean("enInputAddSpace", true);
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(PresentType.getType11());
        Keyboard keyboard = Keyboard.open();
        // the loader's stages end on the next check: the present gives the engine its English model
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        keyboard.press(36); // h, a capital at the start of the field
        keyboard.press(33);
        keyboard.press(40);
        assertEquals("Hel", keyboard.text());
        keyboard.press(62); // keeps the typed word, adds the auto-space
        assertEquals("Hel ", keyboard.text());
        keyboard.press(36);
        keyboard.press(33);
        keyboard.press(40);
        CandidateBar bar = keyboard.find(CandidateBar.class);
        int hello = 0;
        while (!bar.getCsList().get(hello).word.equals("Hello")) {
            hello++;
        }
        bar.chooseCandidate(hello); // the pick replaces the typed letters
        assertEquals("Hel Hello ", keyboard.text());

        keyboard.press(-24); // letter mode: letters go straight in, not to the engine
        keyboard.press(29);
        assertEquals("Hel Hello a", keyboard.text());
        assertEquals("", ((VivoCoreEngine) PinyinController.getInstance().getAction()).getOriginCode());
    }

    @Test
    public void englishKeyOpensEnglishAndChineseKeyReturnsToTheNineKeyKeyboard() {
        Keyboard keyboard = Keyboard.open();
        InputPresentManager presents = InputPresentManager.getInstance();
        InputPresent nineKey = presents.getCurrentPresent();
        keyboard.press(-12); // 英
        assertTrue(presents.getCurrentPresent() instanceof EnNumKeyboardPanel);
        keyboard.press(-13); // 123, then 返回 to English
        keyboard.press(-11);
        keyboard.press(-12); // 中
        assertEquals(nineKey, presents.getCurrentPresent());
    }

    @Test
    public void englishFromTheKeyboardListLeavesNoNineKeyViewDrawn() {
        Keyboard keyboard = Keyboard.open();
        View nineKey = InputPresentManager.getInstance().getCurrentPresent().getContentView();
        ToolbarActionManager.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_KEYBORD, true);
        ShadowLooper.idleMainLooper();
        RecyclerView list = keyboard.find(RecyclerView.class);
        Keyboard.tap(list.findViewHolderForAdapterPosition(2).itemView); // English 26
        ShadowLooper.idleMainLooper();
        assertTrue(InputPresentManager.getInstance().getCurrentPresent() instanceof EnNumKeyboardPanel);
        assertFalse(nineKey.isShown());
    }

    @Test
    public void topBarShowsTheLatestCandidatesInPlaceOfTheToolbar() throws Exception {
        Keyboard keyboard = Keyboard.open();
        ImeShow show = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).getCurrentConfig().imeShow;
        CandidateBar bar = keyboard.find(CandidateBar.class);
        keyboard.press(9);
        assertTrue(show.candidateBar && !show.topToolbar && bar.isShown());

        // two updates from a worker thread: only the later one is shown
        Thread worker = new Thread(() -> {
            CandidatePresenter.INSTANCE.updateCandidates(words("早"), null, false, false);
            CandidatePresenter.INSTANCE.updateCandidates(words("晚"), null, false, false);
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals(1, bar.getCsList().size());
        assertEquals("晚", bar.getCsList().get(0).word);

        keyboard.press(67); // nothing left to pick: the toolbar comes back
        assertTrue(show.topToolbar && !show.candidateBar && !bar.isShown());
    }

    private static ArrayList<WordInfo> words(String word) {
        WordInfo info = new WordInfo();
        info.word = word;
        ArrayList<WordInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }
}
