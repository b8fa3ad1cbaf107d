/*
 * Builds and runs the main voice-input panel: setupLayout finds the child views, sizes them with
 * the ImeLayoutUtils scalers, applies skin loaders and registers this object as click and touch
 * listener, so it must run before any click or touch reaches the handlers. Clicks go through
 * onClick to handleClick, which opens the voice settings screen with extras chosen from
 * offline-model and contract settings, closes the panel, switches keyboards, sends key 66, or
 * starts and stops recognition. realStartRecognize and resetButtons flip the bottom row between
 * its recognizing and idle looks. onTouch drives the symbol key's long-press popup, the panel
 * swipe tracker and the delete key, whose repeat runs through repeatHandler calling back onValue.
 * The red dot on the setting icon is set from the same setting checks that handleClick uses to
 * pick its extras.
 */
package com.vivo.ai.ime.voice.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import app.ime.base.KeyboardApp;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImePanelService;
import app.ime.holder.ImeWrapperService;
import app.ime.holder.PresentType;
import app.ime.state.ImeConfig;
import app.ime.layout.ImeLayoutUtils;
import app.ime.setting.ImeSettingLocator;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.keyboard.layout.SoftKey;
import app.keyboard.constants.KeyNames;
import app.network.NetworkUtils;
import app.core.config.InputPresentManager;
import app.core.config.InputPanelImpl;
import app.core.config.ImeViewImpl;
import app.ime.settings.SettingsServiceImpl;
import app.thread.IntCallback;
import app.thread.LongPressHandler;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import app.util3.AppConfig;
import app.util3.DisplayUtils;
import app.util3.ImeKeyUtils;
import app.util3.ImeLog;
import app.calendar.lunar.ImeUtils;
import app.voice.present.VoiceMainPresent;
import app.voice.present.VoicePhoneStateMonitor;
import app.voice.present.VoicePresentBase;
import app.voice.listener.KeyLabelMap;
import app.voice.listener.LongPressPopup;
import app.voice.listener.MainKeyboardInitTask;
import app.voice.listener.OfflineDownloadDialogListener;
import app.voice.listener.VoiceAccessibilityDelegate;
import app.voice.offline.download.OfflineDownloadManager;
import app.handwriting.preview.SwipeCursorHandler;
import app.keyboard.icon.KeyIconDrawer;
import app.keyboard.icon.SoftKeyModel;

import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo;
import com.vivo.ai.ime.ui.skin.view.SkinImageView;
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;
import com.vivo.ai.ime.ui.skin.view.SoftKeyEnterView;
import com.vivo.ai.ime.ui.skin.view.SoftKeyView;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ai.ime.voice.ModuleApp;
import com.vivo.ai.ime.voice.R;
import com.xiaojinzi.component.impl.Navigator;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.Map;

/**
 * Main voice input panel. It handles clicks on its buttons, drives delete repeat through
 * IntCallback.onValue, and routes touches for the symbol key, the delete key and the panel swipe.
 */
public class VoiceMainKeyboardContainer extends VoiceKeyboardBaseContainer implements IntCallback, View.OnClickListener, View.OnTouchListener {
    public String tag = "VoiceMainKeyboardContainer";
    public SkinLinearLayout panelLayout;
    /**
     * Bottom-row buttons below are all null until setupLayout looks them up, so any handler that
     * touches them depends on setupLayout having run first.
     */
    public SoftKeyView switchEnButton;
    public SoftKeyView characterButton;
    public SoftKeyEnterView enterButton;
    public SoftKeyView deleteButton = null;
    public SkinImageView settingButton;
    /**
     * Dot shown over the setting icon; setupLayout picks its visibility, a setting click hides it
     * and onVoiceFinish shows it again.
     */
    public SkinImageView redCircle;
    public SkinTextView recognizeEndText = null;
    public SoftKeyView recognizeStartButton;
    /**
     * Chosen in setupLayout by getCanShow (radius or plain variant) and used only to play the
     * click sound of the switch button, so it stays null before setupLayout.
     */
    public StyleLoader keyboardSwitchWidget = null; //键盘切换按钮渲染对象
    public StyleLoader voiceWidget;
    public StyleLoader middleWidget;
    public StyleLoader closeWidget;
    public SkinImageView closeButton = null;
    /**
     * Created in setupLayout with this object as its IntCallback; each long-press fire lands in
     * onValue, which reschedules it for the next delete repeat.
     */
    public LongPressHandler repeatHandler;
    /**
     * Time setupLayout ran; both the red-dot choice and the setting click compare it with the
     * stored OfflineDownloadDialogShowTime to test a one-day window.
     */
    public long startTime;
    /**
     * True only when the remote function config value is exactly the string "1"; any other value,
     * empty included, leaves offline voice prompts active.
     */
    public boolean isShieldOfflineVoice;
    /**
     * Number of delete repeats in the current press, capped at 10 by onValue and reset to 0 on UP,
     * CANCEL or a move off the key; it shortens the repeat delay.
     */
    public int deleteRepeatCount = 0;

