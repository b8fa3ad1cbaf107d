/*
 * Hosts the half-screen handwriting panel and routes touches between strokes and keys. It owns an
 * off-layout HalfHwSurfaceView that receives stroke touches, a HalfHwKeyButtonManager that binds
 * and sizes the bottom key row, and a KeyboardPreview popup placed at the toolbar's window
 * position. A down inside halfHwView, or any down while the surface view's state is 1, switches on
 * writing mode and sends the event to the surface view; while writing, onInterceptTouchEvent takes
 * every event outside deleteButton. onResume sets isPresentShow, which lets onLayout and refresh
 * re-show the preview and, when prediction is active, post delayed message 1 to messageHandler;
 * pausePreview and release undo this.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.handwrite.panel.listener.HwModeListener;
import app.handwrite.panel.HwPanelManager;
import app.handwrite.fullhw.HalfHwLocationHandler;
import app.handwrite.fullhw.HalfHwKeyButtonManager;
import app.handwrite.fullhw.KeyboardPreview;
import app.handwrite.fullhw.HalfHwContainerListener;
import app.core.config.InputPresentManager;
import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;
import app.ime.holder.InputPresent;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.holder.TopBar;
import app.ime.skin.ViewStyleFactory;
import app.keyboard.layout.SoftKey;
import app.keyboard.constants.KeyNames;
import app.ime.core.api.model.ComposingInfo;
import app.handwriting.CandidatePresenter;
import app.composing.ComposingController;
import app.keyboard.icon.KeyIconDrawer;
import app.keyboard.icon.SoftKeyModel;
import app.calendar.lunar.ImeUtils;
import app.skin.ComponentFactory;
import app.util3.ImeLog;
import app.util3.DisplayUtils;
import ime.candidate.impl.CandidateServiceImpl;
import app.ime.service.GeneralManagerModule;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;
import com.vivo.ai.ime.ui.skin.view.SoftKeyView;

import java.util.ArrayList;

public class HalfHwContainer extends SkinLinearLayout implements HwModeListener {
    private static final String TAG = "HalfHwContainer";
    /**
     * Message code that onLayout posts to messageHandler after 300 ms; any pending copy is removed
     * first, so at most one is queued at a time.
     */
    private static final int PRESENT_SHOW_DELAY = 1;
    public KeyboardPreview preview;
    public SoftKeyImageButton deleteButton;
    public Context context;
    public HalfHwSurfaceView surfaceView;
    /**
     * Set by a down that starts a stroke and cleared by resetData or a down outside the writing
     * area; while true, onInterceptTouchEvent takes events away from child views.
     */
    public boolean isWriting = false;
    public int screenHeight;
    /**
     * Set by onResume and cleared by pausePreview; onLayout and refresh show the preview and post
     * the delayed message only while it is true.
     */
    public boolean isPresentShow = false;
    public FrameLayout toolBar;
    /**
     * Set only after showPreviewPopup has really shown a popup; while it is false and the panel is
     * shown, every onLayout pass tries to show the preview again.
     */
    public boolean isPreviewShowing = false;
    public HwPanelManager hwManager;
    /**
     * Overwritten in place by getLocationInWindow in onResume and showPreviewPopup, so anyone
     * holding the array sees the latest toolbar position.
     */
    public int[] toolBarLocation = new int[2];
    public HalfHwKeyButtonManager keyButtonManager;
    /**
     * Created on the thread that builds the view; its messages go to a HalfHwLocationHandler that
     * holds this container.
     */
    public Handler messageHandler = new Handler(new HalfHwLocationHandler(this));

    /**
     * Delegates with null attributes, so a container built in code also gets its surface view and
     * key manager.
     */
    public HalfHwContainer(Context context) {
        this(context, null);
    }

    /**
     * Chains to the three-argument constructor first, so the layout direction is already fixed to
     * LTR before any field here is set. The surface view is built from the application context and
     * is never added to this layout: it is linked back to this container and gets a listener that
     * wraps it.
     */
    public HalfHwContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        // 开启硬件加速
        setHardwareAcceleratedDrawingEnabled(true);
        // 初始化surfaceview
        surfaceView = new HalfHwSurfaceView(context.getApplicationContext(), null);
        surfaceView.setHalfHwContainer(this);
        surfaceView.setModeStatusListener(new HalfHwContainerListener(this));
        // Caches the shared panel manager; its prediction flag and panelHolder are read in
        // onResume and onLayout.
        hwManager = HwPanelManager.getInstance();

        // Read once at construction and not refreshed on rotation.
        screenHeight = DisplayUtils.getScreenHeightPx(getContext());
        // Only the two-argument constructor creates the manager, which is why onFinishInflate
        // checks for null.
        keyButtonManager = new HalfHwKeyButtonManager(this, context);
    }

    /**
     * A false argument changes nothing; it does not turn an existing hardware layer off. True puts
     * the whole container on a hardware layer whose paint composites with SRC_OVER.
     */
    public void setHardwareAcceleratedDrawingEnabled(boolean enableHardwareAccelerated) {
        if (!enableHardwareAccelerated) {
            return;
        }
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        setLayerType(View.LAYER_TYPE_HARDWARE, p);
    }

    public HalfHwContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Static setter that returns the value it wrote, so a caller can assign and test in one
     * expression.
     */
    public static boolean setWriting(HalfHwContainer container, boolean writing) {
        container.isWriting = writing;
        return writing;
    }

    public static int[] getToolBarLocation(HalfHwContainer container) {
        return container.toolBarLocation;
    }

    public static FrameLayout getToolBar(HalfHwContainer container) {
        return container.toolBar;
    }

    public static FrameLayout setToolBar(HalfHwContainer container, FrameLayout toolBar) {
        container.toolBar = toolBar;
        return toolBar;
    }

    /**
     * Leaves writing mode and clears the surface view's stroke state. It runs on cancel, from
     * onResume, when a touch lands on deleteButton, and when the surface view reports value 1.
     */
    public void resetData() {
        ImeLog.debug(TAG, "resetData");
        isWriting = false;
        if (surfaceView != null) {
            surfaceView.reset();
        }
    }

    /**
     * Does nothing if a popup already exists, so callers that need a fresh popup must remove and
     * null the old one first.
     */
    public void createPreview() {
        if (preview == null) {
            ImeLog.debug(TAG, "createPreview ");
            preview = new KeyboardPreview(this, context);
        }
    }

    /**
     * Clears both flags before removing the popup, so a layout pass that follows falls into
     * onLayout's last branch and does not bring the preview back.
     */
    public void pausePreview() {
        ImeLog.info(TAG, "onPause");
        isPresentShow = false;
        isPreviewShowing = false;
        if (preview != null) {
            preview.clearPreview();
        }
        if (preview != null) {
            preview.removePreview();
            preview = null;
        }
    }

    /**
     * Runs in this order: mark the panel shown, refresh the mode label and surface configuration,
     * cache the toolbar position if prediction is active, then leave writing mode.
     */
    public void onResume() {
        isPresentShow = true;
        keyButtonManager.updateModeText();
        surfaceView.refreshConfig();
        if (hwManager.isPredictionActive()) {
            if (toolBar == null) {
                toolBar = findViewById(R.id.toolBar);
            }
            // Refreshes toolBarLocation, which is also exposed through getToolBarLocation.
            toolBar.getLocationInWindow(toolBarLocation);
        }
        resetData();
        ImeLog.debug(TAG, "updateDelayTime  " + this.getWidth());
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending message and runnable, so no
     * delayed message reaches the location handler after release.
     */
    public void release() {
        if (surfaceView != null) {
            surfaceView.recycleBitmap();
            surfaceView.setModeStatusListener(null);
        }
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the align text from the first candidate's pinyin plus one space (pinyin "ab" gives
     * "ab ") and pushes it to the composing controller. Nothing is updated when the list is null
     * or empty or when that pinyin is null or empty.
     */
    public final void commitCandidate() {
        // The cast requires the module provider to return a CandidateServiceImpl; any other type
        // throws ClassCastException.
        ArrayList<WordInfo> candidateList = ((CandidateServiceImpl) GeneralManagerModule.Provider.getModule()).getCandidateList();
        if (candidateList != null && candidateList.size() > 0) {
            String zGCode = candidateList.get(0).pinyin;
            ComposingInfo composingInfo = new ComposingInfo();
            if (zGCode != null && zGCode.length() > 0) {
                composingInfo.setAlignInfo(zGCode + " ");
                ComposingController controller = ComposingController.INSTANCE;
                controller.updateComposing(composingInfo,false, true);
            }
        }
    }

    /**
     * Always discards the current popup and builds a new one, then shows it at the toolbar's
     * window position with this container's measured size.
     */
    public void showPreviewPopup() {
        ImeLog.debug(TAG, "showPreviewPopupView  " + (preview == null));
        if (preview != null) {
            preview.clearPreview();
        }
        if (preview != null) {
            preview.removePreview();
            preview = null;
        }
        createPreview();
        ViewGroup parent = (ViewGroup) getParent();
        // A container without a parent shows nothing and keeps its old isPreviewShowing value, so
        // a later onLayout can try again.
        if (!preview.isPreviewShowing() && parent != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            ImeLog.debug(TAG, "mScreenHeight = " + screenHeight);
            if (toolBar == null) {
                toolBar = findViewById(R.id.toolBar);
            }
            // The position is read at show time, so the popup follows the toolbar after a
            // relayout. For example, a toolbar at window (0, 1200) with a 1080x700 container gives
            // x 0, y 1200, width 1080 and height 700.
            toolBar.getLocationInWindow(toolBarLocation);
            int x = toolBarLocation[0];
            int y = toolBarLocation[1];
            ImeLog.debug(TAG, "width = " + width + ", height = " + height
                    + ", getLeft() = " + getLeft() + ", marginBottom = "
                    + y);
            preview.showPreview(surfaceView, x, y, width, height, false, false, false);
            isPreviewShowing = true;
        }
    }

    public HalfHwKeyButtonManager getHwKeyButtonManager() {
        return keyButtonManager;
    }

    /**
     * Clears the composing text by passing null and refreshes the top bar. The skin and text size
     * are reapplied only when the landscape flag really flips, while the keys are laid out again
     * on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ComposingController controllerByType = ComposingController.INSTANCE;
        controllerByType.updateComposing(null,false, true);
        InputPresent presentHolder = HwPanelManager.getInstance().panelHolder;
        if (presentHolder != null && presentHolder.getTopBar() != null) {
            // Requires the holder's top bar to be a CandidatePresenter; any other type throws
            // ClassCastException.
            CandidatePresenter presentImpl = (CandidatePresenter) presentHolder.getTopBar();
            presentImpl.refreshTopBar();
        }
        // 横竖屏变化时重新应用皮肤和字号
        boolean preIsLand = keyButtonManager.isLandscape;
        // An orientation that is neither landscape nor portrait leaves isLandscape unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            keyButtonManager.isLandscape = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyButtonManager.isLandscape = false;
        }
        // For example, false before and a landscape config after gives true, so the skin and text
        // size are reloaded; a change that keeps the orientation, such as a locale change, skips
        // both.
        if (preIsLand != keyButtonManager.isLandscape) {
            keyButtonManager.applySkin();
            keyButtonManager.updateTextSize();
        }
        keyButtonManager.layoutKeys();
        Log.e(TAG,"onConfigurationChanged: ");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the key manager drop what it holds for this window.
        keyButtonManager.detach();
    }

    /**
     * Binds each bottom-row view from the manager's rootView and gives it a key code and a render
     * with a style id, then loads the layout ratios from integer resources. deleteButton is set
     * only at the end, so it is null until inflation finishes, and isOutsideView treats a null
     * view as outside.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ImeLog.debug(TAG, "onFinishInflate");

        if (keyButtonManager == null) {
            keyButtonManager = new HalfHwKeyButtonManager(this, context);
        }
        if (toolBar == null) {
            toolBar = findViewById(R.id.toolBar);
        }
        HalfHwKeyButtonManager manager = keyButtonManager;
        // These labels are indexed by the panel mode when the mode text is set below.
        manager.labels = manager.resources.getStringArray(R.array.hw_switch_name_arr);
        FrameLayout managerToolBar = (FrameLayout) manager.rootView.findViewById(R.id.toolBar);
        SkinLinearLayout mainLayout = (SkinLinearLayout) manager.rootView.findViewById(R.id.half_hw_container_mainlayout);
        manager.topLayout = (SkinLinearLayout) manager.rootView.findViewById(R.id.half_hw_container_skin_layout);
        manager.keyLayout = (SkinLinearLayout) manager.rootView.findViewById(R.id.hw_view_parent);
        manager.halfHwView = (HalfHwView) manager.rootView.findViewById(R.id.hw_view);
        manager.bottomBarView = (HwBottomBarView) manager.rootView.findViewById(R.id.hhwBottomBarLayoutId);
        manager.micButton = (SoftKeyImageButton) manager.rootView.findViewById(R.id.hw_delete);
        manager.micButton.setLongClickable(true);
        manager.micButton.setKeyCode(67);
        // The render factory is initialised before every key render is created.
        PresentType.ensureRenderInit();
        SoftKeyModel deleteRender = ImeUtils.createSourceCandidate(67, 6);
        deleteRender.setStyleId("HalfHwContainer_Setting_DeleteImg");
        manager.micButton.setRender(deleteRender);
        manager.firstKeyButton = (SoftKeyButton) manager.rootView.findViewById(R.id.hw_bt_character);
        PresentType.ensureRenderInit();
        SoftKeyModel commaRender = ImeUtils.createSourceCandidateWithName(-16, "  \uff0c", 6);
        commaRender.setStyleId("HalfHwContainer_Setting_CommaText");
        manager.firstKeyButton.setRender(commaRender);
        manager.firstKeyButton.setKeyCode(-16);
        manager.secondKeyButton = (SoftKeyButton) manager.rootView.findViewById(R.id.hw_bt_period);
        PresentType.ensureRenderInit();
        SoftKeyModel periodRender = ImeUtils.createSourceCandidateWithName(-17, " \u3002", 6);
        manager.secondKeyButton.setRender(periodRender);
        periodRender.setStyleId("HalfHwContainer_Setting_PeriodText");
        manager.secondKeyButton.setKeyCode(56);
        manager.thirdKeyButton = (SoftKeyButton) manager.rootView.findViewById(R.id.hw_bt_question);
        PresentType.ensureRenderInit();
        SoftKeyModel questionRender = ImeUtils.createSourceCandidateWithName(-18, " \uff1f", 6);
        questionRender.setStyleId("HalfHwContainer_Setting_QuestionText");
        manager.thirdKeyButton.setRender(questionRender);
        manager.thirdKeyButton.setKeyCode(-18);
        manager.fourthKeyButton = (SoftKeyButton) manager.rootView.findViewById(R.id.hw_bt_exclamation);
        PresentType.ensureRenderInit();
        SoftKeyModel exclamationRender = ImeUtils.createSourceCandidateWithName(-19, "  \uff01", 6);
        exclamationRender.setStyleId("HalfHwContainer_Setting_ExclamationText");
        manager.fourthKeyButton.setRender(exclamationRender);
        manager.fourthKeyButton.setKeyCode(-19);
        manager.backspaceView = (SoftKeyView) manager.rootView.findViewById(R.id.hw_bt_kb_ch);
        PresentType.ensureRenderInit();
        SoftKeyModel chineseRender = ImeUtils.createSourceCandidate(-14, 6);
        chineseRender.pressed = true;
        chineseRender.setStyleId(KeyNames.SYMBOL_KEY);
        manager.backspaceView.setRender(chineseRender);
        manager.spaceKeyButton = (SoftKeyButton) manager.rootView.findViewById(R.id.hw_bt_kb_num);
        manager.spaceKeyButton.setKeyCode(-13);
        PresentType.ensureRenderInit();
        SoftKeyModel numberRender = ImeUtils.createSourceCandidate(-13, 6);
        numberRender.setStyleId("HalfHwContainer_Setting_NumText");
        manager.spaceKeyButton.setRender(numberRender);
        manager.modeTextButton = (SoftKeyImageButton) manager.rootView.findViewById(R.id.hw_bt_kb_switch);
        manager.modeTextButton.setKeyCode(-29);
        PresentType.ensureRenderInit();
        SoftKeyModel switchRender = ImeUtils.createSourceCandidate(-29, 6);
        switchRender.setStyleId("HalfHwContainer_Setting_ModeText_port");
        manager.modeTextButton.setRender(switchRender);
        manager.settingsButton = (SoftKeyImageButton) manager.rootView.findViewById(R.id.hw_bt_space);
        manager.settingsButton.setKeyCode(62);
        manager.settingsButton.setLongClickable(true);
        PresentType.ensureRenderInit();
        SoftKeyModel spaceRender = ImeUtils.createSourceCandidate(62, 6);
        spaceRender.setStyleId("HalfHwContainer_Setting_SpaceImg");
        manager.settingsButton.setRender(spaceRender);
        manager.chineseEnglishButton = (SoftKeyImageButton) manager.rootView.findViewById(R.id.hw_bt_kb_en);
        manager.chineseEnglishButton.setKeyCode(-12);
        PresentType.ensureRenderInit();
        SoftKeyModel englishRender = ImeUtils.createSourceCandidate(-12, 6);
        englishRender.setStyleId("HalfHwContainer_Setting_Ch_EnText_land");
        manager.chineseEnglishButton.setRender(englishRender);
        manager.enterTextView = (HwSoftKeyEnterText) manager.rootView.findViewById(R.id.hw_bt_enter);
        // The enter key is looked up from the skin style for the root view's context instead of
        // being built from a code. The cast requires the factory to be a ComponentFactory.
        SoftKey enterKey = ((ComponentFactory) ViewStyleFactory.getFactory()
                .createStyleForContext(manager.rootView.getContext())).findKey(66);
        PresentType.ensureRenderInit();
        // The enter key uses a KeyIconDrawer marked hovered, not a SoftKeyModel like the other
        // keys.
        KeyIconDrawer enterRender = new KeyIconDrawer(enterKey, 6);
        enterRender.hovered = true;
        enterRender.setStyleId(KeyNames.ENTER_KEY);
        manager.enterTextView.setRender(enterRender);
        // singleTextView is bound only when the manager is enabled; otherwise it keeps its earlier
        // value.
        if (manager.isEnabled()) {
            manager.singleTextView = (SkinTextView) manager.rootView.findViewById(R.id.witch_text);
            // The panel mode has to be a valid index into hw_switch_name_arr.
            manager.singleTextView.setText(manager.labels[HwPanelManager.getInstance().mode]);
        }
        // The punctuation margin is a plain percentage divided by 100 (12 gives 0.12). Every ratio
        // below is stored in hundredths of a percent and divided by 10000 (2500 gives 0.25).
        manager.buttonPaddingRatio = manager.resources.getInteger(R.integer.hw_punc_margin_bottom) / 100.0;
        manager.portraitRowRatio = manager.resources.getInteger(R.integer.hw_half_bottom_height_percent) / 10000.0;
        manager.portraitHeightRatio = manager.resources.getInteger(R.integer.hw_half_panel_height_percent) / 10000.0;
        // Reads the same resource as portraitRowRatio, so the two start with equal values.
        manager.landRowRatio = manager.resources.getInteger(R.integer.hw_half_bottom_height_percent) / 10000.0;
        manager.portraitKeyRatioA = manager.resources.getInteger(R.integer.hw_half_panel_height_percent_lds) / 10000.0;
        manager.landKeyRatioB = manager.resources.getInteger(R.integer.hw_half_bottom_height_percent_float) / 10000.0;
        manager.landKeyRatioC = manager.resources.getInteger(R.integer.hw_half_panel_height_percent_float) / 10000.0;
        manager.portraitRatioD = manager.resources.getInteger(R.integer.hw_half_button_char_width_percent) / 10000.0;
        manager.portraitRatioE = manager.resources.getInteger(R.integer.hw_half_button_num_width_percent) / 10000.0;
        manager.portraitRatioF = manager.resources.getInteger(R.integer.hw_half_button_mode_width_percent) / 10000.0;
        manager.portraitRatioG = manager.resources.getInteger(R.integer.hw_half_button_space_width_percent) / 10000.0;
        manager.portraitRatioH = manager.resources.getInteger(R.integer.hw_half_button_eng_width_percent) / 10000.0;
        manager.portraitRatioI = manager.resources.getInteger(R.integer.hw_half_button_enter_width_percent) / 10000.0;
        manager.landRatioJ = manager.resources.getInteger(R.integer.hw_half_button_char_width_percent_lds) / 10000.0;
        manager.landRatioK = manager.resources.getInteger(R.integer.hw_half_button_num_width_percent_lds) / 10000.0;
        manager.landRatioL = manager.resources.getInteger(R.integer.hw_half_button_mode_width_percent_lds) / 10000.0;
        manager.landRatioM = manager.resources.getInteger(R.integer.hw_half_button_space_width_percent_lds) / 10000.0;
        manager.landRatioN = manager.resources.getInteger(R.integer.hw_half_button_eng_width_percent_lds) / 10000.0;
        manager.landRatioO = manager.resources.getInteger(R.integer.hw_half_button_enter_width_percent_lds) / 10000.0;
        manager.landRatioP = manager.resources.getInteger(R.integer.hw_button_char_width_percent_float) / 10000.0;
        manager.landRatioQ = manager.resources.getInteger(R.integer.hw_button_num_width_percent_float) / 10000.0;
        manager.landRatioR = manager.resources.getInteger(R.integer.hw_button_mode_width_percent_float) / 10000.0;
        manager.landRatioS = manager.resources.getInteger(R.integer.hw_button_space_width_percent_float) / 10000.0;
        manager.landRatioT = manager.resources.getInteger(R.integer.hw_button_eng_width_percent_float) / 10000.0;
        manager.landRatioU = manager.resources.getInteger(R.integer.hw_button_enter_width_percent_float) / 10000.0;
        // Alias that the touch methods use for hit tests and for the intercept flag.
        deleteButton = keyButtonManager.micButton;
    }

    /**
     * On each down, a touch outside the toolbar (or with no toolbar) resets the top bar's commit
     * state; the casts require an InputPanelImpl panel and a CandidatePresenter view. While
     * writing, an event outside deleteButton is intercepted so it reaches onTouchEvent and the
     * surface view. A touch inside deleteButton instead sets that button's intercept flag and
     * calls resetData through isOutsideView, and the child keeps the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputPanelImpl holder = (InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel();
            TopBar topBarImpl = holder.getPanelView();
            if (topBarImpl != null) {
                if (isOutsideView(toolBar, (int) event.getRawX(), (int) event.getRawY())) {
                    CandidatePresenter presentImpl = (CandidatePresenter) topBarImpl;
                    presentImpl.resetCommitState();
                }
            }
        }
        if (isWriting) {
            if (isOutsideView(deleteButton, (int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the settings button's window bounds into manager.tmpRect and returns that shared
     * Rect, which is overwritten on each call. It returns null when the manager or the button is
     * missing. For example, a button at (540, 1900) sized 200x120 gives (540, 1900, 740, 2020).
     */
    public Rect getVoiceLocation() {
        HalfHwKeyButtonManager manager = keyButtonManager;
        Rect voiceViewOnScreen = null;
        if (manager != null) {
            ImageView spaceButton = manager.settingsButton;
            if (spaceButton != null) {
                spaceButton.getLocationInWindow(manager.tmpLocation);
                Rect voiceRect = manager.tmpRect;
                voiceRect.left = manager.tmpLocation[0];
                voiceRect.top = manager.tmpLocation[1];
                voiceRect.right = voiceRect.left + manager.settingsButton.getWidth();
                voiceRect.bottom = voiceRect.top + manager.settingsButton.getHeight();
                voiceViewOnScreen = manager.tmpRect;
            }
        }
        return voiceViewOnScreen;
    }

    /**
     * Lays the keys out again and rebuilds the preview only while the panel is shown.
     */
    public void refresh() {
        if (keyButtonManager != null) {
            keyButtonManager.layoutKeys();
        }
        if (isPresentShow) {
            showPreviewPopup();
        }
    }

    /**
     * Reapplies the highlight from the stored singleMode; onStateChanged stores the new mode first
     * and then does the same.
     */
    public void refreshModeState() {
        if (keyButtonManager != null) {
            keyButtonManager.refreshHighlight(keyButtonManager.singleMode);
        }
    }

    /**
     * A changed layout while shown rebuilds the preview, lays the keys out again and commits the
     * first candidate if there is composing text. An unchanged layout while shown but with no
     * preview only shows the preview. In every other case a candidate is committed only when there
     * is no composing text, the present type is 22 and the candidate bar is showing.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        ImeLog.debug(TAG, "onLayout = " + changed + ","
                + "isPresentShow:" + isPresentShow);
        if (changed && isPresentShow) {
            showPreviewPopup();
            if (keyButtonManager != null) {
                keyButtonManager.layoutKeys();
            }
            if (ComposingController.INSTANCE.hasComposingText()) {
                commitCandidate();
            }
        } else if (!isPreviewShowing && isPresentShow) {
            showPreviewPopup();
        } else {
            // Reached when the panel is hidden, or when it is shown with a preview already up and
            // an unchanged layout.
            boolean isNeedSubmit = false;
            InputPresent presentHolder = hwManager.panelHolder;
            ComposingController controllerByType = ComposingController.INSTANCE;
            if (!controllerByType.hasComposingText()) {
                int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
                PresentType.ensureInit();
                if (presentType == 22) {
                    if (presentHolder != null && presentHolder.getTopBar() != null) {
                        CandidatePresenter presentImpl = (CandidatePresenter) presentHolder.getTopBar();
                        isNeedSubmit = presentImpl.isCandidateBarShowing();
                    }
                }
            }
            if (isNeedSubmit) {
                commitCandidate();
            }
        }
        // Each layout pass removes and re-posts the message, so a burst of passes closer than 300
        // ms apart leads to one message, 300 ms after the last pass.
        if (isPresentShow && hwManager.isPredictionActive()) {
            /**
             * 清理消息队列
             *
             */
            messageHandler.removeMessages(PRESENT_SHOW_DELAY);
            Message message = new Message();
            message.what = PRESENT_SHOW_DELAY;
            messageHandler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * Compares screen coordinates from getLocationOnScreen with raw event coordinates, and all
     * four edges count as inside. For example, a view at (100, 200) measuring 50x40 contains x 100
     * to 150 and y 200 to 240. A null view counts as outside.
     */
    public final boolean isOutsideView(View view, int eventX, int eventY) {
        if (view == null) {
            return true;
        }
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int l = viewLocation[0];
        int t = viewLocation[1];
        int r = l + view.getMeasuredWidth();
        int b = t + view.getMeasuredHeight();

        if (eventY >= t && eventY <= b && eventX >= l && eventX <= r) {//点在了显示区域内
            // A hit test against deleteButton has a side effect: it sets the button's intercept
            // flag and leaves writing mode.
            if (view == deleteButton) {
                deleteButton.setIntercept(true);
                resetData();
            }
            return false;
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ImeLog.debug(TAG, "event" + event.getAction() + ", " + isWriting);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A null halfHwView counts as outside, so in that case only state 1 lets writing
                // start.
                if ((surfaceView.state == 1 || !isOutsideView(keyButtonManager
                        .halfHwView, (int) event.getRawX(), (int) event.getRawY()))) {
                    if (!isWriting) {
                        ImeLog.debug(TAG, "start write mode");
                        isWriting = true;
                        // The surface view is switched into touch mode only on the change into
                        // writing, not on every down.
                        surfaceView.setHwTouchEvent(true);
                    }
                    surfaceView.handleTouchEvent(event);
                    return true;
                } else {
                    ImeLog.debug(TAG, "no write mode");
                    isWriting = false;
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_UP:
                surfaceView.handleTouchEvent(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                surfaceView.handleTouchEvent(event);
                resetData();
                return true;
            default:
                return true;
        }
    }

    /**
     * Stores the new state as singleMode before refreshing the highlight, and does nothing while
     * there is no key manager.
     */
    @Override
    public void onStateChanged(boolean newState) {
        if (keyButtonManager != null) {
            keyButtonManager.singleMode = newState;
            keyButtonManager.refreshHighlight(keyButtonManager.singleMode);
        }
    }
}
