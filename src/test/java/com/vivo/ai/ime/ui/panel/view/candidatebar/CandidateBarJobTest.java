package com.vivo.ai.ime.ui.panel.view.candidatebar;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;

/** Picks from the candidate bar over the 9-key pinyin keyboard. */
@RunWith(StartRunner.class)
public class CandidateBarJobTest {

    @Test
    public void pickedCandidateIsCommitted() {
        Keyboard keyboard = Keyboard.open();
        keyboard.press(9); // "ABC"
        CandidateBar bar = keyboard.find(CandidateBar.class);
        String second = bar.getCsList().get(1).word;
        bar.chooseCandidate(1);
        assertEquals(second, keyboard.text());
    }

    @Test
    public void outOfRangeOrEmptyPickCommitsNothingAndClipboardTextGoesStraightIn() {
        Keyboard keyboard = Keyboard.open();
        keyboard.press(9);
        CandidateBar bar = keyboard.find(CandidateBar.class);
        bar.chooseCandidate(bar.getCsList().size());
        WordInfo empty = new WordInfo();
        empty.word = "";
        bar.getCsList().set(0, empty);
        bar.chooseCandidate(0);
        assertEquals("", keyboard.text());

        WordInfo clip = new WordInfo();
        clip.word = "see you";
        clip.source = 2001; // a clipboard word: committed as it is
        bar.getCsList().set(0, clip);
        bar.chooseCandidate(0);
        assertEquals("see you", keyboard.text());
    }
}
