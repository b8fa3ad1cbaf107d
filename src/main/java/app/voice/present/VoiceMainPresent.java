/*
 * Voice keyboard present, held as a lazily created singleton. onCreate inflates the keyboard
 * container and sets the voice engine mode to 3. onStartInput then attaches the container, applies
 * scaled margins and gaps and a style, and refreshes its enter button. onShow, onPause and
 * onFinishInput cancel or finish recognition and dismiss the dialogs inherited from
 * VoicePresentBase. getMargins and getGapPoint pick their sizes by display mode: fullscreen or
 * split first, then landscape, then portrait.
 */
package app.voice.present;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.calendar.lunar.ImeUtils;
import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.ime.state.ImeConfig;
import ime.view.manager.ImeViewManager;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import app.util.TextUtil;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import app.voice.engine.VoiceEngine;
import ime.symbol.keyboard.SymbolKeyboardPanel;

import com.vivo.ai.ime.voice.R;
import com.vivo.ai.ime.voice.view.VoiceMainKeyboardContainer;

public class VoiceMainPresent extends VoicePresentBase {
    public static VoiceMainPresent instance;
    /**
     * Null until onCreate runs. onHandleBack, onStartInput, onFinishInput and onPause use it
     * without a null check, so they need onCreate to have run first; onConfigChanged and isTyping
     * check for null.
     */
    public VoiceMainKeyboardContainer keyboardContainer;
    /**
     * This tag is kept apart from the inherited TAG, and onPause logs under both.
     */
    public String TAG2 = "VoiceMainInputPresent";

    /**
     * The object is created on the first call; the second null check inside the lock stops a
     * thread that waited on the lock from creating a second one.
     */
    public static VoiceMainPresent getInstance() {
        if (instance == null) {
            synchronized (VoiceMainPresent.class) {
                if (instance == null) {
                    instance = new VoiceMainPresent();
                }
            }
        }
        return instance;
    }

    @Override
    public int getPresentType() {
        PresentType.getType3(); // the value 3 is returned inline
        // Type 3 is the value onShow and VoicePresentBase.onUpdateSelection compare against to
        // detect this present.
        return 3;
    }

    @Override
    public boolean onHandleBack() {
        keyboardContainer.handleCloseRequest(false);
        // Returning true marks the back press as handled after the container's close request.
        return true;
    }

    @Override
    public void onStartInput() {
        ImeLog.info(TAG2, TextUtil.newBuilder(" onStartInput = ").append(keyboardContainer).toString());
        // The container becomes the content view before its margins and layout are set on it.
        // getScaleMargins(getMargins()) is computed twice, so both calls see the same config.
        setContentView(keyboardContainer);
        Rect margins = getScaleMargins(getMargins());
        ImeUtils.setMargins(keyboardContainer, margins.left, margins.top, margins.right, margins.bottom);
        keyboardContainer.setInputMethodService(this);
        keyboardContainer.setupLayout(getScaleMargins(getMargins()), getScaleGap(getGapPoint()));
        PresentType.getType3(); // the value 3 is used inline below
        // The engine mode is set on every start, not only in onCreate, so any mode written to the
        // shared engine since then is overwritten.
        VoiceEngine.InstanceHolder.instance.engineMode = 3;
        // Loads the style registered under "KEY_Voice_Keyboard" and applies it to the container.
        // The casts require the factory and loader to be ComponentFactory and StyleRequest.
        StyleLoader loader = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("KEY_Voice_Keyboard");
        ((StyleRequest) loader).applyStyle(keyboardContainer);
        keyboardContainer.updateEnterButton();
    }

