/*
 * Turns handwriting-panel key codes into input actions. postKeyEvents posts an HwEngineTask
 * carrying the code array to the engine thread's handler. handleKeyCode commits pending composing
 * text, resets the top bar when needed, and then either switches presentation, forwards space,
 * enter or delete to the panel, or commits a fixed punctuation mark. A lazily created shared
 * instance holds the composing text and two commit flags; commitComposing and commitText clear all
 * three, while setLastCommit only sets one. getComposingCandidate fetches a candidate word through
 * a callback and records the selection, and each panel call is skipped while HwPanelManager's
 * panelHolder is null.
 */
package app.handwrite.fullhw;

import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import app.cloud.service.EventService;
import app.handwrite.fullmode.HwEngineThread;
import app.handwrite.input.HandwriteBaseInput;
import app.handwrite.panel.HwPanelManager;
import app.handwrite.panel.listener.HwPanelListener;
import app.handwrite.panel.listener.HwPanelTag;
import app.handwriting.preview.GestureType;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImePanelService;
import app.ime.holder.PresentType;
import app.ime.service.GeneralManagerModule;
import app.ime.setting.KeyboardSettingLocator;
import app.keyboard.layout.SoftKey;
import app.thread.LongPressHandler;
import app.util.TextUtil;
import app.util3.ImeLog;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import module.api.TranslateModel;
import ui.translate.presenter.TranslatePresenter;

import java.util.ArrayList;

public class HwKeyEventResponser implements HwPanelTag, HwPanelListener {
    /**
     * 长按重复触发器，clearPending 时移除其回调
     */
    public LongPressHandler longPressHandler;

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static HwKeyEventResponser instance;
    /**
     * Set only by setLastCommit(true) and cleared by every commit; while true, space and enter
     * leave the top bar untouched in handleKeyCode.
     */
    public boolean isLastCommit = false;
    /**
     * Set by setLastCommit(false); cleared by commits and at the start of getComposingCandidate.
     */
    public boolean lastCommitPending = false;
    public HwPanelManager inputManager;
    public KeyboardSettingLocator settings;
    /**
     * Text last handed to the panel as composing; empty means commitComposing has nothing to
     * report.
     */
    public String composingText = "";

    public HwKeyEventResponser() {
        new ArrayList<>();
        inputManager = HwPanelManager.getInstance();
        settings = KeyboardSettingLocator.KeyboardSettingHolder.getService();
    }

