/*
 * Handles the word chosen for a handwriting candidate. It writes the word's source code, and for
 * most sources its text, into one-element out-arrays from the caller, then either sends the text
 * to the engine for translation or commits it as composing text. An emoji chosen while a chat
 * app's editor is active takes a separate path. That path clears composing, commits the emoji
 * through the engine and the panel holder, and resets the engine's composing flags. A non-empty
 * prefix is used in place of the word's own text.
 */
package app.handwrite.fullhw;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import app.core.config.InputPanelImpl;
import app.data.callback.Callback;
import app.ime.holder.ImePanelService;
import app.util3.SettingUtils;
import app.util3.SystemUtils;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

public class WordSelectCallback implements Callback<WordInfo> {
    public final String prefix;
    public final String[] words;
    /**
     * resultCodes and words are out-arrays. onResult writes index 0 of each.
     */
    public final int[] resultCodes;
    public final HwKeyEventResponser engine;
    public final int mode;

    public WordSelectCallback(HwKeyEventResponser engine, int[] resultCodes, String[] words, String prefix, int currentMode) {
        this.engine = engine;
        this.resultCodes = resultCodes;
        this.words = words;
        this.prefix = prefix;
        mode = currentMode;
    }

    @Override
    public void onResult(WordInfo wordInfo) {
        boolean emojiInChatApp;
        // resultCodes[0] is written for every source, including the contact-info case that returns
        // before anything is committed.
        resultCodes[0] = (wordInfo.source);
        // For emoji, words[0] is left unchanged and only the chat-app check decides the commit
        // path.
        if (wordInfo.source == (WordInfo.WordSource.EMOJI.ordinal())) {
            EditorInfo info = null;
            InputMethodService service = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
            if (service == null) {
                info = null;
            } else {
                info = service.getCurrentInputEditorInfo();
            }
            // A missing input method service or missing editor info counts as not a chat app.
            emojiInChatApp = ((info != null) && (SystemUtils.isChatApp(info.packageName)));
        } else if (wordInfo.source == (WordInfo.WordSource.RECOMMEND_CONTACT_INFO.ordinal())) {
            return;
        } else {
            words[0] = wordInfo.getWord();
            emojiInChatApp = false;
        }

        // Translation takes priority only when both switches are on; the emoji chat-app flag is
        // then passed along instead of choosing the path here.
        if ((SettingUtils.fastTranslateSwitch) && (SettingUtils.translateModeOn)) {
            String word = !prefix.isEmpty() ? prefix : wordInfo.getWord();
            engine.sendWordToEngine(word, emojiInChatApp, mode);
        } else {
            String text = !prefix.isEmpty() ? prefix : wordInfo.getWord();
            // Ordinary commit: the text becomes the composing text and is committed at once.
            if (!emojiInChatApp) {
                engine.setComposingText(text);
                engine.commitComposing();
            } else {
                // 清理当前组合文本
                engine.setComposingText("");
                engine.commitComposing();

                // 执行emoji表情上屏逻辑
                if (!TextUtils.isEmpty(text)) {
                    // The emoji text is committed only when non-empty; the panel holder is then
                    // told about it too.
                    engine.onCommitTextByComposing(text);
                }

                // 通知当前输入面板
                if (engine.inputManager.panelHolder != null && !TextUtils.isEmpty(text)) {
                    engine.inputManager.panelHolder.commitCandidate(text);
                }

                // 重置输入状态
                engine.composingText = "";
                engine.isLastCommit = false;
                engine.lastCommitPending = false;
                engine.resetComposing();
            }
        }
    }
}
