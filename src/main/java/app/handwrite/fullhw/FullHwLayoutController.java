/*
 * Sets up and sizes the key row of the full handwriting panel. The constructor finds each key view
 * in rootView, gives it a key code and a styled render, and reads three sets of width ratios
 * (portrait, landscape and float) from integer resources. layoutButtons splits the keyboard height
 * evenly between panelLayout and bottomBar. It then sizes each key either from the ratio set
 * picked by isLandscape and special mode, or from equal cells with the leftover pixels spread as
 * margin. refreshLayout, refreshHighlights and updateEnterKey recompute the enter key's highlight
 * and corner flags, and chKeyView's corner flag, from the wrapper's getCanShow and HwLayoutUtil
 * settings.
 */
package app.handwrite.fullhw;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.calendar.lunar.ImeUtils;
import app.ime.holder.ImeWrapperService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.state.ImeConfig;
import ime.view.manager.ImeViewManager;
import app.ime.skin.StyleLoader;
import app.ime.skin.ViewStyleFactory;
import app.keyboard.constants.KeyNames;
import app.keyboard.layout.SoftKey;
import app.keyboard.icon.KeyIconDrawer;
import app.keyboard.icon.SoftKeyModel;
import app.core.config.ImeViewImpl;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import app.util3.AppConfig;
import app.util3.ImeLog;
import app.websocket.layout.HwLayoutUtil;

import com.vivo.ai.ime.handwrite.R;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.HwBottomBarView;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.HwSoftKeyEnterText;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.SoftKeyButton;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.SoftKeyImageButton;
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;
import com.vivo.ai.ime.ui.skin.view.SoftKeyView;

/**
 * Every view field is assigned only in the constructor, from ids in rootView. The other methods
 * call setters on these fields directly, so a layout missing one of these ids fails the first time
 * that view is touched.
 */
public class FullHwLayoutController {
    public View rootView;

    public Resources resources;

    public LinearLayout panelLayout;
    public SkinLinearLayout fullContainer;

    public HwBottomBarView bottomBar;
    public SoftKeyImageButton switchButton;
    public SoftKeyButton charButton;
    public SoftKeyButton periodButton;
    public SoftKeyButton questionButton;
    public SoftKeyButton exclamationButton;
    public SoftKeyImageButton deleteButton;
    public SoftKeyView chKeyView;
    public SoftKeyButton numButton;
    public SoftKeyImageButton spaceButton;
    public SoftKeyImageButton enButton;
    public HwSoftKeyEnterText enterButton;

    public boolean isLandscape;

    /**
     * Not assigned anywhere in this class. It feeds shouldHighlightEnter and is the enabled flag
     * that refreshLayout passes to updateEnterKey.
     */
    public boolean highlightEnabled = false;
    /**
     * Used only by the debug log in layoutButtons.
     */
    public String logTag = "FullHwKeyButtonManager";
    public final Rect mBounds = new Rect();
    public final int[] mTmp = new int[2];

    // for portrait
    public double charWidthRatio,
            numWidthRatio,
            modeWidthRatio,
            spaceWidthRatio,
            enWidthRatio,
            enterWidthRatio,
            commaWidthRatio,
            periodWidthRatio,
            questionWidthRatio,
            exclamationWidthRatio,
            deleteWidthRatio;

    // for landscape
    public double charWidthRatioLds,
            numWidthRatioLds,
            modeWidthRatioLds,
            spaceWidthRatioLds,
            enWidthRatioLds,
            enterWidthRatioLds,
            commaWidthRatioLds,
            periodWidthRatioLds,
            questionWidthRatioLds,
            exclamationWidthRatioLds,
            deleteWidthRatioLds;

    // for float
    public double charWidthRatioFloat,
            numWidthRatioFloat,
            modeWidthRatioFloat,
            spaceWidthRatioFloat,
            enWidthRatioFloat,
            enterWidthRatioFloat,
            commaWidthRatioFloat,
            periodWidthRatioFloat,
            questionWidthRatioFloat,
            exclamationWidthRatioFloat,
            deleteWidthRatioFloat;


