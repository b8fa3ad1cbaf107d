/*
 * Base class for the voice input presents. onCreate registers a phone-state monitor, and onDestroy
 * unregisters it and drops it. The text helpers pass voice results on to InputPresent's composing,
 * key and commit calls. onUpdateSelection refreshes the main voice keyboard's enter button while
 * present type 3 is current. onConfigChanged starts back handling when the editor flags are
 * enabled and this present is the current one.
 */
package app.voice.present;

import android.view.inputmethod.ExtractedText;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.InputPresent;
import app.ime.holder.PresentType;
import app.ime.holder.SurroundingTextSnapshot;
import app.ime.state.ImeConfig;
import app.util3.ImeLog;
import app.util3.SettingUtils;
import c.n.a.a.C.api.Engine;

import com.vivo.ai.ime.permission.BasePermissionDialog;
import com.vivo.ai.ime.ui.dialog.VoiceOfflineDownloadDialog;

public abstract class VoicePresentBase extends InputPresent implements Engine {
    /**
     * Non-null only between onCreate and onDestroy.
     */
    public VoicePhoneStateMonitor phoneStateMonitor;
    public VoiceOfflineDownloadDialog offlineDownloadDialog;
    /**
     * VoiceMainPresent.onPause dismisses this dialog and offlineDownloadDialog, then sets both to
     * null.
     */
    public BasePermissionDialog permissionDialog;//权限弹框
    public String TAG = "VoiceBaseInputPresent";

    public void onPause() {
    }

    @Override
    public boolean needTopToolbar() {
        return true;
    }

    @Override
    public boolean onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, ExtractedText extractedText, boolean isCommitStrNotEmpty, SurroundingTextSnapshot surroundingTextSnapshot) {
        int currentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        PresentType.getType3(); // the value 3 is used inline below
        // The cast requires the current type-3 present to be a VoiceMainPresent whose container
        // has been inflated.
        if (currentType == 3) {
            ((VoiceMainPresent) ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).currentPresent).keyboardContainer.updateEnterButton();
        }
        // The call always delegates, so the result comes from InputPresent whatever the current
        // type is.
        return super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, extractedText, isCommitStrNotEmpty, surroundingTextSnapshot);
    }

    @Override
    public boolean needUpdateHeight() {
        return false;
    }


    @Override
    public void onCreate() {
        ImeLog.info(TAG,
            "VoiceBaseInputPresent onCreate");
        phoneStateMonitor = new VoicePhoneStateMonitor();
        phoneStateMonitor.register(getContext());
    }


    @Override
    public void onDestroy() {
        // The null check lets onDestroy run without onCreate, or run twice; the second call finds
        // the field null.
        if (phoneStateMonitor != null) {
            phoneStateMonitor.unregister(getContext());
        }
        phoneStateMonitor = null;
    }

    @Override
    public void onConfigChanged(ImeConfig config) {
        if (config.imeFlags.enabled && ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType() == getPresentType()) {
            int presentType = getPresentType();
            PresentType.getType13(); // the value 13 is used inline below
            // Type 13 backs out through the navigator's handleBack; any other type goes through
            // the current present's own onHandleBack.
            if (presentType == 13) {
                ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).handleBack();
            } else {
                ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).currentPresent.onHandleBack();
            }
        }
    }


    public void updateComposingText(String composingText) {
        // Composing text is dropped only when both the fast-translate switch and translate mode
        // are on. For example, with the switch on and translate mode off, the text still reaches
        // setComposingText.
        if (!SettingUtils.fastTranslateSwitch || !SettingUtils.translateModeOn) {
            super.setComposingText(composingText);
        }
    }

    public void sendKeyFromVoice(int keyCode) {
        ImeLog.debug(TAG, "event");
        // Every voice key is sent through sendKeyEvent with false as the second argument.
        super.sendKeyEvent(keyCode, false);
    }

    public void commitTextFromVoice(String text) {
        super.commitText(text);
    }


}
