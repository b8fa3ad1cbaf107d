package app.commit;

import android.view.View;

import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.util3.SettingUtils;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.Keyboard;
import host.StartRunner;

import static org.junit.Assert.assertEquals;

/** Commits from the keyboard's keys and candidate bar to the text field. */
@RunWith(StartRunner.class)
public class CommitJobTest {

    private static CandidateBar bar(Keyboard keyboard) {
        return Keyboard.find(keyboard.inputView, CandidateBar.class);
    }


    @Test
    public void spaceCommitsTheCandidateToTheFieldButInTranslateModeNotToTheField() {
        Keyboard keyboard = Keyboard.open();
        keyboard.press(13); // MNO
        keyboard.press(11); // GHI: "64" -> ni, mi
        String first = bar(keyboard).getCsList().get(0).word;
        keyboard.press(62);
        assertEquals(first, keyboard.text());

        SettingUtils.setFastTranslateSwitch(true);
        SettingUtils.setTranslateModeOn(true); // as the focused translate bar sets it
        keyboard.press(13);
        keyboard.press(11);
        keyboard.press(62);
        assertEquals(first, keyboard.text());
    }

    @Test
    public void enterCommitsTheLettersAndIdleSpaceCommitsOneSpaceOrTheAssociation() {
        Keyboard keyboard = Keyboard.open();
        keyboard.press(13);
        keyboard.press(11);
        keyboard.press(66);
        assertEquals("ni", keyboard.text());
        keyboard.press(62);
        assertEquals("ni ", keyboard.text());

        ((SettingsServiceImpl) ImeSettingLocator.holder.get()).setBooleanSetting("spaceSelectAssociationalWord", true);
        keyboard.press(13);
        keyboard.press(11);
        keyboard.press(62); // 你
        String next = bar(keyboard).getCsList().get(0).word;
        keyboard.press(62);
        assertEquals("ni 你" + next, keyboard.text());
    }
}