    /**
     * The initial isLandscape comes from the context's configuration at construction; after that
     * only onConfigurationChanged changes it. Nothing is laid out here, so widths stay unset until
     * layoutButtons runs.
     */
    public FullHwLayoutController(View rootView, Context context) {
        this.rootView = rootView;
        resources = context.getResources();

        isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        panelLayout = rootView.findViewById(R.id.fhw_panel);

        bottomBar = rootView.findViewById(R.id.hhwBottomBarLayoutId);
        fullContainer = rootView.findViewById(R.id.full_hand_write_container);

        switchButton = rootView.findViewById(R.id.hw_bt_kb_switch);
        switchButton.setKeyCode(-29);
        // Every render in this class is built right after PresentType.getType5(). Keep that order
        // when adding or rebuilding a key.
        PresentType.getType5();
        // Starts with the portrait style name. layoutButtons rebuilds this render with the _land
        // or _port name on every call, so this one only lasts until the first layout.
        SoftKeyModel modeRender = ImeUtils.createSourceCandidate(-29, 5);
        modeRender.setStyleName("FullHwContainer_Setting_ModeText_port");
        switchButton.setRender(modeRender);

        charButton = rootView.findViewById(R.id.hw_bt_character);
        PresentType.getType5();
        SoftKeyModel commaRender = ImeUtils.createSourceCandidateWithName(-16, "  ，", 5);
        commaRender.setStyleName("FullHwContainer_Setting_CommaText");
        charButton.setRender(commaRender);
        charButton.setKeyCode(-16);

        periodButton = rootView.findViewById(R.id.hw_bt_period);
        PresentType.getType5();
        SoftKeyModel periodRender = ImeUtils.createSourceCandidateWithName(-17, " 。", 5);
        periodRender.setStyleName("FullHwContainer_Setting_PeriodText");
        periodButton.setRender(periodRender);
        periodButton.setKeyCode(56);

        questionButton = rootView.findViewById(R.id.hw_bt_question);
        PresentType.getType5();
        SoftKeyModel questionRender = ImeUtils.createSourceCandidateWithName(-18, " ？", 5);
        questionRender.setStyleName("FullHwContainer_Setting_QuestionText");
        questionButton.setRender(questionRender);
        questionButton.setKeyCode(-18);

        exclamationButton = rootView.findViewById(R.id.hw_bt_exclamation);
        PresentType.getType5();
        SoftKeyModel exclamationRender = ImeUtils.createSourceCandidateWithName(-19, "  ！", 5);
        exclamationRender.setStyleName("FullHwContainer_Setting_ExclamationText");
        exclamationButton.setRender(exclamationRender);
        exclamationButton.setKeyCode(-19);

        deleteButton = rootView.findViewById(R.id.hw_delete);
        // Only the delete and space keys are made long-clickable in this class.
        deleteButton.setLongClickable(true);
        deleteButton.setKeyCode(67);
        PresentType.getType5();
        SoftKeyModel deleteRender = ImeUtils.createSourceCandidate(67, 5);
        deleteRender.setStyleName("FullHwContainer_Setting_DeleteImg");
        deleteButton.setRender(deleteRender);

        chKeyView = rootView.findViewById(R.id.hw_bt_kb_ch);
        PresentType.getType5();
        SoftKeyModel chRender = ImeUtils.createSourceCandidate(-14, 5);
        // This render starts in the pressed state, and unlike most keys, chKeyView is given no key
        // code here.
        chRender.pressed = true;
        chRender.setStyleName(KeyNames.SYMBOL_KEY);
        chKeyView.setRender(chRender);

        numButton = rootView.findViewById(R.id.hw_bt_kb_num);
        PresentType.getType5();
        SoftKeyModel numRender = ImeUtils.createSourceCandidate(-13, 5);
        numRender.setStyleName("FullHwContainer_Setting_NumText");
        numButton.setRender(numRender);
        numButton.setKeyCode(-13);

        spaceButton = rootView.findViewById(R.id.hw_bt_space);
        spaceButton.setLongClickable(true);
        PresentType.getType5();
        SoftKeyModel spaceRender = ImeUtils.createSourceCandidate(62, 5);
        spaceRender.setStyleName("FullHwContainer_Setting_SpaceImg");
        spaceButton.setRender(spaceRender);
        spaceButton.setKeyCode(62);

        enButton = rootView.findViewById(R.id.hw_bt_kb_en);
        enButton.setKeyCode(-12);
        PresentType.getType5();
        SoftKeyModel enRender = ImeUtils.createSourceCandidate(-12, 5);
        enRender.setStyleName("FullHwContainer_Setting_Ch_EnText_port");
        enButton.setRender(enRender);

        enterButton = rootView.findViewById(R.id.hw_bt_enter);
        // The enter render wraps the SoftKey that the context's ComponentFactory returns for code
        // 66, rather than an ImeUtils candidate like the other keys, and it is marked hovered.
        SoftKey enterKey = ((ComponentFactory) ViewStyleFactory.getInstance().createStyleForContext(rootView.getContext())).findKey(66);
        PresentType.getType5();
        KeyIconDrawer enterRender = new KeyIconDrawer(enterKey, 5);
        enterRender.hovered = true;
        enterRender.setStyleName(KeyNames.ENTER_KEY);
        enterButton.setRender(enterRender);

        int bottomBarHeightPercentPort =
                resources.getInteger(R.integer.hw_full_bottom_height_percent);
        int panelHeightPercentPort =
                resources.getInteger(R.integer.hw_full_panel_height_percent);
        int bottomBarHeightPercentLand =
                resources.getInteger(R.integer.hw_full_bottom_height_percent);
        int panelHeightPercentLand =
                resources.getInteger(R.integer.hw_full_panel_height_percent_lds);

        // Resource values are in hundredths of a percent: dividing by 10000 turns, for example,
        // 1500 into 0.15. layoutButtons multiplies that fraction by the usable row width.
        charWidthRatio = resources.getInteger(R.integer.hw_full_button_char_width_percent) / 10000d;
        numWidthRatio = resources.getInteger(R.integer.hw_full_button_num_width_percent) / 10000d;
        modeWidthRatio = resources.getInteger(R.integer.hw_full_button_mode_width_percent) / 10000d;
        spaceWidthRatio = resources.getInteger(R.integer.hw_full_button_space_width_percent) / 10000d;
        enWidthRatio = resources.getInteger(R.integer.hw_full_button_eng_width_percent) / 10000d;
        enterWidthRatio = resources.getInteger(R.integer.hw_full_button_enter_width_percent) / 10000d;
        commaWidthRatio = resources.getInteger(R.integer.hw_full_button_comma_width_percent) / 10000d;
        periodWidthRatio = resources.getInteger(R.integer.hw_full_button_period_width_percent) / 10000d;
        questionWidthRatio = resources.getInteger(R.integer.hw_full_button_question_width_percent) / 10000d;
        exclamationWidthRatio = resources.getInteger(R.integer.hw_full_button_exclamation_width_percent) / 10000d;
        deleteWidthRatio = resources.getInteger(R.integer.hw_full_button_delete_width_percent) / 10000d;

        // Landscape set, on the same scale. It takes effect only when isLandscape is true and
        // special mode is off, because the float set is applied after it.
        charWidthRatioLds = resources.getInteger(R.integer.hw_full_button_char_width_percent_lds) / 10000d;
        numWidthRatioLds = resources.getInteger(R.integer.hw_full_button_num_width_percent_lds) / 10000d;
        modeWidthRatioLds = resources.getInteger(R.integer.hw_full_button_mode_width_percent_lds) / 10000d;
        spaceWidthRatioLds = resources.getInteger(R.integer.hw_full_button_space_width_percent_lds) / 10000d;
        enWidthRatioLds = resources.getInteger(R.integer.hw_full_button_eng_width_percent_lds) / 10000d;
        enterWidthRatioLds = resources.getInteger(R.integer.hw_full_button_enter_width_percent_lds) / 10000d;
        commaWidthRatioLds = resources.getInteger(R.integer.hw_full_button_comma_width_percent_lds) / 10000d;
        periodWidthRatioLds = resources.getInteger(R.integer.hw_full_button_period_width_percent_lds) / 10000d;
        questionWidthRatioLds = resources.getInteger(R.integer.hw_full_button_question_width_percent_lds) / 10000d;
        exclamationWidthRatioLds = resources.getInteger(R.integer.hw_full_button_exclamation_width_percent_lds) / 10000d;
        deleteWidthRatioLds = resources.getInteger(R.integer.hw_full_button_delete_width_percent_lds) / 10000d;

        // Float set, chosen whenever the current ImeConfig reports special mode, whatever the
        // orientation.
        charWidthRatioFloat = resources.getInteger(R.integer.hw_button_char_width_percent_float) / 10000d;
        numWidthRatioFloat = resources.getInteger(R.integer.hw_button_num_width_percent_float) / 10000d;
        modeWidthRatioFloat = resources.getInteger(R.integer.hw_button_mode_width_percent_float) / 10000d;
        spaceWidthRatioFloat = resources.getInteger(R.integer.hw_button_space_width_percent_float) / 10000d;
        enWidthRatioFloat = resources.getInteger(R.integer.hw_button_eng_width_percent_float) / 10000d;
        enterWidthRatioFloat = resources.getInteger(R.integer.hw_button_enter_width_percent_float) / 10000d;
        commaWidthRatioFloat = resources.getInteger(R.integer.hw_full_button_comma_width_percent_float) / 10000d;
        periodWidthRatioFloat = resources.getInteger(R.integer.hw_full_button_period_width_percent_float) / 10000d;
        questionWidthRatioFloat = resources.getInteger(R.integer.hw_full_button_question_width_percent_float) / 10000d;
        exclamationWidthRatioFloat = resources.getInteger(R.integer.hw_full_button_exclamation_width_percent_float) / 10000d;
        deleteWidthRatioFloat = resources.getInteger(R.integer.hw_full_button_delete_width_percent_float) / 10000d;


    }