    @Override
    public void onShow(boolean restart, Bundle state) {
        ImeLog.info(TAG2, "onShow, restart=" + restart + " state=" + state);
        // Because of the short-circuit, state.isEmpty() is only evaluated when restart is true, so
        // a null state is allowed only with restart false. When a cancel happens, the early return
        // also skips hiding the symbol panel.
        if (restart && state.isEmpty()) {
            ImeLog.debug(TAG2, "onShow, begin cancel if necessary");
            if (keyboardContainer != null && keyboardContainer.isRecognizing()) {
                ImeLog.debug(TAG2, "onShow, begin cancelRecording");
                keyboardContainer.cancelRecognize();
                return;
            }
        }
        int currentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        PresentType.getType3(); // the value 3 is used inline below
        // When this voice present is current, the symbol panel's view is made INVISIBLE, which
        // keeps its layout space but stops it being drawn.
        if (currentType == 3) {
            if (SymbolKeyboardPanel.getInstance().getContentView() != null) {
                SymbolKeyboardPanel.getInstance().getContentView().setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFinishInput() {
        // Recognition is cancelled before release, so the container is released only after its
        // recognition has stopped.
        keyboardContainer.cancelRecognize();
        keyboardContainer.release();
    }

    @Override
    public void onPause() {
        // The base onPause is empty, so this call changes nothing today, but it keeps future base
        // behaviour running first.
        super.onPause();
        ImeLog.debug(TAG2, "onPause");
        ImeLog.debug(TAG, "dismissBasePermissionDialog");
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
            // The field is cleared after dismissing, so a later pause does not dismiss the same
            // dialog twice.
            permissionDialog = null;
        }
        // Recognition is finished with true, and then the container's popup is released.
        keyboardContainer.finishRecognize(true);
        keyboardContainer.releasePopup();
        ImeLog.debug(TAG, "dismissOfflineDialog");
        if (offlineDownloadDialog != null) {
            offlineDownloadDialog.dismissMainDialog();
            offlineDownloadDialog = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImeLog.info(TAG2,
            "onCreate");
        PresentType.getType3(); // the value 3 is used inline below
        VoiceEngine.InstanceHolder.instance.engineMode = 3;
        // The layout is inflated with no parent, so the root's layout_ attributes are not applied
        // at inflation; onStartInput later sets margins by hand.
        keyboardContainer = (VoiceMainKeyboardContainer) LayoutInflater.from(getInputMethodService()).inflate(R.layout.voice_keyboard_container, null);
    }

    /**
     * This override replaces VoicePresentBase.onConfigChanged without calling super, so the base
     * back-handling on enabled editor flags does not run for this present.
     */
    @Override
    public void onConfigChanged(ImeConfig config) {
        if (keyboardContainer != null) {
            // The forward is skipped while onCreate has not yet set the container.
            keyboardContainer.onPopupEvent(config);
        }
    }

    @Override
    public boolean getOnPauseShow() {
        int currentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        PresentType.getType13(); // the value 13 is used inline below
        // This is true only while the present of type 13 is current.
        return currentType == 13;
    }

    @Override
    public boolean isTyping(ImeConfig config) {
        // The present counts as typing when the ime config reports typing or when the container is
        // still recognizing speech.
        return config.imeShow.isTyping || (keyboardContainer!=null&&keyboardContainer.isRecognizing());
    }

    @Override
    public Rect getMargins() {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        int margin = DisplayUtils.dpToPx(getContext(), 4);
        // Fullscreen and split are checked before landscape, so landscape split still gets 4dp
        // sides and no top. The bottom margin is 0 in every case. Portrait gets 8dp sides and a
        // 4dp top.
        if (config.isFullscreenMode() || config.isSplitMode()) {
            return new Rect(margin, 0, margin, 0);
        } else if (config.isLandscape) {
            int sideMargin = DisplayUtils.dpToPx(getContext(), 10);
            int bottomMargin = DisplayUtils.dpToPx(getContext(), 6);
            return new Rect(sideMargin, bottomMargin, sideMargin, 0);
        }
        int sideMargin = DisplayUtils.dpToPx(getContext(), 8);
        return new Rect(sideMargin, margin, sideMargin, 0);
    }

    @Override
    public Point getGapPoint() {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        // The Point is (horizontal, vertical): 4dp/4dp for fullscreen or split, 10dp/6dp for
        // landscape, and 8dp/5dp otherwise.
        if (config.isFullscreenMode() || config.isSplitMode()) {
            int gap = DisplayUtils.dpToPx(getContext(), 4);
            return new Point(gap, gap);
        } else if (config.isLandscape) {
            int margin = DisplayUtils.dpToPx(getContext(), 6);
            int sideMargin = DisplayUtils.dpToPx(getContext(), 10);
            return new Point(sideMargin, margin);
        }
        int verticalGap = DisplayUtils.dpToPx(getContext(), 5);
        int horizontalGap = DisplayUtils.dpToPx(getContext(), 8);
        return new Point(horizontalGap, verticalGap);
    }
}
