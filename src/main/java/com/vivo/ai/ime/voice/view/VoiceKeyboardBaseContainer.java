/*
 * A voice-input keyboard view that drives the VoiceRecognizer instance and streams recognized
 * speech into the current input. setupLayout binds the views and registers this container as the
 * recognizer's listener. An init code of 0 then starts recognition through realStartRecognize.
 * Partial and final texts pass through processResult, which queues ResultMessage objects on
 * messageHandler so that longer results grow one character at a time, while commitText either
 * updates composing text or commits a finished result. The flags recognizing, recognizeCanceled,
 * recognizeError, needClearResult and needClosePresent are shared by all callbacks and decide
 * whether text is committed or deleted, and how soon closeVoice posts the close runnable.
 */
package com.vivo.ai.ime.voice.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.util.TextUtil;
import app.util3.ImeLog;
import app.util3.SettingUtils;
import app.voice.present.VoicePresentBase;
import c.n.a.a.C.api.Engine;
import app.voice.engine.VoiceEngine;
import app.voice.presenter.VoiceRecognizer;
import app.voice.listener.VoiceRecognitionCallback;
import app.voice.listener.VoiceKeyboardHandler;
import app.voice.listener.TextSizeUpdateTask;
import app.voice.listener.PresentTypeCheckTask;
import app.voice.listener.PendingCallbackTask;
import app.voice.listener.BaseContainerAnimationListener;
import app.core.config.ImeViewImpl;
import app.core.config.InputPanelImpl;
import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImePanelService;
import app.ime.holder.ImeWrapperService;
import app.ime.holder.PresentType;
import module.api.TranslateModel;
import app.calendar.lunar.ImeUtils;
import app.input.mapping.CommonUtils;
import ui.translate.presenter.TranslatePresenter;

import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView;
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ai.ime.voice.R;
import com.vivo.ai.ime.voice.anim.VoiceAnimatedView;

public class VoiceKeyboardBaseContainer extends SkinLinearLayout implements VoiceRecognitionCallback
{
    /**
     * Found in setupLayout; the popup views below are looked up only when the current present type
     * is 13 and otherwise stay null, which closeVoice and startExitAnimation check for.
     */
    public SkinTextView title = null;
    public SkinTextView titleMode = null;
    public SkinTextView offlineVoiceTitle = null;
    public ViewGroup popupKeyboardFrame;
    public SkinTextView popupCancelTips = null;
    public VoicePopupKeyboardContainer popupKeyboardContainer;
    public VoiceAnimatedView animatedView;
    /**
     * Set through setInputMethodService and cast to VoicePresentBase whenever text is committed or
     * composed; commitText does nothing while it is null.
     */
    public Engine engine;

    /**
     * True when the configuration orientation is 2 (Configuration.ORIENTATION_LANDSCAPE);
     * refreshed in onConfigurationChanged and passed on to animatedView.
     */
    public boolean landscape = false;
    /** 是否需要清除text**/
    public boolean needClearResult = false;
    /** 是否需要关闭自己 **/
    public boolean needClosePresent = false;
    /** 识别的结果 **/
    public String partResult = "";

    /**
     * True from the animation start in onRecordStart until stopVoiceAnimation, so the animation
     * starts once and volume updates reach the view only while it runs.
     */
    public boolean animating = false;
    public float volumePercent = 1;

    /**
     * Set true by realStartRecognize and false by onEndOfSpeech; onRecordStart, onRecordEnd,
     * onEngineType, cancelRecognize and handleCloseRequest all branch on it.
     */
    public boolean recognizing = false;
    /**
     * Set only by cancelRecognize while recognizing; onEndOfSpeech then deletes the committed text
     * if needClearResult is set, and error codes from onError are no longer reported.
     */
    public boolean recognizeCanceled = false;
    /**
     * Set by onError; makes onEndOfSpeech close after 800 ms instead of at once, and keeps
     * onRecordEnd from sending 8610007.
     */
    public boolean recognizeError = false;
    /**
     * Set whenever code 80005 arrives, just before the onVoiceFinish hook, which has an empty body
     * here.
     */
    public boolean pendingClose = false;
    /** Full size of the title text, which hints shrink from to fit. */
    public float titleTextSize;
    /**
     * Holds the queued ResultMessage updates; every removeCallbacksAndMessages(null) call drops
     * the character steps not yet delivered.
     */
    public final Handler messageHandler = new VoiceKeyboardHandler(this);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so postCloseDelayed can remove a pending close before posting again.
     */
    public final Runnable closeRunnable = new PresentTypeCheckTask(this);