    /**
     * 刷新主题相关
     */
    public void refreshLayout() {

        // Re-applies the skin's middle-layout style to fullContainer, then recomputes highlights.
        // updateEnterKey repeats the enter highlight computation before passing highlightEnabled
        // to HwLayoutUtil as the enabled flag.
        StyleLoader styleLoader = ((ComponentFactory) ViewStyleFactory.getInstance().createStyleForContext(fullContainer.getContext())).createLoader("FullHwContainer_Setting_MiddleLayout");
        ((StyleRequest) styleLoader).applyStyle(fullContainer);
        refreshHighlights();
        updateEnterKey(highlightEnabled);
    }


    /**
     * The four branches reduce to two rules: the highlight flag equals highlight, and the corner
     * flag equals the wrapper's getCanShow. For example, highlight true with canShow false gives
     * highlight on and corners off. The wrapper holder must hold an ImeViewImpl, or the cast
     * throws.
     */
    public final void updateEnterHighlight(boolean highlight) {
        if (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getCanShow()) {
            if (highlight) {
                enterButton.setShowHighlight(true);
                enterButton.setShowRaidus(true);
            } else {
                enterButton.setShowHighlight(false);
                enterButton.setShowRaidus(true);
            }
        } else {
            if (highlight) {
                enterButton.setShowHighlight(true);
                enterButton.setShowRaidus(false);
            } else {
                enterButton.setShowRaidus(false);
                enterButton.setShowHighlight(false);
            }
        }
        // Redraws the button so the new flags show even when no layout pass follows.
        enterButton.invalidate();
    }

