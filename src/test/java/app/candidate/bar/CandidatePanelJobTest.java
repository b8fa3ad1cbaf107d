package app.candidate.bar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity;
import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateScrollView;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;
import ime.app.candidate.FullCandidateModule;
import app.composing.ComposingController;
import app.composing.ComposingView;
import app.core.config.InputPresentManager;
import app.core.loader.VivoCoreEngine;
import app.ime.core.api.PinyinController;
import com.vivo.ai.ime.pinyinengine.PinyinBaseModelImpl;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.setting.KeyboardSettingLocator;
import app.ime.settings.KeyboardModeSettingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.cloud.service.DateWordService;
import host.Keyboard;
import host.StartRunner;
import host.Wait;
import module.api.ClientWordModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The candidate panels over the keyboard. */
@RunWith(StartRunner.class)
public class CandidatePanelJobTest {
    private Keyboard keyboard;

    private void typeNihao() {
        for (int key : new int[] {13, 11, 11, 9, 13}) { // 64426: ni'hao
            keyboard.press(key);
        }
    }

    /** Opens the full panel from the candidate bar's expand button; answers its candidate cells. */
    private RecyclerView openPanel() {
        View expand = keyboard.inputView.findViewById(R.id.btnCandiateClose);
        Keyboard.tap(expand, expand.getWidth() / 2f, expand.getHeight() / 2f);
        return cells();
    }

