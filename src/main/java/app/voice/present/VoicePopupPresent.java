/*
 * Presents the voice-input keyboard as a popup panel of present type 13 and drives its recognition
 * state from the panel lifecycle. onCreate inflates the keyboard container. onStartInput sets it
 * as content, with margins picked by display mode, and posts a delayed show task. onShow starts,
 * finishes or cancels recognition based on bundle flags. onPause and onFinishInput stop
 * recognition and clear the permission dialog and the transparent popup above the keyboard.
 * onCreate must run first, because the later methods call keyboardContainer directly.
 */
package app.voice.present;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.core.config.ImeViewImpl;
import app.core.config.InputPresentManager;
import app.core.config.ViewPresenter;
import ime.view.manager.ImeViewManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.holder.PresentView;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.state.ImeConfig;
import app.util3.AppConfig;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import app.voice.engine.VoiceEngine;
import app.util.TextUtil;

import com.vivo.ai.ime.permission.BasePermissionDialog;
import com.vivo.ai.ime.voice.R;
import com.vivo.ai.ime.voice.view.VoicePopupKeyboardContainer;

import java.util.Objects;

/**
 * 键盘展示类
 */
public class VoicePopupPresent extends VoicePresentBase {
    public String tag = "VoicePopupInputPresent";

    public VoicePopupKeyboardContainer keyboardContainer;

    /**
     * Set by onShow: true after a show without a view update or after an animated show. It decides
     * whether a later stop request finishes or cancels recognition.
     */
    public boolean cancelState = false;

    /**
     * The transparent overlay above the keyboard; it is null when not shown, and hidePopupWindow
     * clears it.
     */
    public PopupWindow popupWindow = null;

    public static VoicePopupPresent instance;

    /**
     * The object is created on the first call, and later calls return the same one.
     */
    public static VoicePopupPresent getInstance() {
        if (instance == null) {
            synchronized (VoicePopupPresent.class) {
                if (instance == null) {
                    instance = new VoicePopupPresent();
                }
            }
        }
        return instance;
    }

    @Override
    public Rect getMargins() {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;

        int mTuneMargin = DisplayUtils.dpToPx(getContext(), 4f);
        int mTuneMarginUp = DisplayUtils.dpToPx(getContext(), 35f);
        Rect margin;
        if (config.isFullscreenMode()) {
            margin = new Rect(mTuneMargin, mTuneMarginUp, mTuneMargin, 0);
        } else if (config.isSplitMode()) {
            int mSubScreenKeyboardMargin = DisplayUtils.dpToPx(getContext(), 7f);
            margin = new Rect(mSubScreenKeyboardMargin, mTuneMarginUp, mSubScreenKeyboardMargin, 0);
        } else if (AppConfig.isPad) {
            int mPadKeyboardMargin = DisplayUtils.dpToPx(getContext(), 10f);
            int contentMarginUp50 = DisplayUtils.dpToPx(getContext(), 52f);
            margin = new Rect(mPadKeyboardMargin, contentMarginUp50, mPadKeyboardMargin, 0);
        } else {
            int contentMargin = DisplayUtils.dpToPx(getContext(), 8f);
            int contentMarginUp = DisplayUtils.dpToPx(getContext(), 50f);
            margin = new Rect(contentMargin, contentMarginUp, contentMargin, 0);
        }
        return margin;
    }

    @Override
    public boolean getOnPauseShow() {
        // The panel stays shown on pause only while the current present type is this one's type
        // 13.
        int currentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        PresentType.getCompanion();
        return currentType == 13;
    }

    @Override
    public int getPresentType() {
        PresentType.getCompanion();
        return 13;
    }

    @Override
    public boolean isInputting() {
        return true;
    }

    @Override
    public boolean isTyping(ImeConfig config) {
        // Counts as typing if the IME already reports typing or the container is recognizing; a
        // null container counts as not recognizing.
        return config.imeShow.isTyping || (keyboardContainer == null ? false : keyboardContainer.isRecognizing());
    }