    /**
     * Requires HwLayoutUtil.isEnterHighlightOn. When highlightEnabled is true, the highlight is
     * also turned off if isSingleModeHighlightOff returns true. Example: highlightEnabled false
     * and enter highlight on gives true, whatever the single-mode setting.
     */
    public final boolean shouldHighlightEnter() {
        return (!highlightEnabled || !HwLayoutUtil.isSingleModeHighlightOff())
                && HwLayoutUtil.isEnterHighlightOn();
    }

    /**
     * The enter key gets the full recomputation. chKeyView gets only the corner flag, which
     * follows the same getCanShow rule, and its highlight is left untouched.
     */
    public final void refreshHighlights() {
        updateEnterHighlight(shouldHighlightEnter());
        if (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getCanShow()) {
            chKeyView.setShowRaidus(true);
        } else {
            chKeyView.setShowRaidus(false);
        }
        chKeyView.invalidate();
    }

    /**
     * The highlight comes from shouldHighlightEnter and ignores enabled, which goes only to
     * HwLayoutUtil.updateEnterKeyState.
     */
    public final void updateEnterKey(boolean enabled) {
        updateEnterHighlight(shouldHighlightEnter());

        HwLayoutUtil.updateEnterKeyState(enterButton, enabled);
    }

    /**
     * Orientations other than landscape and portrait, such as undefined, leave isLandscape as it
     * was. Only the flag changes here; widths and the mode and English key styles follow it on the
     * next layoutButtons call.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }

    }


    /**
     * Replaces the view's params with new LinearLayout params, so the parent must be a
     * LinearLayout. Any weight or gravity set earlier is dropped. Margins are given as left, top,
     * right and bottom.
     */
    public final void layoutView(View view, int w, int h, int l, int t, int r, int b) {
        ImeLog.debug("keysize", "width:" + w + ",height:" + h);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.setMargins(l, t, r, b);
        view.setLayoutParams(params);
    }