    /**
     * Checks for null both before and after taking the class lock, so the lock is taken only while
     * no instance exists yet.
     */
    public static HwKeyEventResponser getInstance() {
        if (instance == null) {
            synchronized (HwKeyEventResponser.class) {
                if (instance == null) {
                    instance = new HwKeyEventResponser();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing runs on the caller's thread; the codes are handled later by a task on the engine
     * thread's handler.
     */
    public void postKeyEvents(int[] unicodes) {
        HwEngineThread.getHandler().post(new HwEngineTask(this, unicodes));
    }


    public void handleKeyCode(int unicode) {
        TextUtil.logIntConcat("keycode = ", unicode, "HwKeyEventResponser");
        // 空格、回车、退格以外的按键先提交组合文字
        if (unicode != 62 && unicode != 66 && unicode != 67) {
            commitComposing();
        }
        // The top bar is reset for every key except delete, space while space association is
        // enabled, and space or enter right after setLastCommit(true). For example, enter with
        // isLastCommit false gives clearState true and calls resetTopBar(true).
        boolean clearState = unicode != 67 && !(unicode == 62 && inputManager.isSpaceAssociationEnabled()) && !(unicode == 66 && isLastCommit) && !(unicode == 62 && isLastCommit);
        if (clearState) {
            HandwriteBaseInput panelBase = inputManager.panelHolder;
            if (panelBase != null) {
                panelBase.resetTopBar(unicode == 66 || unicode == 62);
            }
        }
        // Runs after the top-bar decision for every key, so each branch below starts with the
        // panel's composing cleared.
        resetComposing();
        switch(unicode) {
            // Each of these three codes reports the key first and then asks the navigation service
            // for a different presentation.
            case -14:
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getType10());
                break;
            case -13:
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getType8());
                break;
            case -12:
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                ImeNavService.ImeNavHolder.getImeNav().showExtraPresent();
                break;
            // Posts presentation type 13 with a bundle that flags a view update and a recognition
            // stop, while code 4 shows the same type directly with no data.
            case 5:
                Bundle presentData = new Bundle();
                presentData.putBoolean("updateView", true);
                presentData.putBoolean("stopRecongnize", true);
                ImeNavService.ImeNavHolder.getImeNav().postShowState(PresentType.getType13(), presentData);
                break;
            case 4:
                ImeNavService.ImeNavHolder.getImeNav().showPresent(PresentType.getType13());
                break;
            case 67:
                // 删除键
                SoftKey softKey = new SoftKey(unicode);
                // Delete is reported through an extra collection hook in addition to
                // notifyKeyboardFinish.
                PluginAgent.aop("collection", "10089", "append", this, new Object[]{softKey, GestureType.BY_CLICK});
                notifyKeyboardFinish(softKey, GestureType.BY_CLICK);
                // Commits here because the commit at the top of the method is skipped for delete;
                // the key is then passed to the panel.
                commitComposing();
                notifyKeyCode(67);
                break;
            // Unlike other keys, enter and space keep composingText and the commit flags, because
            // commitComposing was skipped for them above.
            case 66:
                // 回车键
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                notifyKeyCode(66);
                break;
            case 62:
                // 空格键
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                notifyKeyCode(62);
                break;
            // These four codes each commit one full-width punctuation mark through commitText,
            // which also clears the composing state.
            case -16:
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                commitText("，");
                break;
            case -18:
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                commitText("？");
                break;
            case -19:
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                commitText("！");
                break;
            case 56:
                notifyKeyboardFinish(new SoftKey(unicode), GestureType.BY_CLICK);
                commitText("。");
                break;
            case -29:
                // 在手写面板之间切换
                int presentType = ImeNavService.ImeNavHolder.getImeNav().getCurrentPresentType();
                ImeLog.debug("HwKeyEventResponser", "currentPresentType = " + presentType);
                // Toggles between type 6 and the nine type; from any other presentation it falls
                // back to the recovery type stored in the keyboard settings.
                if (presentType == PresentType.getType6()) {
                    presentType = PresentType.getNineType();
                } else if (presentType == PresentType.getNineType()) {
                    presentType = PresentType.getType6();
                } else {
                    presentType = settings.getHandWriteConsistencyRecoveryType();
                }
                ImeNavService.ImeNavHolder.getImeNav().postShowPresent(presentType);
                ImeNavService.ImeNavHolder.getImeNav().applyPresentType(presentType);
                break;
        }
    }

    /**
     * Puts the repeat delay back to its default and removes the pending callbacks, when a handler
     * exists.
     */
    public void clearPending() {
        if (longPressHandler != null) {
            longPressHandler.delay = LongPressHandler.defaultLongPressTimeout;
            // The handler itself is passed as the Runnable, so removing it as a callback cancels
            // its pending repeat.
            longPressHandler.removeCallbacks(longPressHandler);
        }
    }

    /**
     * Only sets flags and never clears them: true sets isLastCommit and false sets
     * lastCommitPending, so a false call leaves an earlier true in place.
     */
    public void setLastCommit(boolean isLast) {
        TextUtil.logBool("isLastCommit = ", isLast, "HwKeyEventResponser");
        if (isLast) {
            isLastCommit = true;
        } else {
            lastCommitPending = true;
        }
    }

    /**
     * Reports non-empty composing text through the hook and has the panel finish composing. It
     * then clears the text and both flags even when no panel exists.
     */
    public void commitComposing() {
        if (!TextUtils.isEmpty(composingText)) {
            PluginAgent.aop("HwKeyEventResponser", "onCommitTextByComposing", null, this, new Object[]{composingText});
        }
        HandwriteBaseInput panelHolder = inputManager.panelHolder;
        if (panelHolder != null) {
            panelHolder.finishComposingText();
        }
        composingText = "";
        isLastCommit = false;
        lastCommitPending = false;
        resetComposing();
    }

    /**
     * With no panel the words are dropped and composingText becomes empty, so a later
     * commitComposing reports nothing.
     */
    public final void setComposingText(String words) {
        HandwriteBaseInput panelHolder = inputManager.panelHolder;
        if (panelHolder != null) {
            composingText = words;
            panelHolder.setComposingTextAndFinish(words);
        } else {
            composingText = "";
        }
    }

    public final void resetComposing() {
        HandwriteBaseInput panelBase = inputManager.panelHolder;
        if (panelBase != null) {
            panelBase.clearComposing();
        }
    }

    /**
     * A negative isSel skips the fetch and leaves the candidate null with type 0; the source
     * comparison below then decides what selection is recorded.
     */
    public String getComposingCandidate(int isSel, String pinyin, int type) {
        lastCommitPending = false;
        // One-element arrays let WordSelectCallback write the word and its source back; they are
        // read right after fetchWords returns.
        String[] candidate = new String[]{null};
        int[] candidateType = new int[]{0};


        TextUtil.appendBoolAndLog(TextUtil.newBuilder("isHwComposing = "), isLastCommit, "HwKeyEventResponser");
        if (isSel >= 0) {
            GeneralManagerModule candidateService = GeneralManagerModule.Provider.getModule();
            WordSelectCallback wordSelectCallback = new WordSelectCallback(this, candidateType, candidate, pinyin, type);
            candidateService.fetchWords(isSel, wordSelectCallback);
        }
        // Contact words record the candidate itself, and recommended contact info records nothing.
        // Every other source records up to 10 characters before the cursor, or null when there is
        // no panel, service or connection.
        if (candidateType[0] == WordInfo.WordSource.CONTACT.ordinal()) {
            GeneralManagerModule.Provider.getModule().setWordSelected(candidate[0], true);
        } else if (candidateType[0] == WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal()) {
            // 推荐联系人信息直接返回，不记录选词
        } else {
            InputMethodService inputMethodService = ImePanelService.ImePanelHolder.getImePanel().getInputMethodService();
            String word = null;
            if (inputManager.panelHolder != null && inputMethodService != null) {
                InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
                if (inputConnection != null) {
                    // Flag 0 asks for plain text without styles; the connection may return null,
                    // which is kept as a null word.
                    CharSequence before = inputConnection.getTextBeforeCursor(10, 0);
                    word = before != null ? before.toString() : null;
                }
            }
            GeneralManagerModule.Provider.getModule().setWordSelected(word, true);
        }
        return candidate[0];
    }

    public final void notifyKeyCode(int functionKey) {
        HandwriteBaseInput panelBase = inputManager.panelHolder;
        if (panelBase != null) {
            panelBase.handleKeyEvent(functionKey);
        }
    }


    /**
     * Clears the same state as commitComposing, but commits the given text instead of finishing
     * composing and sends no hook report.
     */
    public final void commitText(CharSequence text) {
        HandwriteBaseInput panelBase = inputManager.panelHolder;
        if (panelBase != null) {
            panelBase.commitText(text);
        }
        composingText = "";
        isLastCommit = false;
        lastCommitPending = false;
        resetComposing();
    }

    /**
     * Forwards the key and gesture to the plugin hook only; nothing changes locally.
     */
    public final void notifyKeyboardFinish(SoftKey key, GestureType gesture) {
        PluginAgent.aop("HwKeyEventResponser", "notifyKeyboardFinish", null, this, new Object[]{key, gesture});
    }

    /**
     * An updatePayload of 1 passes 1 as showTranslateText's second argument, and any other value
     * passes 0. The word goes to a translate presenter created from the provider.
     */
    public final void sendWordToEngine(String wordString, boolean bNotify, int updatePayload) {
        if (updatePayload == 1) {
            ((TranslatePresenter) ((EventService) TranslateModel.Companion.getProvider()).createModule()).showTranslateText(wordString, 1, 0);
        } else {
            ((TranslatePresenter) ((EventService) TranslateModel.Companion.getProvider()).createModule()).showTranslateText(wordString, 0, 0);
        }
    }

    /**
     * Reports the result under the same hook name that commitComposing uses.
     */
    public void onCommitTextByComposing(String result) {
        PluginAgent.aop("HwKeyEventResponser", "onCommitTextByComposing", null, this, new Object[]{result});
    }

}
