package com.vivo.ai.ime.main;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.main.widget.ImeMainLayout;
import com.vivo.ai.ime.main.widget.ResizeView;
import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ime.core.api.model.KeyInfo;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.ui.panel.symbol.list.SymbolListManager;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The panels around the keyboard. */
@RunWith(StartRunner.class)
public class ServicePanelsJobTest {

    @Test
    public void symbolListPickCommitsTheSymbolAndTheDigitsAfterItGiveTheirWords() {
        Keyboard keyboard = Keyboard.open();
        SymbolListManager list = keyboard.find(SoftKeyboardView.class).getSymbolListManager();
        int period = 0;
        while (!"。".equals(((KeyInfo) list.adapter.getItem(period)).getDisplayText())) {
            period++;
        }
        // a finger's tap, then a hand's pause: the list performs the click once its pressed time is over
        drag(keyboard.service.getWindow().getWindow().getDecorView(), list.listView.getChildAt(period), 0, 0);
        moveCursor(keyboard, 0, 1);
        assertEquals("。", keyboard.text());
        for (int key : new int[] {13, 11, 11, 9, 13}) { // 64426
            keyboard.press(key);
        }
        assertEquals("你好", keyboard.find(CandidateBar.class).getCsList().get(0).word);
    }

    @Test
    public void extractBarButtonPerformsTheEditorsAction() {
        Keyboard keyboard = Keyboard.open();
        List<Integer> actions = new ArrayList<>();
        keyboard.field.setOnEditorActionListener((view, action, event) -> actions.add(action));
        keyboard.editorInfo.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        keyboard.service.getExtractTextController().getTopLayout().getExtractButton().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(EditorInfo.IME_ACTION_SEARCH), actions);
    }

    /** Moves the field's cursor by hand, as the editor reports it to the keyboard. */
    static void moveCursor(Keyboard keyboard, int from, int to) {
        keyboard.field.setSelection(to);
        keyboard.service.onUpdateSelection(from, from, to, to, -1, -1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void moveCursorGuideShowsOnTheFirstManualMoveOnly() {
        Keyboard keyboard = Keyboard.open();
        keyboard.press(9);
        keyboard.press(62);
        int end = keyboard.text().length();
        moveCursor(keyboard, end, 0);
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(keyboard.service.getString(R.string.move_cursor_guide_title),
                ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
        Keyboard.tap(guide.findViewById(R.id.btn_know));
        assertFalse(guide.isShowing());
        moveCursor(keyboard, 0, end);
        moveCursor(keyboard, end, 0);
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    /**
     * A finger on the keyboard's window at the middle of this view, moved by (dx, dy) and lifted:
     * the events carry screen coordinates as raw ones, which the resize view's listener reads.
     */
    private static void drag(View window, View view, int dx, int dy) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        window.getLocationOnScreen(origin);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 50 * i, actions[i], x + (i > 0 ? dx : 0), y + (i > 0 ? dy : 0), 0);
            event.offsetLocation(-origin[0], -origin[1]);
            window.dispatchTouchEvent(event);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void adjustFromQuickSettingsResizesAndMovesTheKeyboardKeptAtTheNextStart() {
        Keyboard keyboard = Keyboard.open();
        View window = keyboard.service.getWindow().getWindow().getDecorView();
        ImeMainLayout main = Keyboard.find(window, ImeMainLayout.class);
        int height = main.getHeight();
        ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getQuickSettingType());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drag(window, keyboard.find(RecyclerView.class).getChildAt(9), 0, 0); // "adjust"
        ResizeView resize = Keyboard.find(window, ResizeView.class);
        drag(window, resize.topLayout, 0, -40); // 40 px taller
        drag(window, resize.leftLayout, 80, 0); // 80 px narrower
        drag(window, resize.centerLayout, -50, 0); // moved 50 px left
        drag(window, resize.saveButton, 0, 0);
        assertNull(Keyboard.find(window, ResizeView.class));

        keyboard.service.hideWindow();
        keyboard.service.onFinishInputView(true);
        keyboard.service.showWindow(true);
        keyboard.service.onStartInputView(keyboard.editorInfo, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
        int[] at = new int[2];
        keys.getLocationOnScreen(at);
        assertEquals(height + 40, main.getHeight());
        assertEquals(30, at[0]);
        assertEquals(window.getWidth() - 80, keys.getWidth());
        // the adjust strip beside the narrower keys: its recover button gives them the whole width
        drag(window, window.findViewById(R.id.adjust_right_button_recover), 0, 0);
        assertEquals(window.getWidth(), keys.getWidth());
    }
}