    private static RecyclerView cells() {
        CandidateFullView full = ((CandidateBarService) FullCandidateModule.Companion.getCandidateModule()).getPresenter().getFullView();
        RecyclerView cells = full.findViewById(R.id.cand_recyclerview);
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 800);
        return cells;
    }

    private static View cell(RecyclerView cells, String word) {
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (word.equals(((TextView) cells.getChildAt(i).findViewById(R.id.candidate_text)).getText().toString())) {
                return cells.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger on the word in the opened panel, at its cell's place as the panel lays it out. */
    private void pick(String word) {
        RecyclerView cells = openPanel();
        cells.requestLayout();
        ShadowLooper.idleMainLooper();
        View cell = cell(cells, word);
        Keyboard.tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's words take their drawn widths, so it scrolls and its arrow opens the list
    public void fullPanelListsTheCandidatesDeletesASelfMadeWordOnLongPressAndCommitsAPick() {
        keyboard = Keyboard.open();
        typeNihao();
        for (int i = 0; i < 4; i++) {
            keyboard.inputView.findViewById(R.id.iv_right).performClick(); // highlight 尼
        }
        keyboard.press(62);
        keyboard.press(62); // 尼 + 好: the engine learns 尼好
        assertEquals("尼好", keyboard.text());

        typeNihao();
        RecyclerView cells = openPanel();
        assertEquals(22, ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType());
        assertTrue(cell(cells, "你好") != null && cell(cells, "尼") != null);
        Keyboard.press(cell(cells, "尼好"), ViewConfiguration.getLongPressTimeout() + 100, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Keyboard.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        keyboard.press(-23); // 重输 clears the input
        typeNihao();
        assertEquals(null, cell(openPanel(), "尼好"));

        View back = ((CandidateBarService) FullCandidateModule.Companion.getCandidateModule()).getPresenter().getFullView().findViewById(R.id.return_btn);
        Keyboard.tap(back, back.getWidth() / 2f, back.getHeight() / 2f); // Back keeps the reading and its words
        assertEquals(2, ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType());
        assertEquals("ni'hao", ComposingController.INSTANCE.getPanel().composingText);
        assertTrue(keyboard.find(CandidateBar.class).isShown());
        pick("你好"); // the whole reading: committed, the list closed
        assertEquals("尼好你好", keyboard.text());
        assertEquals(2, ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType());
        typeNihao();
        pick("你"); // part of the reading: hao stays
        assertEquals("你hao", ComposingController.INSTANCE.getPanel().composingText);
        assertEquals("好", keyboard.find(CandidateBar.class).getCsList().get(0).word);
        assertTrue(keyboard.find(CandidateBar.class).isShown());
    }

    @Test
    public void composingBarShowsTheTypedSyllablesAndFollowsADelete() {
        keyboard = Keyboard.open();
        typeNihao();
        ComposingView bar = ComposingController.INSTANCE.getPanel();
        assertEquals("ni'hao", bar.composingText);
        assertTrue(bar.composingLayout.isShown() && bar.composing);
        keyboard.press(67); // delete drops the last code
        assertEquals("ni'ha", bar.composingText);
    }

    @Test
    public void shiftOverAPendingReadingLeavesNoStaleComposingOrCandidates() {
        ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).setInputMode(PresentType.SCENE_FULL_26_PINYIN_PRESENT);
        keyboard = Keyboard.open();
        for (int key : new int[] {42, 37, 36, 29, 43, 51}) { // ni'hao'w: no first word takes it whole
            keyboard.press(key);
        }
        keyboard.press(115); // shift takes the first word and clears the input
        assertEquals("", ComposingController.INSTANCE.getPanel().composingText);
        assertFalse(keyboard.find(CandidateBar.class).isShown());
    }

    /** Taps the composing text, which opens its editor. */
    private static ComposingView tapComposingText() {
        ComposingView bar = ComposingController.INSTANCE.getPanel();
        Keyboard.tap(bar.composingTextView, 2, 5);
        return bar;
    }

    @Test
    public void aTapOnTheComposingTextOpensItsEditor() {
        keyboard = Keyboard.open();
        typeNihao();
        ComposingView bar = tapComposingText();
        assertTrue(bar.editMode && bar.composingEditor.isShown());
        assertEquals("ni'hao", bar.composingEditor.getText().toString());
        assertTrue(((PinyinBaseModelImpl) ((VivoCoreEngine) PinyinController.getInstance().getAction()).model).mIsEditModel);
    }

    @Test
    public void theComposingEditorDeletesAndTypesAtItsCursor() {
        keyboard = Keyboard.open();
        for (int key : new int[] {14, 11, 9, 11, 12, 11, 9, 13}) { // 74245426: shai'jian, no word
            keyboard.press(key);
        }
        ComposingView bar = tapComposingText();
        VivoCoreEngine engine = (VivoCoreEngine) PinyinController.getInstance().getAction();
        bar.composingEditor.setSelection(3); // after sha
        keyboard.press(67);
        assertEquals("shi'jian", bar.composingEditor.getText().toString());
        assertEquals("时间", engine.getCsList().get(0).word);
        keyboard.press(15); // u at the cursor, after sh
        assertEquals("shui'jiao", bar.composingEditor.getText().toString());
        assertEquals(3, bar.composingEditor.getSelection());
        assertEquals("睡觉", engine.getCsList().get(0).word);
    }

    @Test
    public void aPickedPhraseCandidateCommitsThePhrasesWholeContent() throws Exception {
        AddAndEditPhrasesActivity phrases = Robolectric.buildActivity(AddAndEditPhrasesActivity.class,
                new Intent().putExtra("edit_type", "add_phrases")).setup().get();
        ((EditText) phrases.findViewById(com.vivo.ai.ime.setting.R.id.edit_phrases_title)).setText("你好");
        ((EditText) phrases.findViewById(com.vivo.ai.ime.setting.R.id.edit_phrases_content)).setText("上海市浦东新区");
        View save = phrases.findViewById(com.vivo.ai.ime.setting.R.id.btn_save);
        Wait.await(save::isEnabled); // the title and content are checked first
        Keyboard.tap(save, save.getWidth() / 2f, save.getHeight() / 2f);
        Wait.await(() -> !((DateWordService) ClientWordModule.Companion.getProvider()).getProcessor().phrases.isEmpty());
        keyboard = Keyboard.open();
        typeNihao();
        keyboard.press(62);
        assertEquals("上海市浦...", keyboard.find(CandidateBar.class).getCsList().get(0).word);
        CandidateScrollView bar = keyboard.find(CandidateScrollView.class);
        Keyboard.tap(bar, 10, bar.getHeight() / 2f); // the first candidate
        assertEquals("你好上海市浦东新区", keyboard.text());
    }
}
