package app.handwrite;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.FullHwContainer;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.GuideHwContainer;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.HalfHwContainer;
import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateScrollView;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.composing.ComposingController;
import app.core.config.InputPresentManager;
import app.devicestate.DirectBootManager;
import app.handwrite.input.FullHwInputPresent;
import app.handwrite.input.GuideHwInputPresent;
import app.handwrite.input.HalfHwInputPresent;
import app.ime.holder.PresentType;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.ime.settings.SettingsManager;
import app.ime.ui.panel.toolbar.accessibility.ToolbarActionManager;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Handwriting panels, over-keyboard handwriting, model install and pens. */
@RunWith(StartRunner.class)
public class HandwriteJobTest {

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startInstallsTheHandwritingModelFromAssets() throws Exception {
        Context storage = DirectBootManager.INSTANCE.storageContext(RuntimeEnvironment.getApplication());
        String[] names = {"hw_single.vaimlite", "hw_overlap_line.vaimlite", "hw_lm.bin", "hw_py.bin", "hw_s2t.bin"};
        File last = new File(storage.getCacheDir(), names[4]);
        waitFor(last::isFile);
        for (String name : names) {
            assertTrue(name, new File(storage.getCacheDir(), name).length() > 0);
        }
    }

    @Test
    public void halfScreenHandwritingComposesTheRecognisedCharacter() throws Exception {
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(PresentType.getType6());
        Keyboard keyboard = Keyboard.open();
        HalfHwContainer container = ((HalfHwInputPresent) InputPresentManager.getInstance().getCurrentPresent()).halfContainer;
        writeTen(keyboard, container, container.keyButtonManager.halfHwView);
        assertEquals("十", keyboard.text());
        tap(keyboard, container.keyButtonManager.settingsButton); // space, in the bottom row, takes it
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(keyboard.field.getText()));
        tap(keyboard, container.keyButtonManager.micButton); // Del
        assertEquals("", keyboard.text());
        write(keyboard, container, container.keyButtonManager.halfHwView, new float[]{.25f, .5f, .75f, .5f}); // 一 alone
        assertEquals("一", keyboard.text());
        write(keyboard, container, container.keyButtonManager.halfHwView, new float[]{.3f, .35f, .7f, .35f}, new float[]{.2f, .65f, .8f, .65f}); // 二
        assertEquals("一二", keyboard.text());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's words take their drawn widths
    public void fullScreenHandwritingOffersTheCharacterAPickCommitsItAndSpaceAddsASpace() throws Exception {
        Keyboard keyboard = Keyboard.open();
        chooseFromKeyboardList(keyboard, 4); // full-screen handwriting
        tap(keyboard, keyboard.find(GuideHwContainer.class).findViewById(R.id.hw_guide_confirm)); // after its guide
        View window = keyboard.service.getWindow().getWindow().getDecorView();
        int[] keys = new int[2];
        keyboard.inputView.getLocationOnScreen(keys);
        View above = new View(window.getContext()); // the screen above the keyboard, where the pad takes strokes
        above.layout(0, 0, window.getWidth(), keys[1]);
        tap(keyboard, above); // a tap on the pad goes to the app as a click
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(1300); // the hand pauses before writing (the stroke recorder times on the real clock)
        writeTen(keyboard, window, above); // offered as it is, never as "1"
        assertEquals("十", keyboard.text());
        pickFirst(keyboard);
        assertEquals("十", keyboard.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(keyboard.field.getText()));
        FullHwContainer container = ((FullHwInputPresent) InputPresentManager.getInstance().getCurrentPresent()).fullHwContainer;
        tap(keyboard, container.getFullHwBtnContainer().getFullHwKeyButtonManager().spaceButton);
        assertEquals("十 ", keyboard.text());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's words take their drawn widths
    public void firstHandwritingFromTheListShowsTheGuideWhoseConfirmOpensIt() throws Exception {
        Keyboard keyboard = Keyboard.open();
        chooseFromKeyboardList(keyboard, 3); // half-screen handwriting
        assertTrue(InputPresentManager.getInstance().getCurrentPresent() instanceof GuideHwInputPresent);
        tap(keyboard, keyboard.find(GuideHwContainer.class).findViewById(R.id.hw_guide_confirm));
        HalfHwContainer container = ((HalfHwInputPresent) InputPresentManager.getInstance().getCurrentPresent()).halfContainer;
        writeTen(keyboard, container, container.keyButtonManager.halfHwView);
        pickFirst(keyboard); // 十
        assertEquals("十", keyboard.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(keyboard.field.getText()));
        chooseFromKeyboardList(keyboard, 4); // full-screen, past the first use
        assertTrue(InputPresentManager.getInstance().getCurrentPresent() instanceof FullHwInputPresent);
    }

    /** Strokes 一 then 丨 across the area's middle, dispatched to the view, and waits for new text. */
    private static void writeTen(Keyboard keyboard, View view, View area) throws Exception {
        write(keyboard, view, area, new float[]{.25f, .5f, .75f, .5f}, new float[]{.5f, 1 / 6f, .5f, 5 / 6f});
    }

    /** Strokes from (x0, y0) to (x1, y1), in fractions of the area, dispatched to the view; waits for new text. */
    private static void write(Keyboard keyboard, View view, View area, float[]... strokes) throws Exception {
        String before = keyboard.text();
        int[] at = new int[2];
        area.getLocationOnScreen(at);
        int w = area.getWidth(), h = area.getHeight();
        for (float[] s : strokes) {
            stroke(view, at[0] + (int) (w * s[0]), at[1] + (int) (h * s[1]), at[0] + (int) (w * s[2]), at[1] + (int) (h * s[3]));
        }
        for (int i = 0; i < 100 && keyboard.text().equals(before); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void strokesOverTheLetterKeysAreComposedAndAPickOrSpaceKeepsThem() throws Exception {
        SettingsManager.setBoolean("handwritingKeyboardSwitch", true);
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(PresentType.getType2());
        Keyboard keyboard = Keyboard.open();
        SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
        for (int i = 0; i < 100 && !keys.getHWDector().hasHwView; i++) { // the engine starts on the core thread
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        writeTen(keyboard, keys, keys);
        assertEquals("十", keyboard.text());
        assertEquals(0, BaseInputConnection.getComposingSpanStart(keyboard.field.getText()));
        CandidateScrollView bar = keyboard.find(CandidateScrollView.class);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        stroke(bar, at[0] + 10, at[1] + 10, at[0] + 10, at[1] + 10); // a tap on it in the bar commits it
        ShadowLooper.idleMainLooper();
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(keyboard.field.getText()));
        assertEquals("", ComposingController.INSTANCE.getPanel().composingText); // its reading is gone
        assertFalse(keyboard.find(CandidateBar.class).isShown()); // no word follows 十: the toolbar is back
        writeTen(keyboard, keys, keys);
        keyboard.press(62); // space keeps the written character
        assertEquals("十十 ", keyboard.text());
    }

    /** A finger tap on the first word of the candidate bar. */
    private static void pickFirst(Keyboard keyboard) throws InterruptedException {
        for (int i = 0; i < 100 && keyboard.find(CandidateBar.class).getCsList().isEmpty(); i++) { // they come after the text
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        int[] at = new int[2];
        keyboard.find(CandidateScrollView.class).getLocationOnScreen(at);
        stroke(keyboard.service.getWindow().getWindow().getDecorView(), at[0] + 10, at[1] + 10, at[0] + 10, at[1] + 10);
        ShadowLooper.idleMainLooper();
    }

    /** The toolbar's keyboard list, and its item at the position tapped by finger. */
    private static void chooseFromKeyboardList(Keyboard keyboard, int position) {
        ToolbarActionManager.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_KEYBORD, true);
        ShadowLooper.idleMainLooper();
        tap(keyboard, keyboard.find(RecyclerView.class).findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger tap at the middle of the view's place, dispatched to the keyboard's window. */
    private static void tap(Keyboard keyboard, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        stroke(keyboard.service.getWindow().getWindow().getDecorView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2,
                at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        ShadowLooper.idleMainLooper();
    }

    /** A finger stroke on the view, given in screen coordinates (raw), as the view receives it. */
    private static void stroke(View view, int x0, int y0, int x1, int y1) {
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            view.dispatchTouchEvent(event);
        }
    }
}
