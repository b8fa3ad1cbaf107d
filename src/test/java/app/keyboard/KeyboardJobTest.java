package app.keyboard;

import android.text.InputType;
import android.view.View;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.core.config.InputPresentManager;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;
import app.keyboard.bihua.present.KeyboardInputService;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Part B1 jobs 1-3: the email, number, phone, password and stroke keyboards as a finger uses them. */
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
    public void strokeKeysGiveCandidatesAndSpaceCommitsTheFirst() {
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(4);
        Keyboard keyboard = Keyboard.open();
        assertTrue(InputPresentManager.getInstance().getCurrentPresent() instanceof KeyboardInputService);
        keyboard.press(8); // 一
        keyboard.press(9); // 丨
        CandidateBar bar = Keyboard.find(keyboard.inputView, CandidateBar.class);
        assertFalse(bar.getCsList().isEmpty());
        String first = bar.getCsList().get(0).word;
        keyboard.press(62);
        assertEquals(first, keyboard.text());
    }

}
