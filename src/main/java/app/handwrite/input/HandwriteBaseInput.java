/*
 * Shared base for the handwriting input presenters. It routes recognized text into the editor as
 * composing or committed text, or to the translate presenter when fast translation and translate
 * mode are both on, and it keeps the candidate service and top bar in step with the editor.
 * Lifecycle order matters: onStartInput fetches the panel, key-responder and style singletons and
 * adds two candidate listeners; onShow flushes candidates and marks the panel shown; onPause and
 * onFinishInput commit or close, and onFinishInput removes those listeners. The flags
 * presentShown, hasComposingText, fromCandidate and currentCandidate are shared by the selection,
 * key and candidate callbacks so that candidate commits can be told apart from user edits.
 */
package app.handwrite.input;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import app.util.TextUtil;
import app.handwrite.fullhw.HwKeyEventResponser;
import app.core.config.InputPresentManager;
import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.ime.holder.PresentType;
import app.ime.holder.SurroundingTextSnapshot;
import app.ime.holder.ImeNavService;
import app.ime.state.ImeConfig;
import app.ime.state.ImeShow;
import app.ime.layout.ImeViewManagerLocator;
import app.cloud.service.EventService;
import app.handwrite.panel.HwPanelManager;
import app.handwrite.panel.listener.HwModeListener;
import app.handwrite.panel.listener.HwPanelHolder;
import app.handwriting.pen.HandWriteStyle;
import app.handwriting.pen.PenSettings;
import ui.translate.presenter.TranslatePresenter;
import app.handwriting.CandidatePresenter;
import app.handwriting.BasicPresent;
import app.composing.ComposingController;
import ime.candidate.impl.CandidateServiceImpl;
import app.ime.service.GeneralManagerModule;
import app.devicestate.DirectBootManager;
import app.util3.SettingUtils;
import app.util3.AppConfig;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import app.util3.ClipboardHelper;
import app.core.loader.VivoCoreEngine;
import app.handwrite.fullmode.HwEngineThread;
import app.handwrite.fullmode.FullModeViewUtils;
import app.ime.core.api.ResultListener;
import app.ime.core.api.PinyinController;
import module.api.TranslateModel;
import app.ime.settings.SettingsServiceImpl;
import app.ime.settings.KeyboardModeSettingImpl;
import app.ime.setting.ImeSettingLocator;
import app.ime.setting.KeyboardSettingLocator;
import ime.view.manager.ImeViewManager;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public abstract class HandwriteBaseInput extends BasicPresent implements HwPanelHolder {
    /**
     * Log tag passed to every ImeLog and TextUtil log call in this class.
     */
    public String tag = "HwBaseInputPresent";

    /**
     * Receives hasComposingText after top-bar resets and cursor moves. It is set to null in
     * onDestroy and onFinishInput, so every use checks for null.
     */
    public HwModeListener candidateListener;
    /**
     * Set in onStartInput from the first-use check of the handwriting keyboard. While it is true,
     * onPause keeps composing text, the top bar and candidates instead of committing and closing
     * them.
     */
    public boolean skipPauseShow = false;

    /**
     * Makes attachContext run once per loader session. onDestroy resets candidates only when this
     * is set, then clears it.
     */
    public boolean loaderReady = false;
    // 当前是否有composing text
    public volatile boolean hasComposingText = false;
    // 键盘是否正在显示
    public volatile boolean presentShown = false;
    /**
     * Cleared by resetTopBar. While it is true and space association is enabled, the space key
     * picks the composing candidate instead of sending a space.
     */
    public volatile boolean topBarPending = false;
    /**
     * These three stay null until onStartInput assigns them. onPause, onShow, onLoaderReady and
     * handleKeyEvent use them without a null check.
     */
    public HwPanelManager candidatePresenter;
    public HwKeyEventResponser candidateManager;
    public HandWriteStyle topBarManager;
    /**
     * Text length seen on the previous selection update, reset to 0 in onPause. It keeps a
     * one-character field from being read as a delete.
     */
    public int lastTextLength = 0;
    /**
     * -1 means no position has been recorded yet, so the first update with any position counts as
     * a change.
     */
    public int lastCursorPosition = -1;

    /**
     * Set when a candidate word is chosen, so that the next selection update, which that commit
     * causes, is consumed once.
     */
    public boolean fromCandidate = false;
    public String currentCandidate = null;
    /**
     * Counts candidate picks and is passed to getComposingCandidate. It is reset to 0 when
     * translate mode finishes composing.
     */
    public int candidateIndex = 0;

    /**
     * Set only by the delete branch of handleKeyEvent and cleared by every other key and by
     * setComposingTextAndFinish. onUpdateSelection needs it to tell a delete apart from other
     * shrinking selections.
     */
    public Boolean isDeleting = false;
    public ExtractedTextRequest extractedTextRequest;

    public HandwriteBaseInput() {
        // A single request object, reused for each getExtractedText call in onShow.
        extractedTextRequest = new ExtractedTextRequest();
    }

    /**
     * 上屏候选词
     */
    public void commitCandidate(String candidate) {
        // Apostrophes are stripped before commit, so "ni'hao" is pasted as "nihao". candidate must
        // not be null.
        candidate = candidate.replace("'", "");
        InputConnection ic = getInputConnection();
        // Nothing is committed without an input connection. Otherwise the text goes through the
        // panel's pasteEmoji path on that connection.
        if (ic != null) {
            ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).pasteEmoji(candidate, ic);
        }
    }

    public void setComposingTextAndFinish(String text) {
        PluginAgent.aop("HandwriteModule", "setComposingTextWithFinish", null, this, new Object[]{text});
        // A new composing string ends any pending delete, so the next selection change is not read
        // as a deletion.
        isDeleting = false;
        TextUtil.logBool("text =" + text + ", mPresentShow = ", presentShown, tag);
        // Composing text is set only while the panel is shown, so text that arrives while it is
        // hidden leaves hasComposingText false.
        if (presentShown) {
            super.setComposingText(text);
            hasComposingText = true;
        }
    }

    @Override
    public void commitText(CharSequence commitText) {
        if (presentShown) {
            // With both translate switches on, the text goes to the translate presenter instead of
            // the editor. Either way hasComposingText clears, but only while the panel is shown.
            if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                EventService service = (EventService) TranslateModel.Companion.getProvider();
                TranslatePresenter translatePresenter = (TranslatePresenter) service.createModule();
                translatePresenter.showTranslateText(commitText, 0, 0);
            } else {
                super.commitText(commitText);
            }
            hasComposingText = false;
        }
    }

    /**
     * 清除composing，全屏手写时显示文本框
     */
    public void clearComposing() {
        // The composing view is cleared first. Then, only when the present type equals getType5(),
        // the panel is shown, special mode is off and full mode is enabled, the full-screen text
        // view is shown again.
        ComposingController.INSTANCE.updateComposing(null, false, true);
        if (getPresentType() == PresentType.getType5() && presentShown) {
            ImeLog.debug(tag, "setFullModeViewVisible");
            if (!(((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService())
                    .config
                    .isSpecialMode()) && AppConfig.fullModeEnabled) {
                FullModeViewUtils.getInstance().showTextView(getContext());
            }
        }
    }

    @Override
    public void finishComposingText() {
        TextUtil.logBool("finishComposingTextmHasComposingTest = ", hasComposingText, tag);
        // Without composing text this does nothing. In translate mode the translate presenter is
        // told the last commit came from handwriting, candidateIndex restarts at 0 and an empty
        // text is shown. Otherwise the panel finishes composing.
        if (hasComposingText) {
            if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                EventService service = (EventService) TranslateModel.Companion.getProvider();
                TranslatePresenter translatePresenter = (TranslatePresenter) service.createModule();
                translatePresenter.setHwModeLastCommit(true);
                candidateIndex = 0;
                translatePresenter.showTranslateText("", 2, 0);
            } else {
                ((InputPanelImpl) getImePanel()).finishComposing();
            }

            hasComposingText = false;
        }
    }

    @Override
    public Point getGapPoint() {
        // Returns a horizontal and vertical gap in pixels. It is 4dp on both axes in fullscreen or
        // split mode, 10dp by 6dp on a large layout, and 6dp on both axes otherwise.
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        int gapPixel;
        if (config.isFullscreenMode() || config.isSplitMode()) {
            gapPixel = DisplayUtils.dpToPx(getContext(), 4f);
            return new Point(gapPixel, gapPixel);
        }
        gapPixel = DisplayUtils.dpToPx(getContext(), 6f);

        if (config.isLarge()) {
            int vi_expand_kb_top_bar_left_right_margin = DisplayUtils.dpToPx(getContext(), 10f);
            return new Point(vi_expand_kb_top_bar_left_right_margin, gapPixel);
        }
        return new Point(gapPixel, gapPixel);
    }


    /**
     * 候选词view所设margin
     */
    @Override
    public Rect getMargins() {
        // Margins are left, top, right and bottom in pixels. Fullscreen or split mode uses 4dp
        // sides with no top; a large layout uses 10dp sides with a 2dp top; otherwise 6dp sides
        // with a 2dp top. Bottom is 0 in every case.
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        int margin4 = DisplayUtils.dpToPx(getContext(), 4f);
        if (config.isFullscreenMode() || config.isSplitMode()) {
            return new Rect(margin4, 0, margin4, 0);
        }
        int topMargin2 = DisplayUtils.dpToPx(getContext(), 2f);
        if (config.isLarge()) {
            int vi_expand_kb_top_bar_left_right_margin = DisplayUtils.dpToPx(getContext(), 10f);
            return new Rect(vi_expand_kb_top_bar_left_right_margin,
                    topMargin2, vi_expand_kb_top_bar_left_right_margin, 0);
        }
        int margin6 = DisplayUtils.dpToPx(getContext(), 6f);
        return new Rect(margin6, topMargin2, margin6, 0);
    }

    @Override
    public boolean getType11() {
        return true;
    }

    @Override
    public boolean getOnPauseShow() {
        // True only when the current present type equals getType13().
        if (((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType()
                == PresentType.getType13()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isInputting() {
        // 判断是否是输入中状态
        ResultListener executor = PinyinController.getInstance().getAction();
        // Inputting means an action is registered with the pinyin controller and the core engine
        // reports its input as incomplete. With no action, the result is false.
        return executor != null && !((VivoCoreEngine) executor).isInputComplete();
    }

    @Override
    public void onConfigChanged(ImeConfig config) {
        // The composing view refreshes only on a layout or mode change, and only after input has
        // started.
        if ((config.imeFlags.getLayoutChanged() || config.imeFlags.getModeChanged())
                && hasStartInput) {
            ComposingController.INSTANCE.refreshView(true);
        }
    }

    @Override
    public void onCreate() {
        ClipboardHelper.getInstance().init(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImeLog.info(tag, "onDestroy");
        // The engine thread is reset before candidates. Candidates are reset only if onLoaderReady
        // attached a context, and clearing the flag lets a later onLoaderReady attach again.
        HwEngineThread.resetThread();
        if (loaderReady) {
            ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).resetCandidates();
            loaderReady = false;
        }
        candidateListener = null;
        currentCandidate = null;
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Candidate pick state and the listener are dropped. The two removeListener calls undo the
        // addListener calls of onStartInput before candidates stop.
        currentCandidate = null;
        fromCandidate = false;
        candidateListener = null;

        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).removeListener(CandidatePresenter.INSTANCE);
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).removeListener(ComposingController.INSTANCE);

        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).stopCandidates();
    }

    @Override
    public void onLoaderReady() {
        // The storage context comes from the direct-boot manager and is attached only on the first
        // call after creation or destroy.
        if (!loaderReady) {
            Context context = DirectBootManager.Holder.INSTANCE.storageContext(getContext());
            ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).attachContext(context);
            loaderReady = true;
        }
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).setCandidateIndex(getPresentType());
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).flushCandidates();
        // The candidate index and flush run on every call. refreshMode needs candidatePresenter
        // from onStartInput.
        candidatePresenter.refreshMode();
    }

    @Override
    public void onPause() {
        // 若是skipPauseShow，不重置
        if (!skipPauseShow
                && ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType()
                != PresentType.getType22()) {
            // Unless skipPauseShow is set or the current present type equals getType22(), pausing
            // commits pending composing text, resets the top bar with notification, clears
            // composing and closes candidates.
            candidateManager.commitComposing();
            resetTopBar(true);

            clearComposing();
            ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).closeCandidates();
        }

        // These two always reset, so the next onShow treats the panel as newly shown and the
        // delete check starts from length 0.
        presentShown = false;
        lastTextLength = 0;
    }

    @Override
    public void onShow(boolean restarting, Bundle bundle) {
        // The candidate index and flush mirror onLoaderReady. The traditional-input setting below
        // is pushed to the engine only when an action is registered.
        super.onShow(restarting, bundle);

        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).setCandidateIndex(getPresentType());
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).flushCandidates();

        boolean isTraditionalMode = ((SettingsServiceImpl) ImeSettingLocator.ImeSettingHolder.getService()).
                getBooleanSetting("traditionalInput");

        ResultListener executor = PinyinController.getInstance().getAction();
        if (executor != null) {
            ((VivoCoreEngine) executor).setTraditionalSwitch(isTraditionalMode);
        }
        ImeShow imeShow = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.imeShow;
        if (!imeShow.candidateBar
                && !imeShow.topToolbar) {
            // When both the candidate bar and the top toolbar are hidden, the panel manager gets
            // onSwitchChanged(0).
            candidatePresenter.onSwitchChanged(0);
        }
        // If the panel was already shown, the top bar is kept. When newly shown from any type
        // other than getType22(), it always resets. Coming from getType22(), it resets only when
        // the extracted text is null or empty, and a missing input connection skips the reset.
        int previousType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getPreviousPresentType();
        if (!presentShown
                && previousType != PresentType.getType22()) {
            resetTopBar(true);
        } else if (!presentShown
                && previousType == PresentType.getType22()) {
            InputConnection ic = getInputConnection();
            if (ic != null) {
                ExtractedText extractedText = ic.getExtractedText(extractedTextRequest, 0);
                if (extractedText != null) {
                    CharSequence sequence = extractedText.text;
                    if (sequence == null || sequence.length() <= 0) {
                        resetTopBar(true);
                    }
                } else {
                    resetTopBar(true);
                }

            }
        }
        // The style is applied after any reset. Then the panel is marked shown and candidate pick
        // state is cleared.
        topBarManager.applyStyle();

        presentShown = true;
        currentCandidate = null;
        fromCandidate = false;
        ImeLog.info(tag, "onShow");
    }

    @Override
    public void onStartInput() {
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).initService();
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).addListener(CandidatePresenter.INSTANCE);
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).addListener(ComposingController.INSTANCE);
        // Read in onPause. The listeners above are added only after initService.
        skipPauseShow = ((KeyboardModeSettingImpl) KeyboardSettingLocator.getService()).isFirstUseHwKeyboard();

        // The singletons fetched here are used by the pause, show, loader and key handlers.
        candidatePresenter = HwPanelManager.getInstance();
        candidateManager = HwKeyEventResponser.getInstance();
        topBarManager = HandWriteStyle.getInstance();
        Context context = getContext();
        // Pen settings are created once from the application context and kept on the shared style
        // instance across inputs.
        if (topBarManager.writer == null) {
            topBarManager.writer = new PenSettings(context.getApplicationContext());
        }

        ComposingController.INSTANCE.setDecodeMode(getContext(), false);
    }

    @Override
    public boolean onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                     ExtractedText extractedText, boolean isFromKeyboard, SurroundingTextSnapshot snapshot) {
        // Updates without extracted text are ignored but still return true.
        if (extractedText != null && extractedText.text != null) {
            InputConnection ic = getInputConnection();
            // Empty by default, so a missing connection or null text never matches "@".
            String beforeStr = "";
            if (ic != null) {
                CharSequence before = ic
                        .getTextBeforeCursor(1, 0);
                if (before != null) {
                    beforeStr = before.toString();
                }
            }
            // 光标前为@时交由父类处理
            if (beforeStr.equals("@")) {
                // With "@" before the cursor, the parent handles the update and all handwriting
                // state below is left as it is.
                super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                        extractedText, isFromKeyboard, snapshot);
                return true;
            }

            // A keyboard move or a changed start drops the remembered candidate, unless the change
            // came from a candidate commit.
            if ((isFromKeyboard || oldSelStart != newSelStart) && !fromCandidate) {
                currentCandidate = null;
            }
            // The selection change caused by committing a candidate is consumed once here, which
            // clears fromCandidate for the next update.
            if (fromCandidate) {
                fromCandidate = false;
                return true;
            }
            int textLength = extractedText.text.length();
            boolean hasSelection = newSelEnd != newSelStart;
            TextUtil.logBool("isCursorMove = ", isFromKeyboard, tag);
            // A delete needs isDeleting, a start that did not move right, a shrinking end and
            // non-empty text. Example: old 5..5, new 4..4, length 4 counts as a delete.
            boolean isDelete = isDeleting && newSelStart <= oldSelStart
                    && newSelEnd < oldSelEnd && textLength > 0;
            // Exception: old start 0, new end 1 and a previous length of 1. For example, old 0..2,
            // new 0..1 with lastTextLength 1 is not treated as a delete.
            if (isDelete && oldSelStart == 0 && newSelEnd == 1 && lastTextLength == 1) {
                isDelete = false;
            }
            TextUtil.logBool("isDelete = ", isDelete, tag);
            // Keyboard moves and deletes end composing. The view is cleared, and the pending text
            // is committed and a snapshot posted only when the key responder exists.
            if (isFromKeyboard || isDelete) {
                clearComposing();

                if (candidateManager != null) {
                    candidateManager.commitComposing();
                    postExtractedText(snapshot);
                }
            } else {
                // Otherwise the top bar resets when the cursor jumps to 0 from a nonzero start, or
                // when a range is selected.
                if (oldSelStart != 0 && newSelEnd == 0) {
                    resetTopBar(true);
                } else if (hasSelection) {
                    resetTopBar(true);
                }
            }
            lastTextLength = textLength;
            // The listener hears each position change once. Without a listener the position is not
            // recorded, so the next update after a listener is set still fires.
            if (newSelStart != this.lastCursorPosition) {
                if (null != candidateListener) {
                    this.lastCursorPosition = newSelStart;
                    this.candidateListener.onStateChanged(this.hasComposingText);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onCandidateWordChecked(int index, WordInfo info) {
        // The count rises before getComposingCandidate receives it, so the first pick passes 1.
        candidateIndex++;
        String word = info.getWord();
        // Words whose source is 2005 commit their practical content instead of the displayed word.
        if (info.source == 2005) {
            word = info.getPracticalContent();
        }
        ImeLog.info(tag, "index = " + index + ", candidate = " + word);
        presentShown = true;
        // fromCandidate makes the following selection update be skipped, and presentShown is
        // forced true.
        fromCandidate = true;
        currentCandidate = candidateManager.getComposingCandidate(index, word,
                candidateIndex);
        return true;
    }

    public void resetTopBar(boolean isNotify) {
        ImeLog.debug(tag,
                "topBar is null:" + (getTopBar() == null) + ",notifyChange:"
                        + isNotify);
        // Without a top bar nothing changes, including hasComposingText. Otherwise the bar
        // refreshes, both flags clear, and the listener hears false when isNotify is true.
        if (getTopBar() != null) {
            ((CandidatePresenter) getTopBar()).refreshTopBar();
            hasComposingText = false;
            topBarPending = false;
            if (isNotify && null != candidateListener) {
                this.candidateListener.onStateChanged(this.hasComposingText);
            }
        }
    }

    /**
     * 处理按键事件
     */
    public void handleKeyEvent(int event) {
        ImeLog.info(tag, "event");
        // Every key ends a pending delete except the delete branch, which sets it again. index
        // takes the top bar's candidate index only when that index is non-negative, so -1 stays 0.
        isDeleting = false;
        int index = 0;
        if (getTopBar() != null) {
            if (((CandidatePresenter) getTopBar()).getCandidateIndex()
                    >= 0) {
                index = ((CandidatePresenter) getTopBar())
                        .getCandidateIndex();
            }
        }

        // With the last commit flagged, Enter commits the composing candidate with an empty word.
        // Otherwise it is sent to the editor as a key.
        if (event == 66) {
            // 处理回车按键
            if (candidateManager.isLastCommit) {
                currentCandidate = candidateManager
                        .getComposingCandidate(index, "", candidateIndex);
            } else {
                super.sendKeyEvent(event, false);
            }
        } else if (event == 62) {
            // 处理空格按键
            if (candidatePresenter.isSpaceAssociationEnabled()
                    && topBarPending) {
                // Space picks the candidate when space association is on and the top bar is
                // pending, or when the last commit is flagged. Otherwise a real space key is sent.
                currentCandidate = candidateManager
                        .getComposingCandidate(index, "", candidateIndex);
            } else if (candidateManager.isLastCommit) {
                currentCandidate = candidateManager
                        .getComposingCandidate(index, "", candidateIndex);
            } else {
                super.sendKeyEvent(event, false);
            }
        } else if (event == 67) {
            // A remembered candidate makes the candidate service prepare and is then forgotten.
            // fromCandidate is cleared so the resulting selection update is not skipped.
            if (currentCandidate != null) {
                ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).prepareCandidates();
                currentCandidate = null;
            }
            fromCandidate = false;
            isDeleting = true;
            super.sendKeyEvent(event, false);
        } else {
            // All other keys pass through unchanged.
            super.sendKeyEvent(event, false);
        }
    }

    @Override
    public void onCursorMove(boolean isAdjusting, SurroundingTextSnapshot snapshot) {
        String beforeCursorText = null;
        InputMethodService service = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
        if (service != null) {
            InputConnection inputConnection = service.getCurrentInputConnection();
            if (inputConnection != null) {
                // Up to ten characters before the cursor go to setWordSelected. The text is null
                // when there is no service, connection or text, and the remembered candidate is
                // always cleared.
                CharSequence before = inputConnection.getTextBeforeCursor(10, 0);
                beforeCursorText = before != null ? before.toString() : null;
            }
        }
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).setWordSelected(beforeCursorText, false);
        currentCandidate = null;
    }
}
