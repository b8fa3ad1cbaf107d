package com.vivo.ai.ime.main;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.hardware.input.InputManager;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;
import com.vivo.ai.ime.ui.panel.view.toolbar.ActionItemContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


import app.core.config.EngineReleaseTask;
import app.core.config.InputPresentManager;
import app.core.loader.VivoCoreLoaderImpl;
import app.devicestate.DeviceStateManager;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.holder.PresentType;
import app.keyboard.layout.SoftKey;
import app.thread.LoaderThreads;
import core.loader.VoviCoreLoader;
import ime.app.keyboard.KbExternalModule;
import host.Keyboard;
import host.StartRunner;
import ime.view.manager.ImeViewManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyboard service as the system runs it on a text field. */
@RunWith(StartRunner.class)
public class KeyboardServiceJobTest {

    @Test
    public void keyboardShowsOnTheFieldAndTheTypedKeysCommitTheFirstCandidate() {
        Keyboard keyboard = Keyboard.open();
        assertTrue(keyboard.service.isInputViewShown());

        keyboard.press(9); // the 9-key pinyin keyboard's "ABC"
        CandidateBar bar = keyboard.find(CandidateBar.class);
        assertFalse(bar.getCsList().isEmpty());
        String first = bar.getCsList().get(0).word;
        keyboard.press(62); // space takes the first candidate
        assertEquals(first, keyboard.text());
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Something other than the face colour is drawn inside the key. */
    private static boolean drawsOnItsFace(Bitmap bitmap, SoftKey key) {
        int face = bitmap.getPixel(key.left + 2, key.top + 2);
        for (int y = key.top + 4; y < key.bottom - 4; y++) {
            for (int x = key.left + 4; x < key.right - 4; x++) {
                if (bitmap.getPixel(x, y) != face) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyboardDrawsItsKeyFacesAndLabels() {
        Keyboard keyboard = Keyboard.open();
        SoftKeyboardView view = keyboard.find(SoftKeyboardView.class);
        Bitmap bitmap = draw(view);
        SoftKey key = view.findKey(9);
        assertNotEquals(bitmap.getPixel(key.left - 2, key.top + 2), bitmap.getPixel(key.left + 2, key.top + 2)); // face on the background
        assertTrue(drawsOnItsFace(bitmap, key));
        assertTrue(drawsOnItsFace(bitmap, view.findKey(66))); // Enter on a plain field: the skin's icon

        // Nothing typed: the toolbar over the keys draws its items.
        Bitmap toolbar = draw(keyboard.find(ActionItemContainer.class));
        assertNotEquals(0, Color.alpha(toolbar.getPixel(toolbar.getWidth() / 8, toolbar.getHeight() / 2)));
        // Typed: the candidate bar takes its place and draws the words, dark on the light bar.
        keyboard.press(9);
        Bitmap bar = draw(keyboard.find(CandidateBar.class));
        float darkest = 1f;
        for (int y = 0; y < bar.getHeight(); y++) {
            for (int x = 0; x < bar.getWidth() / 2; x++) {
                darkest = Math.min(darkest, Color.luminance(bar.getPixel(x, y)));
            }
        }
        assertTrue(darkest < 0.5f);
    }

    @Test
    public void restartWithNoPresentLeftShowsTheLaunchPresent() {
        Keyboard keyboard = Keyboard.open();
        keyboard.service.clearPresents();
        keyboard.service.onStartInputView(keyboard.editorInfo, true);
        ShadowLooper.idleMainLooper();
        assertEquals(PresentType.getTypeInputInit(), InputPresentManager.getInstance().getCurrentPresentType());
        ImageView image = keyboard.inputView.findViewById(R.id.launch_image);
        assertTrue(image.isShown());
        assertTrue(image.getDrawable() instanceof AnimatedVectorDrawable);
    }
    @Test
    public void finishingInputReleasesTheEngineTwoMinutesLaterUnlessInputStartsAgain() {
        Keyboard keyboard = Keyboard.open();
        VivoCoreLoaderImpl engine = (VivoCoreLoaderImpl) VoviCoreLoader.Companion.getProvider();
        Handler core = LoaderThreads.getInstance().coreHandler;
        assertTrue(engine.isPartEnabled());
        assertTrue(engine.isWordManagerEnabled());
        keyboard.service.onFinishInputView(false);
        assertTrue(core.hasCallbacks(EngineReleaseTask.INSTANCE));
        keyboard.service.onStartInputView(keyboard.editorInfo, false);
        assertFalse(core.hasCallbacks(EngineReleaseTask.INSTANCE));

        keyboard.service.onFinishInputView(false);
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        shadowOf(core.getLooper()).idle();
        assertTrue(engine.isPartEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(core.getLooper()).idle();
        assertFalse(engine.isPartEnabled());
        assertFalse(engine.isWordManagerEnabled());
    }

    @Test
    public void movedCursorIsTrackedAndInsetsCoverTheKeysDockedAndFloatingUntilTheWindowHides() {
        Keyboard keyboard = Keyboard.open();
        keyboard.press(9);
        keyboard.press(62);
        int end = keyboard.text().length();
        ServicePanelsJobTest.moveCursor(keyboard, end, 0);
        assertEquals(0, IMEService.getSelectionStart(keyboard.service));
        assertEquals(end, IMEService.getOldSelectionStart(keyboard.service));

        // The region the system lets through holds the keys as drawn, down to space, docked and floating.
        for (boolean floating : new boolean[] {false, true}) {
            ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).setFloating(keyboard.service, floating);
            ShadowLooper.idleMainLooper();
            SoftKeyboardView keys = keyboard.find(SoftKeyboardView.class);
            SoftKey space = keys.findKey(62);
            int[] at = new int[2];
            keys.getLocationInWindow(at);
            InputMethodService.Insets insets = new InputMethodService.Insets();
            keyboard.service.onComputeInsets(insets);
            assertEquals(InputMethodService.Insets.TOUCHABLE_INSETS_REGION, insets.touchableInsets);
            assertTrue(insets.touchableRegion.contains(at[0] + (space.left + space.right) / 2, at[1] + (space.top + space.bottom) / 2));
            assertTrue(insets.contentTopInsets > 0);
        }

        keyboard.service.hideWindow();
        assertFalse(keyboard.service.isInputViewShown());
        assertFalse(DeviceStateManager.getInstance().imeVisible);
    }

    /** Connects a full external keyboard (QWERTY), as a Bluetooth one reports itself. */
    private static void connectExternalKeyboard(Keyboard keyboard) {
        RuntimeEnvironment.setQualifiers("qwerty");
        InputManager input = (InputManager) keyboard.service.getSystemService(Context.INPUT_SERVICE);
        shadowOf(input).addInputDevice(new InputDevice.Builder().setId(7).setName("bt keyboard")
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC)
                .setExternal(true).build());
        KbExternalModule.Companion.getExternalModule().checkExternalKeyboard(true);
    }

    @Test
    public void externalKeyboardKeyShowsTheExternalPresentWhileTabBackAndVolumeGoToTheSystem() {
        Keyboard keyboard = Keyboard.open();
        connectExternalKeyboard(keyboard);
        keyboard.service.hideWindow();
        InputPresentManager presents = InputPresentManager.getInstance();
        assertFalse(keyboard.service.onKeyDown(KeyEvent.KEYCODE_TAB, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB)));
        assertFalse(keyboard.service.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        keyboard.service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotEquals(30, presents.getCurrentPresentType());
        keyboard.service.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        ShadowLooper.idleMainLooper();
        assertEquals(30, presents.getCurrentPresentType());
    }

    /** Chinese mode's doubled marks (the dash, the ellipsis) are one symbol each: the cursor stays after them. */
    @Test
    public void externalKeyboardShiftedChineseDoubledMarksLeaveTheCursorAfterThem() {
        Keyboard keyboard = Keyboard.open();
        connectExternalKeyboard(keyboard);
        keyboard.service.hideWindow();
        keyboard.service.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        ShadowLooper.idleMainLooper();
        assertEquals(30, InputPresentManager.getInstance().getCurrentPresentType());
        ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.getService()).setIntSetting("external_keyboard_language", 0);
        keyboard.service.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT)); // shift turns to Chinese
        for (int key : new int[] {KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_6}) {
            keyboard.service.onKeyDown(key, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_SHIFT_ON));
            keyboard.service.onKeyUp(key, new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0, KeyEvent.META_SHIFT_ON));
            ShadowLooper.idleMainLooper();
        }
        String text = keyboard.text();
        assertTrue(text, text.endsWith("——……"));
        assertEquals(text.length(), keyboard.field.getSelectionStart());
    }
}
