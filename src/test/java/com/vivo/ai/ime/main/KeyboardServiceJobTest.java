package com.vivo.ai.ime.main;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
}
