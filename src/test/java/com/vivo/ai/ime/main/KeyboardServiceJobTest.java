package com.vivo.ai.ime.main;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import app.keyboard.layout.SoftKey;
import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Part A2, issue 4: the keyboard service as the system runs it on a text field. */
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyboardDrawsItsKeyFacesAndLabels() {
        Keyboard keyboard = Keyboard.open();
        SoftKeyboardView view = keyboard.find(SoftKeyboardView.class);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        SoftKey key = view.findKey(9);
        int face = bitmap.getPixel(key.left + 2, key.top + 2);
        assertNotEquals(bitmap.getPixel(key.left - 2, key.top + 2), face); // face on the background
        boolean label = false;
        for (int y = key.top + 4; y < key.bottom - 4; y++) {
            for (int x = key.left + 4; x < key.right - 4; x++) {
                label |= bitmap.getPixel(x, y) != face;
            }
        }
        assertTrue(label);
    }
}