    public View headLayout;
    public SkinLinearLayout buttonLayout;
    // ----- 数据 -----

    public Map<Integer, String> keyMap = new KeyLabelMap(this);
    /**
     * Four two-character entries, each starting with a space; only the two-argument constructor
     * fills them.
     */
    public ArrayList<String> punctuationList = new ArrayList<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fed with the down point and each move point of a panel swipe, and only while no recognition
     * is running.
     */
    public SwipeCursorHandler gestureTracker = new SwipeCursorHandler();
    //touch down的时候的触摸x，y坐标
    public PointF touchDownPoint = new PointF();
    /**
     * Created only by the two-argument constructor, and set to null by releasePopup or
     * onPopupEvent; every use checks for null, and when it is null a symbol key release sends the
     * tap key.
     */
    public LongPressPopup candidatePopup;

    /**
     * Same delegate instance is attached to ten views at the end of setupLayout.
     */
    public final AccessibilityDelegateCompat skinListener = new VoiceAccessibilityDelegate(this);

    /**
     * Posted on symbol-key DOWN after the system long-press timeout and removed on UP or CANCEL,
     * so it runs only for a press held at least that long.
     */
    public Runnable longPressRunnable = new MainKeyboardInitTask(this);

    /**
     * Passes null attributes to the base class and only creates the voice, middle and close
     * loaders; unlike the two-argument constructor it creates no popup, fills no punctuation list
     * and makes no setInputType call.
     */
    public VoiceMainKeyboardContainer(Context context) {
        super(context, null);
        ComponentFactory factory =  (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext());
        factory.createLoader("Voice_Setting_Bottom_DeleteButton");
        factory =  (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext());
        voiceWidget = factory.createLoader("Voice_Setting_Bottom_VoiceImg");
        factory =  (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext());
        middleWidget = factory.createLoader("Voice_Setting_Bottom_MiddleButton");
        factory =  (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext());
        closeWidget = factory.createLoader("Voice_Setting_CloseButton");
    }


