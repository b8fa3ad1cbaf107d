package com.vivo.ai.ime.main;

import android.app.AlertDialog;
import android.widget.TextView;

import com.vivo.ai.ime.main.dialog.LongPressSpaceGuideView;
import com.vivo.ai.ime.ui.dialog.LongPressFloatBarGuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


import app.core.config.InputPresentManager;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.setting.KeyboardSettingLocator;
import app.storage.KeyValueStore;
import host.Keyboard;
import host.StartRunner;
import ime.view.manager.ImeViewManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The keyboard's guides and notices, each shown once by its stored flag. */
@RunWith(StartRunner.class)
public class KeyboardGuidesJobTest {

    /** A user past the first-use consent. */
    @Before
    public void pastFirstUse() {
        KeyboardSettingLocator.INSTANCE.getService().setNotFirstUseProcess();
    }

    /** The guides show once input has stayed started for 300 ms. */
    private static void settle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void longPressSpaceGuideShowsOnTheFourthStartOnlyAndATapHidesIt() {
        KeyValueStore.defaultStore.store.put("space_long_press_guide", 4); // three starts before
        Keyboard keyboard = Keyboard.open();
        settle();
        assertTrue(LongPressSpaceGuideView.Companion.isShowing());
        LongPressSpaceGuideView guide = Keyboard.find(keyboard.inputView.getRootView(), LongPressSpaceGuideView.class);
        assertEquals(keyboard.service.getString(R.string.long_press_space_tip),
                ((TextView) guide.findViewById(R.id.tip_title)).getText().toString());
        Keyboard.tap(guide);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(LongPressSpaceGuideView.Companion.isShowing());

        keyboard.service.onFinishInputView(false);
        settle();
        keyboard.service.onStartInputView(keyboard.editorInfo, false);
        settle();
        assertFalse(LongPressSpaceGuideView.Companion.isShowing());
        assertEquals(5, KeyValueStore.defaultStore.getInt("space_long_press_guide", 1));
    }

    @Test
    public void floatingKeyboardGuideLeadsToTheFloatBarTipOnce() {
        Keyboard keyboard = Keyboard.open();
        settle();
        ImeViewManager views = (ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService();
        views.setFloating(keyboard.service, true);
        ShadowLooper.idleMainLooper();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(keyboard.service.getString(com.vivo.ai.ime.ui.R.string.switch_normal_guide_title),
                ((TextView) guide.findViewById(com.vivo.ai.ime.ui.R.id.tv_title)).getText().toString());
        Keyboard.tap(guide.findViewById(com.vivo.ai.ime.ui.R.id.btn_know));
        assertTrue(LongPressFloatBarGuideView.Companion.isShowing());
        Keyboard.tap(Keyboard.find(keyboard.inputView.getRootView(), LongPressFloatBarGuideView.class));
        assertFalse(LongPressFloatBarGuideView.Companion.isShowing());

        LongPressFloatBarGuideView.Companion.showIfNeeded();
        assertFalse(LongPressFloatBarGuideView.Companion.isShowing());
    }

    @Test
    public void systemLanguageChangeOffersTheKeyboardLanguageOnceAndConfirmSwitches() {
        // The system is English (Robolectric's locale); the keyboard last saw Chinese and is on
        // the Chinese 9-key keyboard.
        Keyboard keyboard = Keyboard.open();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(keyboard.service.getString(R.string.language_switch_en),
                ((TextView) dialog.findViewById(R.id.popup_title)).getText().toString());
        assertEquals(2, KeyValueStore.defaultStore.getInt("system_launguage", 1));
        Keyboard.tap(dialog.findViewById(R.id.btnConfirm));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(11, InputPresentManager.getInstance().getCurrentPresentType());

        keyboard.service.onFinishInputView(false);
        settle();
        ShadowDialog.reset();
        keyboard.service.onStartInputView(keyboard.editorInfo, false);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