    /**
     * Sizes both rows, then the keys, then refreshes highlights and the orientation-dependent
     * renders of the mode and English keys. It reads the current ImeConfig each call, so it must
     * be rerun after the keyboard size, orientation or special mode changes.
     */
    public void layoutButtons() {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
        // Scaled margin 2 is used as the left padding and 4 as the right; 1 and 3 serve as the top
        // and bottom padding further down.
        final int leftPadding = ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledMargin(2);
        final int rightPadding = ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledMargin(4);
        // Usable row width is the keyboard width minus both side paddings; for example, 1080 - 24
        // - 24 = 1032.
        int mContainerWidth = config.getKeyboardWidth() - leftPadding - rightPadding;
        int mContainerHeight = config.getKeyboardHeight();

        ImeLog.debug(logTag, "mContainerWidth = " + mContainerWidth + ", mContainerWidth = " + mContainerWidth);

        final ImeWrapperService wrapper = ImeWrapperService.ImeWrapperHolder.getImeWrapper();
        if (wrapper != null) {
            final ImeViewImpl service = (ImeViewImpl) wrapper;
            final int topPadding = service.getScaledMargin(1);
            final int bottomPadding = service.getScaledMargin(3);
            final int HHW_divide = (int) service.getScaledGap(2);
            // The height left after the top padding, bottom padding and divider gap is split
            // evenly between the two rows. For example, 600 - 10 - 20 - 10 = 560 gives two rows of
            // 280. Integer division drops an odd pixel.
            final int panelHeight = mContainerHeight - HHW_divide - topPadding - bottomPadding;
            final int buttonGridHeight = panelHeight / 2;

            LinearLayout.LayoutParams panelLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonGridHeight);
            // Half the divider goes below panelLayout and half above bottomBar. With an odd gap
            // such as 5, each side gets 2, so the rows end up 4 apart.
            panelLayoutParams.setMargins(leftPadding, topPadding, rightPadding, HHW_divide / 2);
            panelLayout.setLayoutParams(panelLayoutParams);


            LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonGridHeight);
            bottomLayoutParams.setMargins(leftPadding, HHW_divide / 2, rightPadding, bottomPadding);
            bottomBar.setLayoutParams(bottomLayoutParams);

