/*
 * Runs the small popup voice-input panel: setupLayout, called once with the screen area and popup
 * point, plays the entry animation, looks up the cancel icon, applies skin styles and sizes every
 * child from scaled dimensions. The recognition callbacks then switch the panel between three
 * looks using flags shared with the base container: recognizing, animating, pendingClose,
 * recognizeCanceled and recognizeError. showRecordingState swaps the animated view and the cancel
 * icon. realStartRecognize uses the icon's visibility to decide whether to restart directly or go
 * through the base class. onError and finishRecognize tidy up, close the panel or post a delayed
 * callback on mainHandler.
 */
package com.vivo.ai.ime.voice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.voice.listener.PendingCallbackTask;
import app.voice.listener.PopupAnimationListener;
import app.voice.listener.PopupClickListener;
import app.voice.present.VoicePhoneStateMonitor;
import c.n.a.a.C.util.VoiceConfig;
import app.core.config.InputPresentManager;
import ime.view.manager.ImeViewManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeLayoutUtils;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.state.ImeConfig;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import module.api.TranslateModel;
import ime.feature.marker.TranslateModule;
import app.calendar.lunar.ImeUtils;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import ui.translate.presenter.TranslatePresenter;
import app.util3.ImeLog;
import app.util3.NightModeUtils;
import app.util3.SettingUtils;
import app.util.TextUtil;

import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView;
import com.vivo.ai.ime.ui.skin.view.SkinImageView;
import com.vivo.ai.ime.voice.R;

/**
 * 类名称：VoicePopupKeyboardContainer <br>
 * 类描述： 小键盘界面容器 <br>
 */
public class VoicePopupKeyboardContainer extends VoiceKeyboardBaseContainer {
    /**
     * Found only in setupLayout, so it stays null until then; realStartRecognize returns early
     * while it is null. When VISIBLE it marks the idle state that showRecordingState(false) shows.
     */
    public SkinImageView recordCancelView;
    /**
     * Input is enabled by default.
     */
    public boolean isInputEnabled = true;


