/*
 * Runs one candidate request for a set of handwriting key codes on behalf of the responder held in
 * engine. It reads up to one character before the cursor from the current input connection as
 * context. It then asks the candidate service for candidates, passing a CandidateWordCallback that
 * reads engine's state when results arrive.
 */
package app.handwrite.fullhw;

import android.view.inputmethod.InputConnection;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.service.GeneralManagerModule;
import app.util3.ImeLog;
import ime.candidate.impl.CandidateServiceImpl;

public class HwEngineTask implements Runnable {
    public final int[] keyCodes;
    public final HwKeyEventResponser engine;

    public HwEngineTask(HwKeyEventResponser engine, int[] keyCodes) {
        this.engine = engine;
        this.keyCodes = keyCodes;
    }

    @Override
    public void run() {
        ImeLog.debug("HwKeyEventResponser", "HwEngineThread Runnable");
        //从输入法连接中获取光标前的文本
        InputConnection inputConnection = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).currentPresent.getInputConnection();
        String textBeforeCursor = "";
        CharSequence charSequence;
        // With no connection, or null text before the cursor, an empty string is sent as the
        // context.
        if (inputConnection != null && (charSequence = inputConnection.getTextBeforeCursor(1, 0)) != null) {
            textBeforeCursor = charSequence.toString();
        }
        //从笔画中获取候选字
        ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).requestCandidates(keyCodes, textBeforeCursor, new CandidateWordCallback(this));
    }
}