    /**
     * Taken from VoiceRecognizer.Holder.instance rather than created here; setupLayout makes this
     * container its listener.
     */
    public final VoiceRecognizer recognizer;

    public VoiceKeyboardBaseContainer(Context context)
    {
        this(context, null);
    }

    public VoiceKeyboardBaseContainer(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        landscape = context.getResources().getConfiguration().orientation == 2;
        recognizer = VoiceRecognizer.Holder.instance;
    }

    public void setInputMethodService(Engine methodService) {
        engine = methodService;
    }

    public void setInputType(int feature) {

    }

    public void setNeedClearResult(boolean clear){
        this.needClearResult = clear;
    }

    private void setNeedClosePresent(boolean need) {
        this.needClosePresent = need;
    }

    /**
     * Button states are refreshed only while the panel service is running, so those buttons can
     * follow the recognition state.
     */
    private void setRecognizing(boolean recognizing) {
        this.recognizing = recognizing;
        InputPanelImpl papiInputPanelImpl = (InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel();
        if (papiInputPanelImpl.isServiceRunning()) {
            ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).shadowController.refreshButtonStates();
        }
    }

    public void setPresenter(Object presenter)
    {
        // Any argument that is not a VoiceRecognizer throws ClassCastException here.
        setPresenter((VoiceRecognizer) presenter);
    }

    public void setPresenter(VoiceRecognizer presenter)
    {
    }

    /**
     * r gives the popup frame margins in left, top, right, bottom order. closeVoice, onError and
     * onEngineType use titleMode and offlineVoiceTitle without null checks, so this must run
     * before them.
     */
    public void setupLayout(Rect r, PointF touchPoint)
    {
        ImeLog.debug("VoiceKeyboardBaseContainer", "initVoiceBaseKeyboard");
        setVisibility(VISIBLE);
        this.title = findViewById(R.id.voice_title);
        this.titleMode = findViewById(R.id.voice_title_mode);
        this.offlineVoiceTitle = findViewById(R.id.voice_offline_voice_title);

        int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        PresentType.getType13();
        if (presentType == 13) {
            this.popupCancelTips = findViewById(R.id.voice_popup_cancel_tips);
            this.popupKeyboardFrame = findViewById(R.id.voice_popup_keyboard_frame);
            ImeUtils.setMargins(this.popupKeyboardFrame, r.left, r.top, r.right, r.bottom);
            this.popupKeyboardContainer =
                    findViewById(R.id.voice_popup_keyboard_container);
        }

        animatedView = findViewById(R.id.voice_animation);
        animatedView.initView(getContext());
        animatedView.setIsLandscape(landscape);
        VoiceRecognizer presenter = recognizer;
        // Registers this view for the recognizer callbacks; the engine is initialised only if the
        // recognizer already holds one.
        presenter.listener = this;
        VoiceEngine voiceEngine = (VoiceEngine) presenter.engine;
        if (voiceEngine != null) {
            voiceEngine.init();
        }
    }

    @Override
    public void onPartialText(String text) {
        processResult(text, true);
    }

    @Override
    public void onFinalText(String text) {
        ImeLog.debug("VoiceKeyboardBaseContainer", "onResult " + text);
        processResult(text, false);
    }

    public void onVoiceFinish() {

    }

    @Override
    public void onRecordStart() {
        TextUtil.appendBoolAndLog(TextUtil.newBuilder("onRecordStart mIsRecognizing = "), recognizing, "VoiceKeyboardBaseContainer");
        // Acts only while recognizing: reports 8610006 and starts the animation unless it already
        // runs.
        if (recognizing) {
            sendErrorCode(8610006);
            if (!animating) {
                if (animatedView != null) {
                    animatedView.startAnimation();
                    animating = true;
                }
            }
        }
    }

    @Override
    public void onVolumeLevel(int level) {
        // Level 25 gives 0.5 and level 50 gives 1.0; the value is not clamped, so levels above 50
        // exceed 1.
        float percent = level/ 50f;
        if (animating) {
            animatedView.setCurrentVolumePercent(percent);
        }
    }

