/*
 * Sizes and styles the keys of the half-screen handwriting keyboard: a key area holding the
 * handwriting view and a right-hand column of five keys, above a bottom bar of six function keys.
 * layoutKeys reads the keyboard size from the view manager's config and splits the height between
 * key area and bar by ratio fields. It also splits the widths by a matching ratio set, chosen in
 * turn for special mode, landscape or portrait. The highlight and rounded-corner state of the
 * enter and backspace keys follow HwLayoutUtil settings and the IME wrapper's getCanShow. The
 * instance registers as an HwRefreshListener when built, refreshes its mode label on mode changes,
 * and detach unregisters it.
 */
package app.handwrite.fullhw;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import app.core.config.ImeViewImpl;
import ime.view.manager.ImeViewManager;
import app.handwrite.panel.HwPanelManager;
import app.handwrite.panel.listener.HwRefreshListener;
import app.ime.holder.ImeWrapperService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeLayoutUtils;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.skin.ViewStyleFactory;
import app.ime.state.ImeConfig;
import app.keyboard.icon.SoftKeyModel;
import app.calendar.lunar.ImeUtils;
import app.skin.ComponentFactory;
import app.skin.style.StyleRequest;
import app.util3.AppConfig;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import app.websocket.layout.HwLayoutUtil;
import media.cache.DefaultFont;

import com.vivo.ai.ime.handwrite.generalhandwrite.view.HalfHwView;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.HwBottomBarView;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.HwSoftKeyEnterText;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.SoftKeyButton;
import com.vivo.ai.ime.handwrite.generalhandwrite.view.SoftKeyImageButton;
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout;
import com.vivo.ai.ime.ui.skin.view.SkinTextView;
import com.vivo.ai.ime.ui.skin.view.SoftKeyView;

public class HalfHwKeyButtonManager implements HwRefreshListener {
    public final Rect tmpRect = new Rect();
    public final int[] tmpLocation = new int[2];
    public HwBottomBarView bottomBarView;
    public SkinLinearLayout keyLayout;
    public SkinLinearLayout topLayout;
    public HalfHwView halfHwView;
    public SoftKeyView backspaceView;
    public SoftKeyButton spaceKeyButton;
    public SoftKeyImageButton modeTextButton;
    public SoftKeyImageButton settingsButton;
    public SoftKeyImageButton chineseEnglishButton;
    public HwSoftKeyEnterText enterTextView;
    public SoftKeyImageButton micButton;
    public SoftKeyButton firstKeyButton;
    public SoftKeyButton secondKeyButton;
    public SoftKeyButton thirdKeyButton;
    public SoftKeyButton fourthKeyButton;
    public SkinTextView singleTextView;
    public Resources resources;
    /**
     * Read once in the constructor from the resources' orientation; layoutKeys and updateRenders
     * choose landscape ratios and style names from it.
     */
    public boolean isLandscape;
    /**
     * When true and HwLayoutUtil.isSingleModeHighlightOff() holds, shouldHighlight returns false
     * whatever the global enter-highlight setting says.
     */
    public boolean singleMode = false;

    // 竖屏底部功能键宽度占比
    public double portraitRatioD;  // 退格
    public double portraitRatioE;  // 空格
    public double portraitRatioF;  // 切换文本
    public double portraitRatioG;  // 设置
    public double portraitRatioH;  // 切换中英
    public double portraitRatioI;  // 换行

    // 横屏按键区域高度占比
    public double portraitKeyRatioA;
    // 竖屏底部功能键区域高度占比
    public double portraitRowRatio;
    // 竖屏按键区域高度占比
    public double portraitHeightRatio;

    // 按键底部内边距占按键高度的比例
    public double buttonPaddingRatio;

    // 各书写模式的显示文本
    public String[] labels;
    // 特殊模式下底部功能键区域高度占比
    public double landKeyRatioB;
    // 特殊模式下按键区域高度占比
    public double landKeyRatioC;
    // 横屏底部功能键区域高度占比
    public double landRowRatio;