            // In the ratio branch, the keys form one group of six with five gaps and one group of
            // five with four gaps. Each key's width is its ratio times the row width left after
            // its group's gaps.
            if (!AppConfig.equalKeyWidths) {
                ImeConfig layoutConfig = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).currentConfig;
                double charWidthRatioX, numWidthRatioX, modeWidthRatioX, spaceWidthRatioX, enWidthRatioX, enterWidthRatioX,
                        commaWidthRatioX, periodWidthRatioX, questionWidthRatioX, exclamationWidthRatioX, deleteWidthRatioX;

                // Portrait ratios are the default. The landscape block and then the special-mode
                // block may overwrite them, so special mode wins when both apply.
                charWidthRatioX = charWidthRatio;
                numWidthRatioX = numWidthRatio;
                modeWidthRatioX = modeWidthRatio;
                spaceWidthRatioX = spaceWidthRatio;
                enWidthRatioX = enWidthRatio;
                enterWidthRatioX = enterWidthRatio;
                commaWidthRatioX = commaWidthRatio;
                periodWidthRatioX = periodWidthRatio;
                questionWidthRatioX = questionWidthRatio;
                exclamationWidthRatioX = exclamationWidthRatio;
                deleteWidthRatioX = deleteWidthRatio;


                // for landscape
                if (isLandscape) {
                    charWidthRatioX = charWidthRatioLds;
                    numWidthRatioX = numWidthRatioLds;
                    modeWidthRatioX = modeWidthRatioLds;
                    spaceWidthRatioX = spaceWidthRatioLds;
                    enWidthRatioX = enWidthRatioLds;
                    enterWidthRatioX = enterWidthRatioLds;

                    commaWidthRatioX = commaWidthRatioLds;
                    periodWidthRatioX = periodWidthRatioLds;
                    questionWidthRatioX = questionWidthRatioLds;
                    exclamationWidthRatioX = exclamationWidthRatioLds;
                    deleteWidthRatioX = deleteWidthRatioLds;
                }

                // for float mode
                if (layoutConfig.isSpecialMode()) {
                    charWidthRatioX = charWidthRatioFloat;
                    numWidthRatioX = numWidthRatioFloat;
                    modeWidthRatioX = modeWidthRatioFloat;
                    spaceWidthRatioX = spaceWidthRatioFloat;
                    enWidthRatioX = enWidthRatioFloat;
                    enterWidthRatioX = enterWidthRatioFloat;

                    commaWidthRatioX = commaWidthRatioFloat;
                    periodWidthRatioX = periodWidthRatioFloat;
                    questionWidthRatioX = questionWidthRatioFloat;
                    exclamationWidthRatioX = exclamationWidthRatioFloat;
                    deleteWidthRatioX = deleteWidthRatioFloat;
                }

                // sPadding is the gap between neighbouring keys, applied as a right margin.
                int sPadding = (int) ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledGap(1);