    /**
     * Needs setupLayout first, because titleMode and popupCancelTips are found there. Every
     * per-session flag is reset before the recognizer is started.
     */
    public void realStartRecognize()
    {
        ImeLog.debug("VoiceKeyboardBaseContainer", "realStartRecognize");
        setKeepScreenOn(true);
        needClearResult = false;
        setNeedClosePresent(false);
        setRecognizing(true);
        recognizeCanceled = false;
        recognizeError = false;
        recognizer.start();
        titleMode.setVisibility(VISIBLE);
        int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        PresentType.getType13();
        if (presentType == 13) {
            popupCancelTips.setVisibility(VISIBLE);
        }
    }

    public void finishRecognize(boolean serverError)
    {
        TextUtil.appendBoolAndLog(TextUtil.newBuilder(" finishRecognize mIsRecognizing = "), recognizing, "VoiceKeyboardBaseContainer");
        // PendingCallbackTask runs on the main thread after 20 ms for a server error or a
        // rotation, and after 200 ms otherwise.
        mainHandler.postDelayed(new PendingCallbackTask(this), serverError ? 20 : 200);
    }

    public final void stopVoiceAnimation() {
        if (animating) {
            if (animatedView != null) {
                animatedView.stopAnimation();
                // The volume is reset to 0 before animating is cleared, so the view does not keep
                // the last level.
                animatedView.setCurrentVolumePercent(0);
                animating = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == 2;
        if (animatedView != null) {
            animatedView.setIsLandscape(landscape);
        }
        // A rotation ends recognition on the short delay and drops queued result updates, so no
        // partial text arrives after it.
        finishRecognize(true);
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching hides the view and updates the translate view the same way as the end of
        // input.
        onFinishInputView();
    }

    @Override
    public void onRecognizeResult(int recordState) {
        TextUtil.logIntConcat("onRecognizeResult engine code = ", recordState, "VoiceKeyboardBaseContainer");
        // Code 0 means success; any other code is reported, and only 80005 defers to onVoiceFinish
        // instead of closing after 800 ms.
        if (recordState != 0) {
            sendErrorCode(recordState);
            if (recordState != 80005) {
                closeVoice(800);
            } else {
                pendingClose = true;
                onVoiceFinish();
            }
        }
    }

    @Override
    public void onInitResult(int code) {
        TextUtil.logIntConcat("onInitResult engine code = ", code, "VoiceKeyboardBaseContainer");
        if (code == 0) {
            realStartRecognize();
        } else {
            sendErrorCode(code);
            // Same split as onRecognizeResult: 80005 defers to onVoiceFinish, other failures close
            // after 800 ms.
            if (code != 80005) {
                closeVoice(800);
            } else {
                pendingClose = true;
                onVoiceFinish();
            }
        }
    }

    @Override
    public void onEndOfSpeech() {
        TextUtil.appendBoolAndLog(TextUtil.newBuilder("onEndOfSpeech mIsRecognizing = ").append(recognizing).append(", isRecognizeCanceled = ")
            .append(recognizeCanceled).append(", isRecognizeError = ").append(recognizeError).append(", mNeedClearResult = "), needClearResult, "VoiceKeyboardBaseContainer");
        // The last partResult is committed before the queue is cleared, so no stale queued prefix
        // can overwrite it afterwards. On cancel with needClearResult set, the same length is
        // deleted before the cursor: partResult "hello" is committed and then
        // deleteSurroundingText(5, 0) removes it.
        setRecognizing(false);
        stopVoiceAnimation();
        String lastResult = partResult;
        if (!TextUtils.isEmpty(lastResult)) {
            TextUtil.logDebugStrings("commitPartResult \u6700\u540e\u63d0\u4ea4\u4e0a\u5c4f result = ", lastResult, "VoiceKeyboardBaseContainer");
            ((VoicePresentBase) engine).commitTextFromVoice(lastResult);
            partResult = "";
        }

        messageHandler.removeCallbacksAndMessages(null);

        if (recognizeCanceled) {
            if (needClearResult) {
                ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).currentPresent.getInputConnection().deleteSurroundingText(lastResult.length(), 0);
            }

            PluginAgent.aop("VoiceKeyboardBaseContainer", "handleVoiceCancel", null, this, new Object[0]);
        }

        // Without an error the close is posted at once, and 8610008 is reported except in present
        // type 13; after an error the close waits 800 ms.
        if (!recognizeError) {
            closeVoice(0);
            int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
            PresentType.getType13();
            if (presentType != 13) {
                sendErrorCode(8610008);
            }
        } else {
            closeVoice(800);
        }

        setKeepScreenOn(false);
    }

    @Override
    public void onRecordEnd() {
        TextUtil.appendBoolAndLog(TextUtil.newBuilder("onRecordEnd mIsRecognizing = "), recognizing, "VoiceKeyboardBaseContainer");
        // Only a run that ends normally, with no error or cancel, reports 8610007; the animation
        // stops in every case while recognizing.
        if (recognizing) {
            if (!recognizeError && !recognizeCanceled) {
                sendErrorCode(8610007);
            }
            stopVoiceAnimation();
        }
    }

    @Override
    public void onError(int code) {
        TextUtil.logIntConcat("onError errorCode=", code, "VoiceKeyboardBaseContainer");
        recognizeError = true;
        if(!recognizeCanceled){
            sendErrorCode(code);
        }
        // Hides both titles, then resends partResult as a final result. Because the lengths match,
        // processResult queues one final message, and commitText then commits it.
        titleMode.setVisibility(INVISIBLE);
        offlineVoiceTitle.setVisibility(INVISIBLE);
        processResult(partResult, false);
        if (code == 80005) {
            pendingClose = true;
            onVoiceFinish();
        }
    }

    @Override
    public void onEngineType(String errorCode) {
        // errorCode holds the engine type string; the offline title shows only while recognizing
        // with a type other than "online".
        if(recognizing && !"online".equals(errorCode)) {
            offlineVoiceTitle.setVisibility(VISIBLE);
        } else {
            offlineVoiceTitle.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so every touch is consumed here and not passed on.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * When input is inactive, nothing is queued: partResult is cleared and needClearResult is set,
     * which blocks commitText. An empty result clears the queue but keeps partResult. If at most
     * two characters were added, or the text got shorter (partResult length 6, result length 3
     * gives 6 >= 1), one message carries the whole result.
     */
    public final void processResult(final String result, final boolean partial) {
        messageHandler.removeCallbacksAndMessages(null);
        InputPanelImpl papiInputPanelImpl = (InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel();
        if (!papiInputPanelImpl.isInputActive()) {
            ImeLog.info("VoiceKeyboardBaseContainer", "processResult ime shown == false and return");
            needClearResult = true;
            partResult = "";
        } else if (!TextUtils.isEmpty(result)) {
            if (partResult.length() >= result.length() - 2) {
                Message message = new Message();
                message.obj = new ResultMessage(result, partial);
                messageHandler.sendMessage(message);
            } else {
                // Feed the new characters one by one, 50 ms apart
                int delay = 0;
                // Starting at the old length repeats the current text at 0 ms. With partResult
                // "ab" and result "abcdef" the prefixes are "ab", "abc", "abcd", "abcde" and
                // "abcdef" at 0, 50, 100, 150 and 200 ms, all carrying the same partial flag.
                for (int i = partResult.length(); i <= result.length(); i++) {
                    Message message = new Message();
                    message.obj = new ResultMessage(result.substring(0, i), partial);
                    if (delay == 0) {
                        messageHandler.sendMessage(message);
                    } else {
                        messageHandler.sendMessageDelayed(message, 50L * delay);
                    }
                    delay++;
                }
            }
            // partResult takes the full result at once, before the delayed prefixes are delivered.
            partResult = result;
        }
    }

    public void onFinishInputView()
    {
        ImeLog.debug("VoiceKeyboardBaseContainer", "onFinishInputView");
        setVisibility(GONE);

        // Only when fast translate is on: with translate mode off the translate edit text becomes
        // focusable again, and with it on a cleared result also clears the translate input.
        if(SettingUtils.fastTranslateSwitch){
            if(!SettingUtils.translateModeOn){
                TranslatePresenter presenter = (TranslatePresenter) TranslateModel.Companion.getProvider().createModule();
                TranslateView translateView = TranslatePresenter.translateView;
                if (translateView != null) {
                    translateView.setEditTextFocusable(true);
                }
            } else {
                if(needClearResult){
                    TranslatePresenter presenter = (TranslatePresenter) TranslateModel.Companion.getProvider().createModule();
                    TranslateView translateView = TranslatePresenter.translateView;
                    if (translateView != null) {
                        translateView.clearInput();
                    }
                }
            }
        }
    }

    /**
     * needClosePresent makes closeVoice post the close even outside present type 13; after that,
     * back is handled only when more than one present is stacked.
     */
    public void handleCloseRequest(boolean serverError)
    {
        if (recognizing)
        {
            needClosePresent = true;
            finishRecognize(serverError);
        }

        boolean hasStack = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getPresentStack().size() > 1;

        if (hasStack)
        {
            ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).handleBack();
        }
    }

    /**
     * The titles are always hidden, but delay is used only when the present type is 13 or a close
     * was requested; otherwise nothing is posted.
     */
    public void closeVoice(long delay) {
        ImeLog.debug("VoiceKeyboardBaseContainer", "closedVoice");
        titleMode.setVisibility(INVISIBLE);
        offlineVoiceTitle.setVisibility(INVISIBLE);

        int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
        PresentType.getType13();
        if(presentType == 13 || needClosePresent){
            if(popupCancelTips != null){
                popupCancelTips.setVisibility(INVISIBLE);
            }
            postCloseDelayed(delay);
        }
    }

    /**
     * Removing first keeps at most one close pending: closeVoice(800) followed by closeVoice(0)
     * runs the close once, without delay.
     */
    public void postCloseDelayed(long delay)
    {
        mainHandler.removeCallbacks(closeRunnable);
        mainHandler.postDelayed(closeRunnable, delay);
    }

    /**
     * Skips everything when a clear is pending or no engine is set. Only a final text equal to
     * partResult is committed, which also empties partResult and the queue. Any other text updates
     * the composing text, so earlier prefixes from a final processResult, such as "abc" before
     * "abcdef", only compose.
     */
    public static void commitText(VoiceKeyboardBaseContainer container, String text, boolean partial) {
        if (!container.needClearResult && container.engine != null) {
            if (!partial && text.equals(container.partResult)) {
                String result = container.partResult;
                TextUtil.logDebugStrings("commitText \u63d0\u4ea4\u4e0a\u5c4f all result = ", result, "VoiceKeyboardBaseContainer");
                ((VoicePresentBase) container.engine).commitTextFromVoice(result);
                container.partResult = "";
                container.messageHandler.removeCallbacksAndMessages(null);
            } else {
                TextUtil.logDebugStrings("setComposingText \u63d0\u4ea4\u4e0a\u5c4f part result = ", text, "VoiceKeyboardBaseContainer");
                ((VoicePresentBase) container.engine).updateComposingText(text);
            }
        }
    }

    /**
     * Stops the animation refresh and closes the recognizer's engine if it has one.
     */
    public void release()
    {
        if(this.animatedView != null){
            this.animatedView.cancelRefresh();
        }
        VoiceEngine voiceEngine = (VoiceEngine) recognizer.engine;
        if (voiceEngine != null) {
            voiceEngine.close();
        }
    }

    public boolean isRecognizing()
    {
        return recognizing;
    }

    public void cancelRecognize()
    {
        ImeLog.debug("VoiceKeyboardBaseContainer", " cancelRecognize mIsRecognizing = " + recognizing);
        // needClearResult is set even when not recognizing, which blocks further commits and lets
        // onFinishInputView clear the translate input; the engine is cancelled only during
        // recognition.
        setNeedClearResult(true);
        if (recognizing) {
            VoiceEngine voiceEngine = (VoiceEngine) recognizer.engine;
            if (voiceEngine != null) {
                voiceEngine.cancel();
            }
            recognizeCanceled = true;
        }
    }

    public final void sendErrorCode(int errorCode) {
        // The code is mapped through CommonUtils.mapErrorCode and handed to TextSizeUpdateTask by
        // a post, so it never runs inside this call, even on the main thread.
        int errorMsg = CommonUtils.mapErrorCode(errorCode);
        mainHandler.post(new TextSizeUpdateTask(this, errorMsg));
    }

    /**
     * The message payload: a text prefix or full result plus its partial flag, read back from
     * messageHandler's queue.
     */
    public static class ResultMessage {
        public String text;
        public boolean partial;

        public ResultMessage(String text, boolean partial) {
            this.text = text;
            this.partial = partial;
        }
    }

    public static void startExitAnimation(VoiceKeyboardBaseContainer container) {
        Animation exitAnimation = AnimationUtils.loadAnimation(container.getContext(), R.anim.dialog_exit);
        exitAnimation.setAnimationListener(new BaseContainerAnimationListener(container));
        // Only the popup frame animates; outside present type 13 it is null, so no animation
        // starts and the listener is never called.
        if(container.popupKeyboardFrame != null){
            container.popupKeyboardFrame.startAnimation(exitAnimation);
        }
    }
}