    // 横屏底部功能键宽度占比
    public double landRatioJ;
    /**
     * J to O replace the portrait width ratios in landscape outside special mode; layoutKeys tests
     * special mode first, so P to U win when both hold.
     */
    public double landRatioK;
    public double landRatioL;
    public double landRatioM;
    public double landRatioN;
    public double landRatioO;

    // 特殊模式下底部功能键宽度占比
    public double landRatioP;
    /**
     * P to U apply whenever config.isSpecialMode() is true, in either orientation.
     */
    public double landRatioQ;
    public double landRatioR;
    public double landRatioS;
    public double landRatioT;
    public double landRatioU;

    public String TAG = "HalfHwKeyButtonManager";


    /**
     * The view fields start out null; layoutKeys, updateRenders and applySkin dereference them
     * without checks, so they must be set before those run. Adding this to HwPanelManager's
     * listener list keeps the instance reachable from the manager until detach removes it.
     */
    public HalfHwKeyButtonManager(View rootView, Context context) {
        this.rootView = rootView;
        this.resources = context.getResources();
        this.isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        HwPanelManager.getInstance().listeners.add(this);
    }

    /**
     * The show argument only reaches HwLayoutUtil.updateEnterKeyState; the highlight itself always
     * comes from shouldHighlight.
     */
    public final void refreshHighlight(boolean show) {
        boolean mode = shouldHighlight();
        applyHighlightAndRadius(mode);

        HwLayoutUtil.updateEnterKeyState(enterTextView, show);
    }

    /**
     * The highlight follows the argument, while the rounded corners follow getCanShow alone, so
     * the two flags are set independently. The invalidate makes both take effect on the next draw.
     * This needs a non-null IME wrapper, because its result is cast and called directly.
     */
    public final void applyHighlightAndRadius(boolean highlight) {
        if (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getCanShow()) {
            if (highlight) {
                enterTextView.setShowHighlight(true);
                enterTextView.setShowRaidus(true);
            } else {
                enterTextView.setShowHighlight(false);
                enterTextView.setShowRaidus(true);
            }
        } else {
            if (highlight) {
                enterTextView.setShowHighlight(true);
                enterTextView.setShowRaidus(false);
            } else {
                enterTextView.setShowRaidus(false);
                enterTextView.setShowHighlight(false);
            }
        }
        enterTextView.invalidate();
    }


    /**
     * Single mode can veto the highlight: with singleMode true and the single-mode highlight
     * setting off, the result is false; otherwise the global enter-highlight setting decides.
     */
    public final boolean shouldHighlight() {
        boolean highlight;
        if (singleMode && HwLayoutUtil.isSingleModeHighlightOff()) {
            highlight = false;
        } else {
            highlight = HwLayoutUtil.isEnterHighlightOn();
        }
        return highlight;
    }

    /**
     * The enter and backspace keys both take their rounded corners from getCanShow, so the two
     * keys always share one corner style after this call.
     */
    public final void updateRadius() {
        applyHighlightAndRadius(shouldHighlight());

        if (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getCanShow()) {
            backspaceView.setShowRaidus(true);
        } else {
            backspaceView.setShowRaidus(false);
        }
        backspaceView.invalidate();
    }

