package com.vivo.ai.ime.emoji;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.emoji.face.view.FaceKeyboardContainer;
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer;
import com.vivo.ai.ime.kb.emoji.R;
import com.vivo.ai.ime.module.api.panel.ActionInfoType;
import com.vivo.ai.ime.setting.view.QuickSettingView;
import com.vivo.ai.ime.setting.view.clipboard.ClipboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.ui.panel.toolbar.accessibility.ToolbarActionManager;
import app.symbol.recent.RecentStoreKt;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The face, symbol and clipboard panels on the keyboard, and the repeating delete. */
@RunWith(StartRunner.class)
public class ContentPanelsJobTest {

    /** Holds a finger on the view for the given time, then lifts it. */
    private static void hold(View view, long millis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    private static Keyboard openWithText(String text) {
        Keyboard keyboard = Keyboard.open();
        // The field's window has the focus, as on a device, so the key events the keyboard sends reach it.
        ReflectionHelpers.callInstanceMethod(keyboard.field.getViewRootImpl(), "windowFocusChanged",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper();
        keyboard.field.setText(text);
        keyboard.field.setSelection(text.length());
        return keyboard;
    }

    @Test
    public void facePanelShowsEmojiKaomojiAndMemeTabsAndPickCommitsEmojiAsRecent() {
        Keyboard keyboard = openWithText("");
        ToolbarActionManager.Companion.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_FACE, true);
        ShadowLooper.idleMainLooper();
        FaceKeyboardContainer face = keyboard.find(FaceKeyboardContainer.class);
        assertTrue(face.isShown());
        RecyclerView kinds = face.findViewById(R.id.face_keyboard_tab);
        RecyclerView groups = face.findViewById(R.id.face_item_tab);
        RecyclerView grid = face.findViewById(R.id.face_keyboard);
        assertEquals(3, kinds.getAdapter().getItemCount());
        assertEquals(9, groups.getAdapter().getItemCount());

        Keyboard.tap(grid.getChildAt(2));
        assertEquals("😂", keyboard.text());
        assertEquals("1f602", RecentStoreKt.getRecentEmoji().get(0));

        // The kaomoji tab has its own groups; a pick commits the kaomoji.
        Keyboard.tap(kinds.getChildAt(1));
        assertEquals(10, groups.getAdapter().getItemCount()); // recent + 9 lists
        Keyboard.tap(grid.getChildAt(0));
        assertTrue(keyboard.text().length() > 2);
        assertEquals(keyboard.text().substring(2), RecentStoreKt.getRecentKaomoji().get(0));
    }

    @Test
    public void symbolKeyOpensSymbolListsWherePickCommitsAndReturnsUnlessLocked() {
        Keyboard keyboard = openWithText("");
        keyboard.press(-14);
        SymbolKeyboardContainer symbols = keyboard.find(SymbolKeyboardContainer.class);
        assertTrue(symbols.isShown());
        RecyclerView lists = symbols.findViewById(R.id.symbol_keyboard_tab);
        RecyclerView grid = symbols.findViewById(R.id.symbol_keyboard);
        assertEquals(15, lists.getAdapter().getItemCount());

        Keyboard.tap(lists.getChildAt(1));
        Keyboard.tap(grid.getChildAt(0));
        String first = keyboard.text();
        assertEquals(1, first.length());
        assertFalse(symbols.isShown());

        // Locked, the panel stays after a pick; the recent list (0) starts with the symbol used.
        keyboard.press(-14);
        symbols = keyboard.find(SymbolKeyboardContainer.class);
        lists = symbols.findViewById(R.id.symbol_keyboard_tab);
        grid = symbols.findViewById(R.id.symbol_keyboard);
        Keyboard.tap(symbols.findViewById(R.id.btn_lock));
        Keyboard.tap(lists.getChildAt(1));
        Keyboard.tap(grid.getChildAt(1));
        assertTrue(symbols.isShown());
        assertEquals(2, keyboard.text().length());
        Keyboard.tap(lists.getChildAt(0));
        assertEquals(keyboard.text().substring(1), ((android.widget.TextView) grid.getChildAt(0)).getText().toString());

        Keyboard.tap(symbols.findViewById(R.id.btn_lock));
        Keyboard.tap(symbols.findViewById(R.id.return_btn));
        assertFalse(symbols.isShown());
        assertEquals(2, ImeNavService.ImeNavHolder.getImeNav().getCurrentPresentType());
    }

    @Test
    public void heldDeleteRepeatsFasterOnFaceAndSymbolPanelsAndTapDeletesOne() {
        Keyboard keyboard = openWithText("abcdefghijklmnopqrstuvwxyz".repeat(4));
        keyboard.press(-14);
        View delete = keyboard.find(SymbolKeyboardContainer.class).findViewById(R.id.btn_delete);
        hold(delete, 10);
        assertEquals(103, keyboard.text().length());
        hold(delete, 1500);
        int left = keyboard.text().length();
        assertTrue(String.valueOf(left), left < 97 && left > 10);

        ToolbarActionManager.Companion.getInstance().performAction(keyboard.service, ActionInfoType.TOOL_BAR_FACE, true);
        ShadowLooper.idleMainLooper();
        View faceDelete = keyboard.find(FaceKeyboardContainer.class).findViewById(R.id.btn_delete);
        hold(faceDelete, 10);
        assertEquals(left - 1, keyboard.text().length());
        hold(faceDelete, 1500);
        assertTrue(keyboard.text().length() < left - 6);
    }

    @Test
    public void clipboardPanelFromQuickSettingsListsCopiesNewestFirstCommitsAndKeepsLockedOnDeleteAll() throws InterruptedException {
        Keyboard keyboard = openWithText("");
        ClipboardManager clipboard = keyboard.activity.getSystemService(ClipboardManager.class);
        for (String copied : new String[]{"one", "two", "three"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, copied));
            Thread.sleep(5); // the store orders clips by their wall-clock millisecond
        }
        ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getQuickSettingType());
        ShadowLooper.idleMainLooper();
        Keyboard.tap(keyboard.find(QuickSettingView.class).getRecyclerView().getChildAt(6)); // the clipboard item
        ClipboardView panel = keyboard.find(ClipboardView.class);
        RecyclerView clips = panel.findViewById(com.vivo.ai.ime.setting.R.id.recycler_view);
        assertEquals("threetwoone", text(clips.getChildAt(0)) + text(clips.getChildAt(1)) + text(clips.getChildAt(2)));
        Keyboard.tap(clips.getChildAt(1));
        assertEquals("two", keyboard.text());

        // Locked through its long-press menu, a clip outlives "delete all unlocked".
        Keyboard.press(clips.getChildAt(2), ViewConfiguration.getLongPressTimeout() + 100, 0);
        ShadowLooper.idleMainLooper();
        Keyboard.tap(ShadowDialog.getLatestDialog().findViewById(com.vivo.ai.ime.setting.R.id.layout_lock));
        Keyboard.tap(panel.findViewById(com.vivo.ai.ime.setting.R.id.delete_layout));
        Keyboard.tap(ShadowDialog.getLatestDialog().findViewById(com.vivo.ai.ime.setting.R.id.check_continue));
        assertEquals(1, clips.getAdapter().getItemCount());
        assertEquals("one", text(clips.getChildAt(0)));
    }

    private static String text(View item) {
        return ((android.widget.TextView) item.findViewById(com.vivo.ai.ime.setting.R.id.content_view)).getText().toString();
    }
}
