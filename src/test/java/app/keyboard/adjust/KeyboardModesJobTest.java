package app.keyboard.adjust;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.main.R;
import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.settings.SettingsManager;
import app.ime.state.ImeConfig;
import app.ime.ui.panel.toolbar.accessibility.ToolbarActionManager;
import app.keyboard.layout.SoftKey;
import host.Keyboard;
import host.StartRunner;
import ime.view.manager.ImeViewManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Swipe on space, one-hand mode, the floating keyboard and its bar, landscape 9-key. */
@RunWith(StartRunner.class)
public class KeyboardModesJobTest {

    @Test
    public void dragOnSpaceMovesTheCursor() {
        Keyboard keyboard = Keyboard.open();
        keyboard.field.setText("hello");
        keyboard.field.setSelection(5);
        SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
        SoftKey space = keys.findKey(62);
        float dp = keys.getResources().getDisplayMetrics().density;
        // 10 dp moves: the swipe locks at 40 dp with a step, then steps whenever more than 20 dp have
        // gone by since the last (at 70)
        drag(keys, (space.left + space.right) / 2f, (space.top + space.bottom) / 2f, -80 * dp, 0, 8);
        assertEquals(3, keyboard.field.getSelectionStart());
        assertEquals("hello", keyboard.text());
    }

    @Test
    public void oneHandModeSetsTheKeysBesideItsBarWhoseButtonsSwitchSidesAndLeave() {
        SettingsManager.setOneHandMode(true);
        Keyboard keyboard = Keyboard.open();
        View left = keyboard.inputView.findViewById(R.id.onehand_left_layout);
        View right = keyboard.inputView.findViewById(R.id.onehand_right_layout);
        SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
        assertTrue(right.isShown() && !left.isShown());
        assertTrue(right.getWidth() > 0 && keys.getWidth() <= keyboard.inputView.getWidth() - right.getWidth());

        int[] at = new int[2];
        keys.getLocationOnScreen(at);
        int x = at[0];

        tap(keyboard, R.id.right_button_switch);
        assertTrue(left.isShown() && !right.isShown());
        // and back: the keys return to where they were, the strip to the screen's right edge
        tap(keyboard, R.id.left_button_switch);
        keys.getLocationOnScreen(at);
        assertEquals(x, at[0]);
        right.getLocationOnScreen(at);
        assertTrue(right.isShown() && at[0] + right.getWidth() <= keyboard.inputView.getWidth());

        // Leaving one-hand mode gives the keys the whole width again.
        tap(keyboard, R.id.right_button_recover);
        assertFalse(left.isShown() || right.isShown());
        assertEquals(keyboard.inputView.getWidth(), keys.getWidth());
    }

    @Test
    public void floatingKeyboardHasItsOwnLayoutAndItsBarMovesIt() {
        Keyboard keyboard = Keyboard.open();
        ImeViewManager manager = (ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService();
        manager.setFloating(keyboard.service, true);
        ShadowLooper.idleMainLooper();
        ImeConfig config = manager.getCurrentConfig();
        assertTrue(config.isFloating());
        SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
        // float_skb_pinyin_9: space 24%, letter keys 20% of the width
        assertEquals(0.04, share(keys, 62) - share(keys, 9), 0.01);

        View bar = keyboard.inputView.findViewById(R.id.float_bottomBar);
        assertTrue(bar.isShown());
        int top = config.imeSize.topMargin;
        drag(bar, 10, 10, 0, -50, 1);
        assertEquals(top - 50, config.imeSize.topMargin);

        keyboard.press(9);
        keyboard.press(62);
        assertEquals(1, keyboard.text().length());
    }

    @Test
    public void quickSettingsFloatSwitchFloatsTheDockedKeyboardAndDocksTheFloatingOne() {
        Keyboard keyboard = Keyboard.open();
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).getCurrentConfig();
        for (boolean floating : new boolean[] {true, false}) {
            ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getQuickSettingType());
            ShadowLooper.idleMainLooper();
            Keyboard.tap(keyboard.find(RecyclerView.class).getChildAt(10)); // "float"
            ShadowLooper.idleMainLooper();
            assertEquals(floating, config.isFloating());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeNineKeyKeyboardHasItsOwnLayout() {
        Keyboard keyboard = Keyboard.open();
        SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
        // land_skb_pinyin_9: space 34%, letter keys 24% of the width
        assertEquals(0.10, share(keys, 62) - share(keys, 9), 0.01);
        // the 英 key's landscape style gives it the theme's art, drawn instead of its label "英_land"
        assertTrue(keys.renderer.findRender(keys.findKey(-12)).icon != null);
        keyboard.press(9);
        keyboard.press(62);
        assertEquals(1, keyboard.text().length());
    }

    @Test
    public void pinyin26FromTheKeyboardListStaysWhenThePhoneTurns() {
        Keyboard keyboard = Keyboard.open();
        ToolbarActionManager.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_KEYBORD, true);
        ShadowLooper.idleMainLooper();
        tap(keyboard, keyboard.find(RecyclerView.class).findViewHolderForAdapterPosition(1).itemView); // pinyin 26
        for (String turn : new String[] {"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turn);
            Configuration config = RuntimeEnvironment.getApplication().getResources().getConfiguration();
            keyboard.service.onConfigurationChanged(config);
            RuntimeEnvironment.getApplication().onConfigurationChanged(config);
            ShadowLooper.idleMainLooper();
            assertEquals(PresentType.getType1(), InputPresentManager.getInstance().getCurrentPresentType());
            for (int key : new int[] {42, 37, 36, 29, 43}) { // nihao
                keyboard.press(key);
            }
            assertEquals("你好", keyboard.find(CandidateBar.class).getCsList().get(0).word);
            keyboard.press(62);
        }
    }

    /** The key's width as a share of the keyboard's. */
    private static float share(SoftKeyboardView keys, int code) {
        SoftKey key = keys.findKey(code);
        return (key.right - key.left) / (float) keys.getWidth();
    }

    /** A finger tap on the keyboard's window at the middle of the button as the skin draws it there. */
    private static void tap(Keyboard keyboard, int id) {
        tap(keyboard, keyboard.inputView.findViewById(id));
    }

    private static void tap(Keyboard keyboard, View button) {
        View window = keyboard.service.getWindow().getWindow().getDecorView();
        int[] at = new int[2];
        int[] origin = new int[2];
        button.getLocationOnScreen(at);
        window.getLocationOnScreen(origin);
        drag(window, at[0] - origin[0] + button.getWidth() / 2f, at[1] - origin[1] + button.getHeight() / 2f, 0, 0, 0);
    }

    /** A finger down at (x, y) that moves by (dx, dy) in equal steps, then lifts. */
    private static void drag(View view, float x, float y, float dx, float dy, int steps) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x + dx * i / steps, y + dy * i / steps, 0));
            ShadowLooper.idleMainLooper();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }
}