    /**
     * Replaces the view's layout params with fresh LinearLayout params, discarding any weight or
     * gravity set on them before; the margins are applied in left, top, right, bottom order.
     */
    public final void layoutView(View view, int w, int h, int left, int top, int right, int bottom) {
        ImeLog.debug("keysize", "width:" + w + ",height:" + h);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /**
     * Splits the container height between the key area and the bottom bar, then splits the width
     * among the keys. With no service, only the renders are refreshed.
     */
    public void layoutKeys() {
        ImeWrapperService service = ImeWrapperService.ImeWrapperHolder.getImeWrapper();

        if (service != null) {
            ImeConfig currentConfig = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
            ImeViewImpl view = (ImeViewImpl) service;

            // The same margin indices are used again below as keyLeftMargin and keyRightMargin, so
            // width is the span left inside those margins.
            int paddingStart = view.getScaledMargin(2);
            int paddingEnd = view.getScaledMargin(4);


            int width = currentConfig.getKeyboardWidth() - paddingStart - paddingEnd;
            int height = currentConfig.getKeyboardHeight();
            ImeLog.debug(TAG, "containerWidth = " + width + ", containerHeight = " + height);

            ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
            ImeWrapperService imeWrapper = ImeWrapperService.ImeWrapperHolder.getImeWrapper();

            // This re-reads the same holder as service; the whole sizing block is skipped if it
            // now returns null.
            if (imeWrapper != null) {
                //半手写键盘底部功能区域高度占比与按键区域高度占比
                double rowRatio = this.portraitRowRatio;
                double heightRatio = this.portraitHeightRatio;


                // Special mode takes precedence over orientation, and the portrait ratios remain
                // the fallback. In landscape the key-area ratio comes from portraitKeyRatioA,
                // which the field comment describes as the landscape key-area ratio.
                if (config.isSpecialMode()) {
                    rowRatio = this.landKeyRatioB;
                    heightRatio = this.landKeyRatioC;
                } else {
                    if (this.isLandscape) {
                        rowRatio = this.landRowRatio;
                        heightRatio = this.portraitKeyRatioA;
                    }
                }

                ImeViewImpl imeView = (ImeViewImpl) imeWrapper;
                int keyLeftMargin = imeView.getScaledMargin(2);
                int keyTopMargin = imeView.getScaledMargin(1);
                int keyRightMargin = imeView.getScaledMargin(4);
                int keyBottomMargin = imeView.getScaledMargin(3);
                int keyTopBottomMargin = (int) imeView.getScaledGap(2);

                // Example: height 800, gap 20, top 10 and bottom 10 give availableHeight 760;
                // rowRatio 0.2 then yields a 152 px bar and heightRatio 0.75 a 570 px key area.
                // The int casts truncate, and any ratio sum below 1 leaves that share of the
                // height unassigned.
                int availableHeight = height - keyTopBottomMargin - keyTopMargin - keyBottomMargin;

                int bottomBarHeight = (int) (availableHeight * rowRatio);
                int keyHeight = (int) (availableHeight * heightRatio);

                //设置半手写键盘区域高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, keyHeight);
                // The vertical gap is halved between the key area's bottom margin and the bar's
                // top margin, so the two rows sit one gap apart. Integer division loses one pixel
                // when the gap is odd.
                params.setMargins(keyLeftMargin, keyTopMargin, keyRightMargin, keyTopBottomMargin / 2);
                keyLayout.setLayoutParams(params);

                //设置底部功能键盘区域高度
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, bottomBarHeight);
                params2.setMargins(keyLeftMargin, keyTopBottomMargin / 2, keyRightMargin, keyBottomMargin);
                bottomBarView.setLayoutParams(params2);


                ImeConfig panel = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;

                // spaceBetween is the horizontal gap between keys, and remainder is 0.7 of the
                // second scaled gap, used as vertical spacing in the right-hand column.
                int spaceBetween = (int) ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledGap(1);
                int remainder = (int) (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledGap(2) * 0.7F);
                // Five gaps separate the six bar keys, so keyWidth is the width the ratios share
                // out. Example: width 1000 and gap 10 give keyWidth 950, and a ratio of 0.2 gives
                // a 190 px key.
                int keyWidth = width - (spaceBetween * 5);
                double rightKeyRatio = this.portraitRatioD;
                double spaceLeftRatio = this.portraitRatioE;
                double mode = this.portraitRatioF;
                double settingRatio = this.portraitRatioG;
                double ch_enRatio = this.portraitRatioH;
                double enterTextRatio = this.portraitRatioI;

                if (panel.isSpecialMode()) {
                    //底部功能键区域
                    rightKeyRatio = this.landRatioP;
                    spaceLeftRatio = this.landRatioQ;
                    mode = this.landRatioR;
                    settingRatio = this.landRatioS;
                    ch_enRatio = this.landRatioT;
                    enterTextRatio = this.landRatioU;
                } else if (this.isLandscape) {
                    //底部功能键区域
                    rightKeyRatio = this.landRatioJ;
                    spaceLeftRatio = this.landRatioK;
                    mode = this.landRatioL;
                    settingRatio = this.landRatioM;
                    ch_enRatio = this.landRatioN;
                    enterTextRatio = this.landRatioO;
                }

                //布置底部功能键
                layoutView(backspaceView, (int) (keyWidth * rightKeyRatio), bottomBarHeight, 0, 0, 0, 0);
                layoutView(spaceKeyButton, (int) (keyWidth * spaceLeftRatio), bottomBarHeight, spaceBetween, 0, 0, 0);
                layoutView(modeTextButton, (int) (keyWidth * mode), bottomBarHeight, spaceBetween, 0, 0, 0);
                layoutView(settingsButton, (int) (keyWidth * settingRatio), bottomBarHeight, spaceBetween, 0, 0, 0);
                layoutView(chineseEnglishButton, (int) (keyWidth * ch_enRatio), bottomBarHeight, spaceBetween, 0, 0, 0);
                // enterWidth is kept because the right-hand column keys below reuse it, so that
                // column lines up with the enter key beneath it.
                int enterWidth = (int) (keyWidth * enterTextRatio);
                layoutView(enterTextView, enterWidth, bottomBarHeight, spaceBetween, 0, 0, 0);

                // Four gaps of remainder come out of the key-area height, and each of the five
                // column keys is a fifth of the rest. Example: keyHeight 570 and remainder 14 give
                // 514, so key_1 is 102 after truncation.
                int allKeyHeight = keyHeight - (remainder * 4);
                int remainder2 = (int) (((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledGap(2) * 0.7F);
                int width2 = (int) ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getScaledGap(1);

                int key_1 = (int) (allKeyHeight * 1.0F / 5.0F);
                // The leftover pixels from the division become one extra pixel of top margin on up
                // to three keys. Example: 513 gives 513 % 5 = 3, then 3 % 4 = 3, so the first,
                // second and third keys get remainder2 + 1 and the fourth gets remainder2. With
                // 514 the value is 4 % 4 = 0, so no key gets an extra pixel.
                int totalExte = ((allKeyHeight) % 5) % 4;

                // The mic key heads the column with no top margin; width2 equals the spaceBetween
                // gap and separates the column from the handwriting view.
                layoutView(micButton, enterWidth, key_1, width2, 0, 0, 0);

                layoutView(firstKeyButton, enterWidth, key_1, width2, totalExte > 0 ? remainder2 + 1 : remainder2, 0, 0);
                // Only the first two column keys get bottom padding, set to buttonPaddingRatio
                // times the key height; for example 0.1 with key_1 102 gives 10 px.
                firstKeyButton.setPadding(0, 0, 0, (int) (this.buttonPaddingRatio * key_1));
                totalExte--;

                layoutView(secondKeyButton, enterWidth, key_1, width2, totalExte > 0 ? remainder2 + 1 : remainder2, 0, 0);
                secondKeyButton.setPadding(0, 0, 0, (int) (this.buttonPaddingRatio * key_1));
                totalExte--;

                layoutView(thirdKeyButton, enterWidth, key_1, width2, totalExte > 0 ? remainder2 + 1 : remainder2, 0, 0);
                totalExte--;

                layoutView(fourthKeyButton, enterWidth, key_1, width2, totalExte > 0 ? remainder2 + 1 : remainder2, 0, 0);
                // The handwriting view takes the full key-area height and the width left of the
                // column. Example: width 1000, enterWidth 190 and gap 10 give 800 px.
                LinearLayout.LayoutParams LeftLayoutParams = new LinearLayout.LayoutParams((width - enterWidth - spaceBetween), keyHeight);
                halfHwView.setLayoutParams(LeftLayoutParams);
            }
        }

        // The radius update needs the wrapper, so it is skipped without one; updateRenders still
        // runs because it only touches the mode and Chinese/English buttons.
        if (service != null) {
            updateRadius();
        }
        updateRenders();
    }

    @Override
    public void onModeChanged() {
        // As an HwRefreshListener, the manager reacts to a mode switch by refreshing the mode
        // label.
        updateModeText();
    }

    public final boolean isEnabled() {
        // This reads the global flag on every call, so label and text-size updates stop as soon as
        // the flag is cleared.
        return AppConfig.halfHwEnabled;
    }

    public void updateModeText() {
        if (singleTextView != null && isEnabled()) {
            // labels is indexed by the panel manager's current mode, so it needs an entry for
            // every mode value and must be assigned before this runs.
            singleTextView.setText(labels[HwPanelManager.getInstance().mode]);
        }
    }

    /**
     * Set in the constructor; updateTextSize uses its context for the dp-to-pixel conversion.
     */
    public View rootView;

    public void updateTextSize() {
        if (singleTextView != null && isEnabled()) {
            // The same 12 dp base is scaled three ways: by keyboard height for the text size, by
            // the height ratio for the bottom margin, and by the width ratio for the left margin.
            int textSize = ImeLayoutUtils.scaleKeyboardHeight(DisplayUtils.dpToPx(rootView.getContext(), 12f));
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            int dpToPx = ImeLayoutUtils.scaleHeightByRatio(DisplayUtils.dpToPx(rootView.getContext(), 12f));
            int dpToPx_2 = ImeLayoutUtils.scaleWidthByRatio(DisplayUtils.dpToPx(rootView.getContext(), 12f));
            ImeUtils.setLeftMargin(singleTextView, dpToPx_2);
            ImeUtils.setBottomMargin(singleTextView, dpToPx);
        }
    }

    /**
     * Builds new SoftKeyModel renders for the mode and Chinese/English buttons on every call,
     * choosing the _land or _port style name from isLandscape; release is then called on both
     * buttons after the new renders are set.
     */
    public final void updateRenders() {
        if (isLandscape) {
            PresentType.getType6();
            SoftKeyModel newModeTextRender = ImeUtils.createSourceCandidate(-29, 6);
            newModeTextRender.setStyleName("HalfHwContainer_Setting_ModeText_land");
            modeTextButton.setRender(newModeTextRender);

            PresentType.getType6();
            SoftKeyModel newChineseEnglishRender = ImeUtils.createSourceCandidate(-12, 6);
            newChineseEnglishRender.setStyleName("HalfHwContainer_Setting_Ch_EnText_land");
            chineseEnglishButton.setRender(newChineseEnglishRender);
        } else {
            PresentType.getType6();
            SoftKeyModel newModeTextRender = ImeUtils.createSourceCandidate(-29, 6);
            newModeTextRender.setStyleName("HalfHwContainer_Setting_ModeText_port");
            modeTextButton.setRender(newModeTextRender);

            PresentType.getType6();
            SoftKeyModel newChineseEnglishRender = ImeUtils.createSourceCandidate(-12, 6);
            newChineseEnglishRender.setStyleName("HalfHwContainer_Setting_Ch_EnText_port");
            chineseEnglishButton.setRender(newChineseEnglishRender);
        }
        modeTextButton.release();
        chineseEnglishButton.release();
    }

    /**
     * This is the counterpart of the registration in the constructor; without it the panel manager
     * keeps calling onModeChanged on this instance.
     */
    public void detach() {
        HwPanelManager.getInstance().listeners.remove(this);
    }

    /**
     * Applies named styles to singleTextView (only when half handwriting is enabled), topLayout
     * and halfHwView, using topLayout's context. It then reruns the radius, highlight and render
     * updates so the enter key, backspace key and buttons match the new skin. singleMode is passed
     * as the show flag to refreshHighlight.
     */
    public void applySkin() {
        Context context = topLayout.getContext();
        if (isEnabled()) {
            singleTextView.setTypeface(DefaultFont.getTypeface());
            ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader("HalfHwContainer_Setting_SingleText")).applyStyle(singleTextView);
        }
        ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader("HalfHwContainer_Setting_MainLayout")).applyStyle(topLayout);
        ((StyleRequest) ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader("HalfHwContainer_Setting_HalfHandWriteView")).applyStyle(halfHwView);

        updateRadius();
        refreshHighlight(singleMode);
        updateRenders();
    }
}