    /**
     * Creates the three style loaders kept as fields, sets input type 0, creates the long-press
     * popup and fills punctuationList before any layout runs.
     */
    public VoiceMainKeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ComponentFactory factory =  (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext());
        factory.createLoader("Voice_Setting_Bottom_DeleteButton");
        factory =  (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext());
        voiceWidget = factory.createLoader("Voice_Setting_Bottom_VoiceImg");
        factory =  (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext());
        middleWidget = factory.createLoader("Voice_Setting_Bottom_MiddleButton");
        factory =  (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext());
        closeWidget = factory.createLoader("Voice_Setting_CloseButton");
        setInputType(0);
        candidatePopup = new LongPressPopup(getContext());
        punctuationList.add(" \uff0c");
        punctuationList.add(" \u3002");
        punctuationList.add(" \uff1f");
        punctuationList.add(" \uff01");
        ImeLog.debug(tag, "VoiceMainKeyboardContainer");
    }

    @Override
    public void setupLayout(Rect actionBoundRect, PointF nowOffset) {
        super.setupLayout(actionBoundRect, nowOffset);
        // Stored once per layout; the one-day checks below and in handleClick both measure from
        // this instant, not from the click time.
        startTime = System.currentTimeMillis();
        repeatHandler = new LongPressHandler(LongPressHandler.defaultLongPressTimeout, this);
        buttonLayout = ((SkinLinearLayout) findViewById(R.id.voice_button_layout));
        headLayout = findViewById(R.id.voice_head_layout);
        panelLayout = ((SkinLinearLayout) findViewById(R.id.voice_panel_layout));
        panelLayout.setOnTouchListener(this);
        deleteButton = ((SoftKeyView) findViewById(R.id.voice_delete));
        deleteButton.setOnTouchListener(this);
        settingButton = ((SkinImageView) findViewById(R.id.voice_input_setting));
        settingButton.setOnClickListener(this);
        redCircle = ((SkinImageView) findViewById(R.id.voice_red_circle));
        ImeLog.debug(tag, "K_USE_OFFLINE_VOICE = " + ((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("useOffLineVoice")
         + ",versioncode=" + OfflineDownloadManager.getInstance().getModelVersionCode()
         + ",K_OFFLINE_DOWNLOAD_IS_SHOWN=" + ((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("OfflineDownloadIsShown"));
        ImeLog.debug(tag, "K_VOICE_CONTRACT_IDENTIFICATION = " + ((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("contractIdentification")
                + ",K_CONTRACT_DIALOG_IS_SHOWN=" + ((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("ContractDialogIsShown"));
        ImeLog.debug(tag, "isSchedulerDialogShouldShow = " + OfflineDownloadManager.getInstance().autoDownloadPending
                + ",getSchedulerVersionCode=" + OfflineDownloadManager.getInstance().previousVersionCode);
        // Read again on every layout, so a changed remote config takes effect the next time the
        // panel is laid out.
        isShieldOfflineVoice = "1".equals(FuncConfigInfo.Companion.getInfo().getShieldOfflineVoice());
        ImeLog.debug(tag, "isShieldOfflineVoice = " + isShieldOfflineVoice);
        // First case: offline voice allowed, offline voice switched off, no model installed
        // (version 0 or below) and the download prompt never shown; the dot invites the user to
        // download.
        if (!isShieldOfflineVoice && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("useOffLineVoice")
                && OfflineDownloadManager.getInstance().getModelVersionCode() <= 0
                && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("OfflineDownloadIsShown")) {
            redCircle.setVisibility(VISIBLE);
        } else if (!isShieldOfflineVoice && OfflineDownloadManager.getInstance().autoDownloadPending
                && OfflineDownloadManager.getInstance().getModelVersionCode() < OfflineDownloadManager.getInstance().previousVersionCode) {
            redCircle.setVisibility(VISIBLE);
        } else if (AppConfig.supportContract && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("contractIdentification")
                && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("ContractDialogIsShown")) {
            ImeLog.debug(tag, "IS_ONE_DAY = " +
                    (Math.abs(startTime - ((SettingsServiceImpl)ImeSettingLocator.provider.get()).getLongSetting("OfflineDownloadDialogShowTime")) >= DateUtils.DAY_IN_MILLIS));
            // Math.abs makes a stored time in the future count as well; for example, a dialog
            // shown 3 hours before startTime gives a gap under DAY_IN_MILLIS and hides the dot,
            // while 30 hours shows it.
            if (!isShieldOfflineVoice && Math.abs(startTime - ((SettingsServiceImpl)ImeSettingLocator.provider.get()).getLongSetting("OfflineDownloadDialogShowTime")) < DateUtils.DAY_IN_MILLIS) {
                redCircle.setVisibility(INVISIBLE);
            } else {
                redCircle.setVisibility(VISIBLE);
            }
        } else {
            redCircle.setVisibility(INVISIBLE);
        }
        closeButton = ((SkinImageView) findViewById(R.id.voice_close));
        closeButton.setOnClickListener(this);
        recognizeStartButton = ((SoftKeyView) findViewById(R.id.voice_recognize_state_start));
        recognizeStartButton.setOnClickListener(this);
        recognizeEndText = ((SkinTextView) findViewById(R.id.voice_recognize_state_end));
        recognizeEndText.setOnClickListener(this);
        switchEnButton = ((SoftKeyView) findViewById(R.id.voice_switch_en));
        characterButton = ((SoftKeyView) findViewById(R.id.voice_tv_character));
        enterButton = ((SoftKeyEnterView) findViewById(R.id.voice_enter));
        enterButton.setOnClickListener(this);
        PresentType.getCurrent();
        // The enter key's drawer is built from the key with code 66 in the factory for the
        // application instance, the same code handleClick sends on an enter click, drawn
        // highlighted in the enter-key style.
        ComponentFactory factory = (ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(KeyboardApp.requireInstance());
        SoftKey softKey = factory.findKey(66);
        KeyIconDrawer drawer = new KeyIconDrawer(softKey, 3);
        drawer.state.highlighted = true;
        drawer.applyStyle(KeyNames.ENTER_KEY);
        enterButton.setRender(drawer);


        switchEnButton.setOnClickListener(this);
        // Any popup left open from an earlier layout is hidden without being released; with the
        // one-argument constructor the popup is null and this is skipped.
        if (candidatePopup != null) {
            candidatePopup.hide(false);
        }
        // The symbol key gets a touch listener rather than a click listener, because onTouch needs
        // DOWN, MOVE, UP and CANCEL to run the long-press popup.
        characterButton.setOnTouchListener(this);

        int headLayoutMarginTop = ImeLayoutUtils.scaleFloatHeight(getResources().getDimensionPixelSize(R.dimen.voice_head_layout_margin_top));
        int headLayoutHeight = ImeLayoutUtils.scaleFloatHeight(getResources().getDimensionPixelSize(R.dimen.voice_head_layout_height));
        ImeUtils.setTopMargin(headLayout, Integer.valueOf(headLayoutMarginTop));
        ImeUtils.setViewHeight(headLayout, headLayoutHeight);

        int settingHeight = ImeLayoutUtils.scaleKeyboardHeight(getResources().getDimensionPixelSize(R.dimen.voice_setting_icon_size));
        int settingWidth = ImeLayoutUtils.scaleKeyboardHeight(getResources().getDimensionPixelSize(R.dimen.voice_setting_icon_width));
        // Half the extra width becomes left and right padding so the icon draws in a square; for
        // example, width 60 and height 40 give 10 on each side, leaving 40 for the icon.
        int margin = (settingWidth - settingHeight)/2;
        ImeUtils.setViewWidth(settingButton, settingWidth);
        ImeUtils.setViewHeight(settingButton, settingHeight);
        ImeUtils.setPadding(settingButton, Integer.valueOf(margin), null, Integer.valueOf(margin), null);

        int closeHeight = ImeLayoutUtils.scaleKeyboardHeight(getResources().getDimensionPixelSize(R.dimen.voice_close_icon_size));
        int closeWidth = ImeLayoutUtils.scaleKeyboardHeight(getResources().getDimensionPixelSize(R.dimen.voice_close_icon_width));
        int closeMargin = (closeWidth - closeHeight)/2;
        ImeUtils.setViewWidth(closeButton, closeWidth);
        ImeUtils.setViewHeight(closeButton, closeHeight);
        ImeUtils.setPadding(closeButton, Integer.valueOf(closeMargin), null, Integer.valueOf(closeMargin), null);

        int redHeight = ImeLayoutUtils.scaleKeyboardHeight(DisplayUtils.dpToPx(getContext(), 8.0f));
        // The dot's negative left margin is reduced further by the setting icon's side padding,
        // pulling it left onto the padded icon; with -5 scaled to -5 and padding 10 the margin is
        // -15.
        int redLeftMargin = ImeLayoutUtils.scaleKeyboardHeight(DisplayUtils.dpToPx(getContext(), -5.0f));
        ImeUtils.setViewHeight(redCircle, redHeight);
        ImeUtils.setViewWidth(redCircle, redHeight);
        ImeUtils.setLeftMargin(redCircle, Integer.valueOf(redLeftMargin - margin));

        int margin2 = ImeLayoutUtils.scaleCandidateHeight(getResources().getDimensionPixelSize(R.dimen.voice_padding_margin));
        // Both values come from the same dimension and are applied as the start and bottom margins
        // of the two mode titles.
        int margin3 = ImeLayoutUtils.scaleCandidateHeight(getResources().getDimensionPixelSize(R.dimen.voice_padding_margin));

        ImeUtils.setMargins(titleMode, Integer.valueOf(margin2), null, null, Integer.valueOf(margin3));
        ImeUtils.setMargins(offlineVoiceTitle, Integer.valueOf(margin2), null, null, Integer.valueOf(margin3));

        int textSize = ImeLayoutUtils.scaleSplitHeight(getResources().getDimensionPixelSize(R.dimen.common_text_size));
        int textSize2 = ImeLayoutUtils.scaleSplitHeight(getResources().getDimensionPixelSize(R.dimen.voice_title_mode_text_size));
        titleTextSize = textSize;
        // The title's end margin is the difference between the setting and close icon widths,
        // scaled by the candidate-bar factor.
        int titleTextEndMargin = ImeLayoutUtils.scaleCandidateHeight(getResources().getDimensionPixelSize(R.dimen.voice_setting_icon_width) -
                getResources().getDimensionPixelSize(R.dimen.voice_close_icon_width));
        int titleTextTopMargin = ImeLayoutUtils.scaleFloatHeight(getResources().getDimensionPixelSize(R.dimen.voice_title_margin_top));
        ImeUtils.setMargins(title, null, Integer.valueOf(titleTextTopMargin), Integer.valueOf(titleTextEndMargin), null);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float)textSize2));
        offlineVoiceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float)textSize2));

        int margin4 = ImeLayoutUtils.scaleCandidateHeight(getResources().getDimensionPixelSize(R.dimen.voice_animated_view_margin_sides));
        ImeUtils.setMargins(animatedView, Integer.valueOf(margin4), null, Integer.valueOf(margin4), null);

        // Each skin loader is created and applied straight away to one view; the close loader from
        // the constructor is applied here as well.
        StyleLoader loader = ((ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_TitleModeText");
        ((StyleRequest) loader).applyStyle(titleMode);
        StyleLoader layoutLoader = ((ComponentFactory)ViewStyleFactory.getFactory()
                .createStyleForContext(getContext())).createLoader("Voice_Setting_MiddleLayout");
        ((StyleRequest) layoutLoader).applyStyle(panelLayout);
        StyleLoader widget = ((ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_TitleTextView");
        ((StyleRequest) widget).applyStyle(title);
        StyleLoader titleModeText = ((ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_TitleModeText");
        ((StyleRequest) titleModeText).applyStyle(offlineVoiceTitle);
        ((StyleRequest) closeWidget).applyStyle(closeButton);

        PresentType.getCurrent();
        SoftKeyModel deleteRender = ImeUtils.createSourceCandidate(
            -52, 3);
        deleteRender.applyStyle("Voice_Setting_Bottom_DeleteButton");
        // SRC_ATOP tints the icon's drawn pixels with the style's text color, so the delete icon
        // takes the text color of the current skin; the switch icon below is tinted the same way.
        deleteRender.icon.setColorFilter(deleteRender.getTextColor(), PorterDuff.Mode.SRC_ATOP);
        deleteButton.setRender(deleteRender);

        PresentType.getCurrent();
        SoftKeyModel voiceRender = ImeUtils.createSourceCandidate(
            -50, 3);
        voiceRender.applyStyle("Voice_Setting_Bottom_VoiceImg");
        recognizeStartButton.setRender(voiceRender);

        ((StyleRequest) middleWidget).applyStyle(recognizeEndText);

        PresentType.getCurrent();
        SoftKeyModel symbolRender = ImeUtils.createSourceCandidate(
            -51, 3);
        symbolRender.applyStyle("Voice_Setting_SymbolTextView");
        characterButton.setRender(symbolRender);

        PresentType.getCurrent();
        SoftKeyModel switchRender = ImeUtils.createSourceCandidate(
            -12, 3);
        // When getCanShow is true both the switch button's loader and its render use the radius
        // style variant, matching the rounded enter button that updateEnterButton sets in the same
        // condition.
        if (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getCanShow()) {
            keyboardSwitchWidget = ((ComponentFactory)ViewStyleFactory
                    .getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Keyboard_SwitchButton_Radius");
            switchRender.applyStyle("Voice_Setting_Keyboard_SwitchButton_Radius");
        } else {
            keyboardSwitchWidget = ((ComponentFactory)ViewStyleFactory
                    .getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Keyboard_SwitchButton");
            switchRender.applyStyle("Voice_Setting_Keyboard_SwitchButton");
        }
        switchRender.icon.setColorFilter(switchRender.getTextColor(), PorterDuff.Mode.SRC_ATOP);
        switchEnButton.setRender(switchRender);

        StyleLoader settingRender = ((ComponentFactory)ViewStyleFactory.getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_SettingButton");
        ((StyleRequest) settingRender).applyStyle(settingButton);

        // Runs after enterButton has its drawer, so the highlight, radius and labels it sets apply
        // to the freshly styled key.
        updateEnterButton();

        // nowOffset.y moves the whole button row down; nowOffset.x is added as left margin to five
        // bottom views, and switchEnButton is not among them.
        ImeUtils.setTopMargin(buttonLayout, Integer.valueOf((int)nowOffset.y));
        ImeUtils.setLeftMargin(characterButton, Integer.valueOf((int)nowOffset.x));
        ImeUtils.setLeftMargin(recognizeEndText, Integer.valueOf((int)nowOffset.x));
        ImeUtils.setLeftMargin(recognizeStartButton, Integer.valueOf((int)nowOffset.x));
        ImeUtils.setLeftMargin(deleteButton, Integer.valueOf((int)nowOffset.x));
        ImeUtils.setLeftMargin(enterButton, Integer.valueOf((int)nowOffset.x));

        int bottomHeight = ImeLayoutUtils.scaleFloatHeight(getResources().getDimensionPixelSize(R.dimen.voice_bottom_layout_height));
        ImeUtils.setViewHeight(buttonLayout, bottomHeight);

        int endTextSize = ImeLayoutUtils.scaleComposeBar(getResources().getDimensionPixelSize(R.dimen.voice_recognize_state_end));
        recognizeEndText.setTextSize(TypedValue.COMPLEX_UNIT_PX, endTextSize);
        // One delegate serves ten views, the title looked up by id among them.
        ViewCompat.setAccessibilityDelegate(closeButton, skinListener);
        ViewCompat.setAccessibilityDelegate(settingButton, skinListener);
        ViewCompat.setAccessibilityDelegate(switchEnButton, skinListener);
        ViewCompat.setAccessibilityDelegate(characterButton, skinListener);
        ViewCompat.setAccessibilityDelegate(recognizeEndText, skinListener);
        ViewCompat.setAccessibilityDelegate(recognizeStartButton, skinListener);
        ViewCompat.setAccessibilityDelegate(deleteButton, skinListener);
        ViewCompat.setAccessibilityDelegate(enterButton, skinListener);
        ViewCompat.setAccessibilityDelegate(panelLayout, skinListener);
        ViewCompat.setAccessibilityDelegate(findViewById(R.id.voice_title), skinListener);

    }

    /**
     * After this the popup stays null for the life of the view, so symbol-key releases always send
     * the tap key and MOVE no longer updates a highlight.
     */
    public void releasePopup() {
        if (candidatePopup != null) {
            candidatePopup.dismiss();
            candidatePopup = null;
        }
    }

    /**
     * Highlight follows shouldShowActionWithText for the current editor and extracted text, and is
     * false when no input method service is available; rounded corners follow getCanShow only.
     */
    public void updateEnterButton() {
        if (enterButton != null) {
            boolean showRightText = false;
            InputMethodService service = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
            if (service != null) {
                EditorInfo info = service.getCurrentInputEditorInfo();
                ExtractedText text = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getExtractedText();
                boolean showSearchText = ImeKeyUtils.INSTANCE.shouldShowActionWithText(info, text);
                showRightText = showSearchText;
            }

            if (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getCanShow()) {
                if (showRightText) {
                    enterButton.setShowHighlight(true);
                } else {
                    enterButton.setShowHighlight(false);
                }
                enterButton.setShowRaidus(true);
            } else {
                if (showRightText) {
                    enterButton.setShowHighlight(true);
                } else {
                    enterButton.setShowHighlight(false);
                }
                enterButton.setShowRaidus(false);
            }

            // Redraws before the labels change; with no input method service the method returns
            // here and the old labels stay, and with no editor info both labels are cleared to
            // null.
            enterButton.invalidate();
            InputMethodService service2 = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
            if (null == service2) {
                return;
            }
            EditorInfo editorInfo = service2.getCurrentInputEditorInfo();
            if (null != editorInfo) {
                String enterLabel = ImeKeyUtils.INSTANCE.getImeActionLabel(service2, editorInfo);
                String enterName = ImeKeyUtils.INSTANCE.getImeActionName(editorInfo);
                enterButton.updateLabels(enterLabel, enterName);
            } else {
                enterButton.updateLabels(null, null);
            }
        }
    }

    /**
     * Idle look of the bottom row and the exact inverse of realStartRecognize's recognizing look:
     * start button shown, stop text gone, four keys enabled at full opacity.
     */
    public final void resetButtons() {
        this.recognizeStartButton.setVisibility(View.VISIBLE);
        this.recognizeEndText.setVisibility(View.GONE);
        this.switchEnButton.setEnabled(true);
        this.characterButton.setEnabled(true);
        this.deleteButton.setEnabled(true);
        this.deleteButton.setClickable(true);
        this.deleteButton.setFocusable(true);
        this.enterButton.setEnabled(true);
        this.switchEnButton.setAlpha(1.0f);
        this.characterButton.setAlpha(1.0f);
        this.deleteButton.setAlpha(1.0f);
        this.enterButton.setAlpha(1.0f);
    }

    @Override
    public void onClick(View v) {
        // PluginAgent sees every click before the real handling in handleClick.
        PluginAgent.onClick(v);
        handleClick(v);
    }

    /**
     * Dispatches on view id; ids without a branch fall through and do nothing.
     */
    public final void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.voice_input_setting) {
            ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).setInputAction(0);
            // The dot is hidden as soon as the settings screen is opened, whichever extras are
            // chosen below.
            redCircle.setVisibility(INVISIBLE);
            Navigator router = Router.with(getContext())
                .hostAndPath("Setting/VoiceSettingActivity")
                .addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The first, second and fourth conditions mirror the red-dot cases in setupLayout, so
            // a visible dot usually means the settings screen opens with the matching prompt
            // extra.
            if (!isShieldOfflineVoice && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("useOffLineVoice")
                    && OfflineDownloadManager.getInstance().getModelVersionCode() <= 0
                    && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("OfflineDownloadIsShown")) {
                ImeLog.debug(tag, "downloadType = DOWNLOAD_DIALOG");
                router.putString("downloadType", "DOWNLOAD_DIALOG")
                    .navigate();
            } else if (!isShieldOfflineVoice && OfflineDownloadManager.getInstance().autoDownloadPending
                    && OfflineDownloadManager.getInstance().getModelVersionCode() < OfflineDownloadManager.getInstance().previousVersionCode) {
                ImeLog.debug(tag, "downloadType = DOWNLOAD_CHECK");
                // Clearing the pending flag means the next layout no longer shows the dot for this
                // case and the next click no longer sends DOWNLOAD_CHECK.
                OfflineDownloadManager.getInstance().autoDownloadPending = false;
                router.putString("downloadType", "DOWNLOAD_CHECK")
                        .navigate();
            } else if (pendingClose) {
                ImeLog.debug(tag, "pendingClose = " + pendingClose);
                pendingClose = false;
                router.putBoolean("showNoMatchModel", true).navigate();
            } else if (AppConfig.supportContract && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("contractIdentification")
                    && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("ContractDialogIsShown")) {
                // Inside the one-day window after the download dialog, with offline voice allowed,
                // the screen opens without the contract dialog extra.
                if (!isShieldOfflineVoice && Math.abs(startTime - ((SettingsServiceImpl)ImeSettingLocator.provider.get()).getLongSetting("OfflineDownloadDialogShowTime")) < DateUtils.DAY_IN_MILLIS) {
                    router.navigate();
                } else {
                    ImeLog.debug(tag, "showContractDialog = true");
                    router.putBoolean("showContractDialog", true)
                            .navigate();
                }
            } else {
                router.navigate();
            }
        } else if (id == R.id.voice_close) {
            // The close sound is played after the close request, using the loader made in the
            // constructor.
            handleCloseRequest(true);
            ((StyleRequest) closeWidget).playSound();
        } else if (id == R.id.voice_switch_en) {
            VoicePresentBase present = VoiceMainPresent.getInstance();
            // Sends key -12 through the voice presenter and then asks the navigation service for
            // the extra present; the sound uses the loader chosen in setupLayout.
            present.sendKeyFromVoice(-12);
            InputPresentManager navService = (InputPresentManager) ImeNavService.ImeNavHolder.getImeNav();
            navService.showExtraPresent();
            ((StyleRequest) keyboardSwitchWidget).playSound();
        } else if (id == R.id.voice_enter) {
            VoicePresentBase present = VoiceMainPresent.getInstance();
            present.sendKeyFromVoice(66);
        } else if (id == R.id.voice_recognize_state_start) {
            // Stays true unless the offline-open dialog is shown on this click, so most paths
            // start recognition.
            boolean shouldStartRecognize = true;
            if (!recognizing) {
                // Prompt condition: offline voice allowed, no network, a model installed (version
                // above 0) and offline voice switched off.
                if (!isShieldOfflineVoice && !NetworkUtils.isConnected(ModuleApp.Companion.getApp()) && OfflineDownloadManager.getInstance().getModelVersionCode() > 0 && !((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("useOffLineVoice")) {
                    // If the prompt was shown before, only a log is written and recognition starts
                    // anyway, online.
                    if (((SettingsServiceImpl)ImeSettingLocator.provider.get()).getBooleanSetting("voiceOfflineOpenIsShown")) {
                        ImeLog.debug(tag, "begin checkVoiceOffLinePkg of VOICE_OFFLINE_SETTING_OPEN, has shown dialog");
                    } else {
                        InputMethodService inputMethodService = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
                        if (inputMethodService != null) {
                            ((SettingsServiceImpl)ImeSettingLocator.provider.get()).setBooleanSetting("voiceOfflineOpenIsShown", true);
                            OfflineDownloadManager.getInstance().context = inputMethodService.getBaseContext();
                            OfflineDownloadManager.getInstance().createDownloadDialog(1, new OfflineDownloadDialogListener(this));
                        }
                        shouldStartRecognize = false;
                    }
                }

                if (shouldStartRecognize) {
                    realStartRecognize();
                }
            }
            ((StyleRequest) voiceWidget).resetSkin();
        } else if (id == R.id.voice_recognize_state_end) {
            ImeLog.debug(tag, "mVoiceRecognizeEnd buttton clicked  recognizing = " + recognizing);
            if (recognizing) {
                // Stops only a running recognition and then restores the idle row; a click while
                // idle only plays the sound.
                finishRecognize(false);
                resetButtons();
            }

            ((StyleRequest) ((ComponentFactory) ViewStyleFactory
                .getFactory().createStyleForContext(getContext())).createLoader("Voice_Setting_Bottom_MiddleButton")).playSound();


        }
    }

    @Override
    public void onValue(int keyCode) {
        VoiceMainPresent.getInstance().sendKeyFromVoice(67);
        // The cap bounds the speed-up: repeat 1 uses repeatDelay minus 3, repeat 10 and later use
        // repeatDelay minus 30.
        if (deleteRepeatCount < 10) {
            deleteRepeatCount++;
        }
        // Removing any queued run first keeps at most one repeat scheduled at a time.
        repeatHandler.removeCallbacks(repeatHandler);
        repeatHandler.delay = LongPressHandler.repeatDelay - deleteRepeatCount * 3;
        repeatHandler.scheduleLongPress(true, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int id = v.getId();
        // Coordinates are cut to whole pixels and are relative to the touched view.
        int moveX = (int) e.getX();
        int moveY = (int) e.getY();
        if (id == R.id.voice_tv_character) {
            characterButton.onTouchEvent(e);
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownPoint.set(moveX, moveY);
                    characterButton.setPressed(true);
                    // The popup is shown only if this runnable survives until the system
                    // long-press timeout; UP or CANCEL removes it first.
                    mainHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (candidatePopup != null) {
                        // The highlight is picked from the finger's offset since DOWN, for example
                        // down at (40, 50) and now at (70, 45) gives an offset of (30, -5).
                        candidatePopup.updateHighlight(touchDownPoint.x, touchDownPoint.y, moveX - touchDownPoint.x, moveY - touchDownPoint.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    characterButton.setPressed(false);
                    // With no popup (released or never created), UP sends the tap key.
                    if (candidatePopup != null) {
                        RelativeLayout contentLayout = candidatePopup.getPopupView();
                        // A missing popup view counts as GONE, so the tap key -16 is sent.
                        if ((contentLayout != null ? contentLayout.getVisibility() : View.GONE) == View.VISIBLE) {
                            VoicePresentBase present = VoiceMainPresent.getInstance();
                            String chooseLabel = null;
                            // An index past the last text view commits null instead of throwing.
                            if (candidatePopup.getCurrentIndex() < candidatePopup.getTextViews().size()) {
                                chooseLabel = ((TextView) candidatePopup.getTextViews().get(candidatePopup.getCurrentIndex())).getText().toString();
                            }
                            present.commitTextFromVoice(chooseLabel);
                            // Hiding here keeps the popup object, so a later long press can show
                            // it again.
                            candidatePopup.hide(false);
                        } else {
                            VoicePresentBase present = VoiceMainPresent.getInstance();
                            present.sendKeyFromVoice(-16);
                        }
                    } else {
                        VoiceMainPresent.getInstance().sendKeyFromVoice(-16);
                    }
                    // Runs after either branch so a quick tap never reaches the long-press
                    // runnable.
                    mainHandler.removeCallbacks(longPressRunnable);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    characterButton.setPressed(false);
                    mainHandler.removeCallbacks(longPressRunnable);
                    break;

            }
        } else if (id == R.id.voice_panel_layout) {
            // Swipe tracking is skipped while recognition runs; DOWN and MOVE are still consumed,
            // and UP is ignored in both states.
            if (!isRecognizing()) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownPoint.set(moveX, moveY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        gestureTracker.onMove(touchDownPoint.x, touchDownPoint.y, moveX, moveY);
                        break;
                }
            }
        } else if (id == R.id.voice_delete) {
            deleteButton.onTouchEvent(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each press restarts from the longer first delay; onValue then switches to
                    // the shorter repeat delay.
                    repeatHandler.delay = LongPressHandler.defaultLongPressTimeout;
                    repeatHandler.scheduleLongPress(true, 0);
                    deleteButton.setPressed(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Leaving the key's bounds stops repeating and resets the count but leaves the
                    // key pressed, so a later UP still sends one delete.
                    if (e.getX() < 0 || e.getY() < 0 || e.getX() > deleteButton.getWidth()
                            || e.getY() > deleteButton.getHeight()) {
                        //擦除键移动出范围内Delete掉
                        deleteRepeatCount = 0;
                        repeatHandler.removeCallbacks(repeatHandler);
                    }
                    break;
                // CANCEL stops repeating without sending a delete.
                case MotionEvent.ACTION_CANCEL:
                    deleteButton.setPressed(false);
                    deleteRepeatCount = 0;
                    repeatHandler.removeCallbacks(repeatHandler);
                    break;
                case MotionEvent.ACTION_UP:
                    deleteButton.setPressed(false);
                    // Every UP sends one code 67, in addition to any repeats already sent while
                    // the key was held.
                    VoiceMainPresent.getInstance().sendKeyFromVoice(67);
                    deleteRepeatCount = 0;
                    repeatHandler.removeCallbacks(repeatHandler);
                    break;
            }
        }

        return true;
    }

    @Override
    public void onEndOfSpeech() {
        super.onEndOfSpeech();
        ImeLog.debug(tag, "onEndOfSpeech");
        resetButtons();
        updateEnterButton();
    }

    @Override
    public void onVoiceFinish() {
        // Only shows the red dot; this override does not call the base method.
        redCircle.setVisibility(VISIBLE);
    }

    @Override
    public void realStartRecognize() {
        // 通话中不启动语音识别
        if (VoicePhoneStateMonitor.phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
            resetButtons();
            onError(8610009);
        } else {
            // Starts recognition in the base class, then swaps the start button for the stop text
            // and disables the four keys at 0.6 opacity until resetButtons runs.
            super.realStartRecognize();
            this.recognizeStartButton.setVisibility(View.GONE);
            this.recognizeEndText.setVisibility(View.VISIBLE);
            this.switchEnButton.setEnabled(false);
            this.characterButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
            this.enterButton.setEnabled(false);
            this.switchEnButton.setAlpha(0.6f);
            this.characterButton.setAlpha(0.6f);
            this.deleteButton.setAlpha(0.6f);
            this.enterButton.setAlpha(0.6f);
        }
    }

    /**
     * When the config reports its ime flags changed, the popup is dismissed and dropped for good,
     * just as releasePopup does; otherwise nothing happens.
     */
    public void onPopupEvent(ImeConfig config) {
        if (config.imeFlags.getChanged() && candidatePopup != null) {
            candidatePopup.dismiss();
            candidatePopup = null;
        }
    }
}
