package app.handwrite;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.vivo.ai.ime.handwrite.generalhandwrite.view.HalfHwContainer;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateScrollView;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.composing.ComposingController;
import app.core.config.InputPresentManager;
import app.devicestate.DirectBootManager;
import app.handwrite.input.HalfHwInputPresent;
import app.ime.holder.PresentType;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.ime.settings.SettingsManager;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Part B1 jobs 7-9: handwriting panels, over-keyboard handwriting, model install and pens. */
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
    }

    /** Strokes 一 then 丨 across the area's middle, dispatched to the view, and waits for new text. */
    private static void writeTen(Keyboard keyboard, View view, View area) throws Exception {
        String before = keyboard.text();
        int[] at = new int[2];
        area.getLocationOnScreen(at);
        int w = area.getWidth(), h = area.getHeight();
        stroke(view, at[0] + w / 4, at[1] + h / 2, at[0] + 3 * w / 4, at[1] + h / 2); // 一
        stroke(view, at[0] + w / 2, at[1] + h / 6, at[0] + w / 2, at[1] + 5 * h / 6); // 丨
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