    /**
     * Passes null attributes and skips the input-type and night-mode setup that the two-argument
     * constructor does.
     */
    public VoicePopupKeyboardContainer(Context context) {
        super(context, null);
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void setupLayout(Rect screenRect, PointF popupPoint) {
        // The base layout runs first, so the child views styled and sized below are already set
        // up.
        super.setupLayout(screenRect, popupPoint);
        setFocusableInTouchMode(true);
        setFocusable(true);
        // Focus is taken unless both the fast-translate switch and translate mode are on.
        if (!SettingUtils.fastTranslateSwitch || !SettingUtils.translateModeOn) {
            requestFocus();
        }
        // With fast translate enabled but its mode off, the translate view's edit text loses
        // focusability so it cannot take input meant for this panel. The static view may be null,
        // so it is checked first.
        if (SettingUtils.fastTranslateSwitch && !SettingUtils.translateModeOn) {
            TranslatePresenter translatePresenter = (TranslatePresenter) TranslateModel
                .Companion.getProvider().createModule();
            TranslateView translateView = TranslatePresenter.translateView;
            if (translateView != null) {
                translateView.setEditTextFocusable(false);
            }
        }
        // The entry animation goes on the inner container, not on this view, and its listener
        // receives this container.
        Animation enter = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_shadow_bg_enter);
        enter.setAnimationListener(new PopupAnimationListener(this));
        popupKeyboardContainer.startAnimation(enter);

        recordCancelView = (SkinImageView) findViewById(R.id.voice_record_cancel);
        // Clicks anywhere on the container go to the popup click listener.
        setOnClickListener(new PopupClickListener(this));

        //换肤
        StyleLoader MVVCsv = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Dialog_Layout");
        ((StyleRequest) MVVCsv).applyStyle(popupKeyboardFrame);

        // Each skin style is loaded by a string key from a fresh factory lookup and applied to one
        // child view; the keys must match the skin definitions.
        StyleLoader TitleTextsv = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Dialog_TitleText");
        ((StyleRequest) TitleTextsv).applyStyle(title);

        // Styles the cancel tip text below the animation.
        StyleLoader buttomTextsv = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Dialog_ButtomText");
        ((StyleRequest) buttomTextsv).applyStyle(popupCancelTips);

        // Styles the cancel icon; this needs recordCancelView to be found first.
        StyleLoader CancelImgsv = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Dialog_CancelImg");
        ((StyleRequest) CancelImgsv).applyStyle(recordCancelView);

        // Both mode titles share the same style key, so they look alike.
        StyleLoader TitleModeText = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Dialog_TitleModeText");
        ((StyleRequest) TitleModeText).applyStyle(titleMode);

        StyleLoader secondTitleModeText = ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Dialog_TitleModeText");
        ((StyleRequest) secondTitleModeText).applyStyle(offlineVoiceTitle);

        // The current IME config decides which frame height to use.
        ImeConfig imeConfig = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;

        // Default height; kept for any mode that is not normal, raise or special.
        int frameHeightRes = R.dimen.voice_popup_kb_frame_height_default;

        InputPresentManager nav = (InputPresentManager) ImeNavService.ImeNavHolder.getImeNav();
        // The base present type is read before the mode check and matters only in normal or raise
        // mode.
        int presentType = nav.getBasePresent().getPresentType();
        if (imeConfig.isNormalMode() || imeConfig.isRaiseMode()) {
            PresentType.getTypeHandWriting();

            // Present type 6 picks its own height. The landscape check comes after it, so
            // landscape wins: for type 6 in landscape the landscape height is used.
            if (presentType == 6) {
                frameHeightRes = R.dimen.voice_popup_kb_frame_height_halfhw;
            }
            if (imeConfig.isLandscape) {
                frameHeightRes = R.dimen.voice_popup_kb_frame_height_landscape;
            }
        } else if (imeConfig.isSpecialMode()) {
            // Special mode always uses the float height, whatever the orientation or present type.
            frameHeightRes = R.dimen.voice_popup_kb_frame_height_float;
        }

        float baseHeight = getResources().getDimensionPixelSize(frameHeightRes);
        // Rounded up after scaling, e.g. base 301 px with width scale 1.5 gives 451.5, which
        // becomes 452. The same value is used below to center the cancel icon.
        int popupKbFrameHeight = (int) Math.ceil(ImeLayoutUtils.getWidthScale() * baseHeight);
        ImeUtils.setViewHeight(popupKeyboardFrame, popupKbFrameHeight);

        // The same margin dimension is scaled two ways: by keyboard width for the left and right
        // title margins, and by float height for the second argument.
        int voicePopupMargin = ImeLayoutUtils.scaleKeyboardWidth(getResources().getDimensionPixelSize(
            R.dimen.voice_popup_title_margin));

        int voicePopupTitleMarginBottom = ImeLayoutUtils.scaleFloatHeight(getResources().getDimensionPixelSize(
            R.dimen.voice_popup_title_margin));

        // 标题边界
        ImeUtils.setMargins(title, voicePopupMargin, voicePopupTitleMarginBottom, voicePopupMargin, null);

        // Title text is scaled by keyboard height and applied in raw pixels, so the system does
        // not scale it a second time.
        int titleTextSize = ImeLayoutUtils.scaleKeyboardHeight(getResources().getDimensionPixelSize(
            R.dimen.common_text_size));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // Keeps textSize equal to the size just applied to title.
        this.titleTextSize = titleTextSize;

        // Gives the animated view matching left and right margins.
        int voiceAnimatedViewMargin = ImeLayoutUtils.scaleKeyboardWidth(getResources().getDimensionPixelSize(R.dimen.voice_animated_view_margin_sides));
        ImeUtils.setMargins(animatedView, voiceAnimatedViewMargin, null, voiceAnimatedViewMargin, null);

        // 模式标题大小
        int titleModeTextSize = ImeLayoutUtils.scaleKeyboardHeight(
                getResources().getDimensionPixelSize(R.dimen.voice_title_mode_text_size));
        // Both mode titles get the same pixel size.
        titleMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleModeTextSize);
        offlineVoiceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleModeTextSize);

        // 模式标题左右间距
        int titleModeMargin = ImeLayoutUtils.scaleKeyboardWidth(getResources().getDimensionPixelSize(R.dimen.voice_padding_margin));
        // Equals titleModeMargin. It is also reused as the bottom margin of the cancel tips.
        int titleModeMarginRight = ImeLayoutUtils.scaleKeyboardWidth(getResources().getDimensionPixelSize(R.dimen.voice_padding_margin));
        ImeUtils.setMargins(titleMode, titleModeMargin, null, null, titleModeMarginRight);
        ImeUtils.setMargins(offlineVoiceTitle, titleModeMargin, null, null, titleModeMarginRight);

        // 下方取消文字大小
        int cancelInTextSize = ImeLayoutUtils.scaleKeyboardHeight(
                getResources().getDimensionPixelSize(R.dimen.voice_popup_cancel_tips_font_size));
        // Set in pixels, as with the other text sizes.
        popupCancelTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelInTextSize);

        // 下方取消文字下方间距
        ImeUtils.setBottomMargin(popupCancelTips, titleModeMarginRight);

        // 取消录音icon
        int voiceCancelIconSize = ImeLayoutUtils.scaleCandidateHeight(getResources().getDimensionPixelSize(R.dimen.voice_popup_kb_cancel_icon_size));
        // Square icon scaled by candidate height, so its size may differ from the width-scaled
        // frame.
        ImeUtils.setViewWidth(recordCancelView, voiceCancelIconSize);
        ImeUtils.setViewHeight(recordCancelView, voiceCancelIconSize);

        // Half of the leftover height is the top margin, which centers the icon vertically. For
        // example, frame 452 and icon 60 give (452 - 60) * 0.5 = 196. If the icon is taller than
        // the frame, the margin is negative.
        float divide = 1.0F / 2.0F;
        float mar = (float) (popupKbFrameHeight - voiceCancelIconSize);
        ImeUtils.setTopMargin(recordCancelView, (int) (mar * divide));

    }

    /**
     * Tag used for most logs in this class; some calls log under the base container's tag.
     */
    public String logTag = "VoicePopupKeyboardContainer";

    /**
     * Used for layout inflation. It sets the input type from the voice config and forces
     * night-mode styling when night mode is on.
     */
    public VoicePopupKeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(VoiceConfig.sFlag);
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(this, 0);
        }
    }

    /**
     * recognizeError is set whatever the state, but handleError runs only if the session was not
     * canceled. Both mode titles are hidden for every code.
     */
    @Override
    public void onError(int errorCode) {
        // Logs under two tags, the second with the raw code.
        ImeLog.info(logTag, "Vivo--onError");
        ImeLog.debug("VoiceKeyboardBaseContainer", "onError errorCode=" + errorCode);
        recognizeError = true;
        // Canceled sessions still set the error flag but send no error code.
        if (!recognizeCanceled) {
            sendErrorCode(errorCode);
        }
        titleMode.setVisibility(INVISIBLE);
        offlineVoiceTitle.setVisibility(INVISIBLE);
        // The animation stops for every code.
        stopVoiceAnimation();
        // For 80005 pendingClose is set before closing at once, so a later showRecordingState
        // returns without redrawing. The cancel tips keep their visibility for this code only.
        if (80005 == errorCode) {
            pendingClose = true;
            closeVoice(0);
        }
        if (80005 != errorCode) {
            popupCancelTips.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void realStartRecognize() {
        // Before setupLayout the icon is null and nothing starts.
        if (recordCancelView == null) {
            return;
        }
         ImeLog.debug(logTag, "reallyStartRecording" +
                 ", mVoiceRecordCancel visibility=" + recordCancelView.getVisibility());
        // A visible cancel icon means the panel is idle after a cancel. Recognition restarts
        // directly on the recognizer, clearing the canceled flag and hiding the tips.
        if (recordCancelView.getVisibility() == VISIBLE) {
            recognizeCanceled = false;
            recognizing = true;
            recognizer.start();
            popupCancelTips.setVisibility(INVISIBLE);
        } else {
            int phoneState = VoicePhoneStateMonitor.phoneState;
            // During an active or dialing phone call, starting is refused: the error path runs
            // with 8610009 and the panel closes after 800 ms.
            if (phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
                onError(8610009);
                closeVoice(800L);
            } else {
                // Otherwise the base container runs its normal start.
                super.realStartRecognize();
            }

        }
    }

    /**
     * Shows either the recording look (true) or the canceled look with the cancel icon (false).
     */
    public void showRecordingState(boolean isShowAnim) {
        TextUtil.appendBoolAndLog(new StringBuilder().append("isShowAnimat = ").append(isShowAnim).append(", mModelNoMatch = "), pendingClose, logTag);
        // Ignored unless recognition is running and no close is pending. This is what stops a
        // redraw after error 80005.
        if (!recognizing || pendingClose) {
            return;
        }

        if (isShowAnim) {
            // Hiding the cancel icon also makes realStartRecognize take the normal start path next
            // time.
            recordCancelView.setVisibility(GONE);
            animatedView.setVisibility(VISIBLE);
            animatedView.startAnimation();
            animating = true;
            popupCancelTips.setVisibility(VISIBLE);
            titleMode.setVisibility(VISIBLE);
            title.setText(R.string.voice_content_recording);
        } else {
            // animating is not changed here, only the views.
            animatedView.setVisibility(GONE);
            popupCancelTips.setVisibility(INVISIBLE);
            titleMode.setVisibility(VISIBLE);
            title.setText(R.string.voice_recording_cancel);
            recordCancelView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void finishRecognize(boolean force) {
        if (recognizing) {
            // The tips are hidden only when a session was running.
            popupCancelTips.setVisibility(INVISIBLE);
        }
        TextUtil.appendBoolAndLog(new StringBuilder(" finishRecognize mIsRecognizing = "), recognizing, "VoiceKeyboardBaseContainer");
        // force only shortens the delay, 20 ms instead of 200 ms; PendingCallbackTask gets this
        // container when it runs on the main handler.
        mainHandler.postDelayed(new PendingCallbackTask(this), force ? 20L : 200L);
    }
}
