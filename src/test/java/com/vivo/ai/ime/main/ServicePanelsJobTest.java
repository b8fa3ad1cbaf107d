package com.vivo.ai.ime.main;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.ime.core.api.model.KeyInfo;
import app.ime.ui.panel.symbol.list.SymbolListManager;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Part A2, issue 4: the panels around the keyboard (jobs 6, 7 and 9). */
@RunWith(StartRunner.class)
public class ServicePanelsJobTest {

    @Test
    public void symbolListPickCommitsTheSymbol() {
        Keyboard keyboard = Keyboard.open();
        SymbolListManager list = keyboard.find(SoftKeyboardView.class).getSymbolListManager();
        KeyInfo symbol = (KeyInfo) list.adapter.getItem(1);
        list.listView.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(symbol.getDisplayText(), keyboard.text());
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

    private static void moveCursor(Keyboard keyboard, int from, int to) {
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
        guide.findViewById(R.id.btn_know).performClick();
        assertFalse(guide.isShowing());
        moveCursor(keyboard, 0, end);
        moveCursor(keyboard, end, 0);
        assertSame(guide, ShadowDialog.getLatestDialog());
    }
}