    @Override
    public boolean onHandleBack() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImeLog.info(tag, "onCreate");
        VoiceEngine engine = VoiceEngine.InstanceHolder.instance;
        PresentType.getCompanion();
        // Sets the shared engine's mode to this present's type 13, which the recognizer reports
        // alongside the online or offline engine mode.
        engine.engineMode = 13;
        // Inflated without a parent; onStartInput attaches it as the content view.
        keyboardContainer = (VoicePopupKeyboardContainer) LayoutInflater.from(getInputMethodService()).inflate(R.layout.voice_popup_keyboard_container, null);
    }

    @Override
    public void onFinishInput() {
        ImeLog.info(tag, "onFinishInput");
        // The input view is finished and released first, and then any overlay popup is hidden.
        keyboardContainer.onFinishInputView();
        keyboardContainer.release();
        hidePopupWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        ImeLog.debug(tag, "onPause");
        // Ends any running recognition when the panel pauses. Any permission dialog is then
        // dismissed and dropped so a stale one is not reused.
        keyboardContainer.finishRecognize(true);
        ImeLog.debug(tag, "dismissBasePermissionDialog");
        BasePermissionDialog dialog = permissionDialog;
        if (dialog != null) {
            dialog.dismissDialog();
            permissionDialog = null;
        }
    }

    @Override
    public void onShow(boolean restart, Bundle state) {
        ImeLog.debug(tag, "onShow, restart=" + restart + " state=" + state + " mVoiceKeyboardView=" + keyboardContainer);
        // A restart with an empty state bundle cancels an ongoing recognition and returns. If
        // nothing is recognizing, it falls through: every flag reads false from the empty bundle,
        // so it ends by setting cancelState to true.
        if (restart && state.isEmpty()) {
            ImeLog.debug(tag, "onShow, begin cancel if necessary");
            if (keyboardContainer != null && keyboardContainer.isRecognizing()) {
                ImeLog.debug(tag, "onShow, begin cancelRecording");
                keyboardContainer.cancelRecognize();
                return;
            }
        }
        // Missing keys read as false.
        boolean showAnimat = state.getBoolean("showAnimat");
        boolean stopRecongnize = state.getBoolean("stopRecongnize");
        boolean updateView = state.getBoolean("updateView");
        TextUtil.logAppendBool(new StringBuilder().append("VoicePopupInputPresent").append(" restart = ").append(restart).append(" , showAnimat = ").append(showAnimat).append(", stopRecongnize = ").append(stopRecongnize).append(", updateView = ").append(updateView).append(" mIsCancelState="), cancelState, tag);
        // Without updateView the view is left unchanged, and only cancelState is set to true.
        if (!updateView) {
            cancelState = true;
            return;
        }

        // On a stop request, recognition is finished with true if cancelState is true, and
        // cancelled otherwise. For example, an earlier show with showAnimat true followed by
        // stopRecongnize true calls finishRecognize(true).
        if (stopRecongnize) {
            if (cancelState) {
                keyboardContainer.finishRecognize(true);
            } else {
                keyboardContainer.cancelRecognize();
            }
        } else {
            keyboardContainer.showRecordingState(showAnimat);
        }
        // Remembered for the next stop request.
        cancelState = showAnimat;
    }

    /**
     * 初始化键盘入口
     */
    @Override
    public void onStartInput() {

        ImeLog.info(tag, "onStartInput ");
        VoiceEngine engine = VoiceEngine.InstanceHolder.instance;
        PresentType.getCompanion();
        // Set again on every start of input, not only when the panel is created.
        engine.engineMode = 13;
        // 将语音键盘设为当前的内容视图
        setContentView(keyboardContainer);
        keyboardContainer.setInputMethodService(this);

        // Uses the same margin choice as getMargins, scaled by getScaleMargins before layout.
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;

        int mTuneMargin = DisplayUtils.dpToPx(getContext(), 4f);
        int mTuneMarginUp = DisplayUtils.dpToPx(getContext(), 35f);
        Rect margin;
        if (config.isFullscreenMode()) {
            margin = new Rect(mTuneMargin, mTuneMarginUp, mTuneMargin, 0);
        } else if (config.isSplitMode()) {
            int mSubScreenKeyboardMargin = DisplayUtils.dpToPx(getContext(), 7f);
            margin = new Rect(mSubScreenKeyboardMargin, mTuneMarginUp, mSubScreenKeyboardMargin, 0);
        } else if (AppConfig.isPad) {
            int mPadKeyboardMargin = DisplayUtils.dpToPx(getContext(), 10f);
            int contentMarginUp50 = DisplayUtils.dpToPx(getContext(), 52f);
            margin = new Rect(mPadKeyboardMargin, contentMarginUp50, mPadKeyboardMargin, 0);
        } else {
            int contentMargin = DisplayUtils.dpToPx(getContext(), 8f);
            int contentMarginUp = DisplayUtils.dpToPx(getContext(), 50f);
            margin = new Rect(contentMargin, contentMarginUp, contentMargin, 0);
        }
        keyboardContainer.setupLayout(getScaleMargins(margin), null);
        // The show step runs later from the container's message queue, not inside this call.
        keyboardContainer.post(new ShowDelayedTask(this));
    }

    public static VoicePopupKeyboardContainer getKeyboardContainer(VoicePopupPresent present) {
        return present.keyboardContainer;
    }

    /**
     * 在语音键盘上方显示透明遮罩弹窗
     */
    public static void showPopupWindow(VoicePopupPresent present) {
        // Any existing popup is dismissed first, so at most one is shown.
        present.hidePopupWindow();
        int contentHeight = present.keyboardContainer.getHeight();
        int mScreenHeight = DisplayUtils.getScreenHeightPx(present.getContext());
        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(present.getContext());
        ImageView popupImageView = new ImageView(present.getContext());
        popupImageView.setBackgroundColor(present.getContext().getColor(android.R.color.transparent));
        // Covers the screen above the keyboard, less 6px. For example, a 2400px screen with an
        // 800px keyboard gives 1594px.
        int popupHeight = mScreenHeight - contentHeight - 6;
        popupImageView.setMinimumHeight(popupHeight);
        // The last argument, false, makes the popup non-focusable.
        present.popupWindow = new PopupWindow(popupImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Anchored at the bottom center and raised by the keyboard height plus the navigation bar
        // height, so it sits directly above the keyboard.
        present.popupWindow.showAtLocation(present.keyboardContainer, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (contentHeight + navigationBarHeight));
        // Touches on the overlay are routed to KeyboardTouchListener.
        present.popupWindow.setTouchInterceptor(new KeyboardTouchListener(present));
    }

    public static void dismissPopupWindow(VoicePopupPresent present) {
        present.hidePopupWindow();
    }

    /**
     * 隐藏遮罩弹窗
     */
    public final void hidePopupWindow() {
        // The field is cleared only when the window is showing; a window that exists but is not
        // showing stays referenced.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