                // Example: row width 1032 and sPadding 8 leave 992; a ratio of 0.15 gives 148.8,
                // truncated to 148. If a group's ratios add up to more than 1, its keys overflow
                // the row.
                layoutView(chKeyView, (int) ((mContainerWidth - 5 * sPadding) * charWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                layoutView(numButton, (int) ((mContainerWidth - 5 * sPadding) * numWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                layoutView(switchButton, (int) ((mContainerWidth - 5 * sPadding) * modeWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                layoutView(spaceButton, (int) ((mContainerWidth - 5 * sPadding) * spaceWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                layoutView(enButton, (int) ((mContainerWidth - 5 * sPadding) * enWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                // The last key of each group gets no right margin, so a group has one gap fewer
                // than it has keys.
                layoutView(enterButton, (int) ((mContainerWidth - 5 * sPadding) * enterWidthRatioX), buttonGridHeight, 0, 0, 0, 0);

                // Second group: five keys, four gaps subtracted.
                layoutView(charButton, (int) ((mContainerWidth - 4 * sPadding) * commaWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                layoutView(periodButton, (int) ((mContainerWidth - 4 * sPadding) * periodWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                layoutView(questionButton, (int) ((mContainerWidth - 4 * sPadding) * questionWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                layoutView(exclamationButton, (int) ((mContainerWidth - 4 * sPadding) * exclamationWidthRatioX), buttonGridHeight, 0, 0, sPadding, 0);
                layoutView(deleteButton, (int) ((mContainerWidth - 4 * sPadding) * deleteWidthRatioX), buttonGridHeight, 0, 0, 0, 0);


            } else {
                // Equal-width branch: six cells per row after five gaps. The leftover pixels of
                // that division are handed out as an extra pixel of left margin, and the counter
                // is decremented only after certain keys.
                int sPadding = (int) ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledGap(1);
                // Example: 1032 with sPadding 8 leaves 992, so avg is 165 and remainder is 2.
                int avg = (mContainerWidth - 5 * sPadding) / 6;
                int remainder = (mContainerWidth - 5 * sPadding) % 6;


                // These two keys get no margins at all in this branch.
                layoutView(chKeyView, avg, buttonGridHeight, 0, 0, 0, 0);
                layoutView(switchButton, avg, buttonGridHeight, 0, 0, 0, 0);
                // Tracing remainder 2: numButton, charButton, periodButton and spaceButton get a
                // left margin of 9. enButton, exclamationButton, enterButton and deleteButton get
                // 8, because the counter reaches 0 before enButton.
                layoutView(numButton, avg, buttonGridHeight, (remainder > 0) ? sPadding + 1 : sPadding, 0, 0, 0);
                layoutView(charButton, avg, buttonGridHeight, ((remainder > 0) ? sPadding + 1 : sPadding), 0, 0, 0);
                --remainder;
                layoutView(periodButton, avg, buttonGridHeight, ((remainder > 0) ? sPadding + 1 : sPadding), 0, 0, 0);
                // questionButton always gets exactly sPadding and never takes a leftover pixel.
                layoutView(questionButton, avg, buttonGridHeight, sPadding, 0, 0, 0);
                // Space spans two cells plus the gap between them, for example 2 * 165 + 8 = 338.
                layoutView(spaceButton, avg * 2 + sPadding, buttonGridHeight, ((remainder > 0) ? sPadding + 1 : sPadding), 0, 0, 0);
                --remainder;
                layoutView(enButton, avg, buttonGridHeight, ((remainder > 0) ? sPadding + 1 : sPadding), 0, 0, 0);
                layoutView(exclamationButton, avg, buttonGridHeight, ((remainder > 0) ? sPadding + 1 : sPadding), 0, 0, 0);
                --remainder;
                layoutView(enterButton, avg, buttonGridHeight, ((remainder > 0) ? sPadding + 1 : sPadding), 0, 0, 0);
                layoutView(deleteButton, avg, buttonGridHeight, ((remainder > 0) ? sPadding + 1 : sPadding), 0, 0, 0);
            }
        }

        // The mode and English keys get new renders on each call, with the _land or _port style
        // picked by isLandscape. Each render is built right after PresentType.getType5(), as in
        // the constructor.
        refreshHighlights();
        if (isLandscape) {  // 横屏
            PresentType.getType5();
            SoftKeyModel modeRender = ImeUtils.createSourceCandidate(-29, 5);
            modeRender.setStyleName("FullHwContainer_Setting_ModeText_land");
            switchButton.setRender(modeRender);
            PresentType.getType5();
            SoftKeyModel enRender = ImeUtils.createSourceCandidate(-12, 5);
            enRender.setStyleName("FullHwContainer_Setting_Ch_EnText_land");
            enButton.setRender(enRender);
        } else {
            PresentType.getType5();
            SoftKeyModel modeRender = ImeUtils.createSourceCandidate(-29, 5);
            modeRender.setStyleName("FullHwContainer_Setting_ModeText_port");
            switchButton.setRender(modeRender);
            PresentType.getType5();
            SoftKeyModel enRender = ImeUtils.createSourceCandidate(-12, 5);
            enRender.setStyleName("FullHwContainer_Setting_Ch_EnText_port");
            enButton.setRender(enRender);
        }
        // release is called on both keys only after their new renders are in place.
        switchButton.release();
        enButton.release();
    }
}
