/*
 * Applies a chosen handwriting candidate, always taking the word from the stored info. Emoji words
 * need an EditorInfo: they are pasted in chat apps, sent to the translate presenter in
 * fast-translate mode, or otherwise composed and committed. Other words go to the translate
 * presenter in fast-translate mode, or else are composed and committed. composeState and
 * skipNextCommit from the detector choose the second showTranslateText argument.
 */
package app.ime.softkeyboard.gesture;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.data.callback.Callback;
import app.cloud.service.EventService;
import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import module.api.TranslateModel;
import ui.translate.presenter.TranslatePresenter;
import app.util3.SettingUtils;
import app.util3.SystemUtils;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

public class WordSelectionCallback implements Callback {
    public final HandwriteDetector detector;
    public final WordInfo info;
    public final InputMethodService service;

    public WordSelectionCallback(HandwriteDetector detector, WordInfo info, InputMethodService service) {
        this.detector = detector;
        this.info = info;
        this.service = service;
    }

    @Override
    public void onResult(Object o) {
        WordInfo result = (WordInfo) o;
        // The emoji branch acts only when the service has a current EditorInfo; without one the
        // selection has no effect.
        if (info.source == WordInfo.WordSource.EMOJI.ordinal()) {
            EditorInfo editorInfo = service.getCurrentInputEditorInfo();
            if (editorInfo != null) {
                if (SystemUtils.isChatApp(editorInfo.packageName)) {
                    // 粘贴表情符号
                    if (info.getWord() != null) {
                        // Single quotes are removed before pasting; for example "a'b" becomes
                        // "ab". Nothing is pasted when the keyboard has no InputConnection.
                        String text = info.getWord().replace("'", "");
                        InputConnection ims = detector.keyboard.getInputConnection();
                        if (ims != null) {
                            ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).pasteEmoji(text, ims);
                        }
                    }
                } else if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                    // composeState 1 passes 1 as the second argument to showTranslateText; any
                    // other state passes 0.
                    if (HandwriteDetector.getState(detector) == 1) {
                        TranslatePresenter presenter = (TranslatePresenter) ((EventService) TranslateModel.Companion.getProvider()).createModule();
                        presenter.showTranslateText(info.getWord(), 1, 0);
                    } else {
                        TranslatePresenter presenter = (TranslatePresenter) ((EventService) TranslateModel.Companion.getProvider()).createModule();
                        presenter.showTranslateText(info.getWord(), 0, 0);
                    }
                } else {
                    detector.keyboard.setComposingText(info.getWord());
                    detector.keyboard.finishComposingText();
                }
            }

        } else if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
            // Passes 0 only when composeState is not 1 and no skip is pending; otherwise it passes
            // 1 and consumes skipNextCommit, so a skip set by resetState affects a single
            // selection.
            if (HandwriteDetector.getState(detector) != 1 && !detector.skipNextCommit) {
                TranslatePresenter presenter = (TranslatePresenter) ((EventService) TranslateModel.Companion.getProvider()).createModule();
                presenter.showTranslateText(info.getWord(), 0, 0);
            } else {
                detector.skipNextCommit = false;
                TranslatePresenter presenter = (TranslatePresenter) ((EventService) TranslateModel.Companion.getProvider()).createModule();
                presenter.showTranslateText(info.getWord(), 1, 0);
            }
        } else {
            // Outside translate mode the word replaces the composing text and is committed at
            // once.
            detector.keyboard.setComposingText(info.getWord());
            detector.keyboard.finishComposingText();
        }
    }
}
