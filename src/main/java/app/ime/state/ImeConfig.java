/*
 * Holds one snapshot of the keyboard's layout state: a mode code, orientation, paddings, the
 * input, total and base sizes, and three owned parts whose references never change. Getters derive
 * content and available sizes by subtracting paddings and visible bars, and map mode codes to
 * named modes, with fullscreen and split together counting as special. copyFrom writes one config
 * into another field by field, and equals and hashCode compare snapshots. ImeLayoutUtils reads
 * mode, isLandscape, inputWidth and inputHeight from the live instance to choose its factors.
 */
package app.ime.state;

import app.ime.layout.ImeConfigHelper;

import com.vivo.ai.ime.module.api.panel.bean.ImeSize;

import java.util.Objects;

public class ImeConfig {
    /**
     * Final, so copyFrom writes into this object rather than replacing it; the same holds for
     * imeShow and imeFlags.
     */
    public final ImeSize imeSize = new ImeSize();
    public final ImeShow imeShow = new ImeShow();
    public final ImeFlags imeFlags = new ImeFlags();
    public boolean isLandscape = false;
    public boolean navigationFlag = false;
    public boolean splitFlag = false;
    // 默认为普通模式
    public int mode = 1;
    public boolean raiseFlag = false;
    public boolean needUpdateHeight = false;
    public int leftPadding = 0;
    public int rightPadding = 0;
    public int topPadding = 0;
    public int bottomPadding = 0;
    /**
     * Added to each padding by the four getShadow methods.
     */
    public int sizeInset = 0;
    /**
     * ImeLayoutUtils compares inputWidth and inputHeight against ImeConfigHelper's resize bands to
     * pick its scale factors.
     */
    public int inputHeight = 0;
    public int inputWidth = 0;
    /**
     * getContentHeight and getContentWidth subtract the paddings from these totals. getViewHeight,
     * getConfigHeight and getAnimationHeight return totalHeight unchanged.
     */
    public int totalHeight = 0;
    public int totalWidth = 0;
    /** The keyboard's own size, before the bars and paddings that make up the totals. */
    public int baseHeight = 0;
    public int baseWidth = 0;
    /** The present fixes its own height (ImeConfigHelper.computeSize). */
    public boolean heightFixed = false;
    public boolean bottomToolbarOpen = false;
    public boolean specialFlag = false;
    public boolean fullscreenFlag = false;
    /** Docked to the side in landscape; set with isLandscape. */
    public boolean dockedFlag = false;
    public int radius = 0;
    public int keyboardTheme = 0;
    public boolean autoShow = false;

    /**
     * Content height minus each visible bar. The top toolbar and candidate bar share one slot, so
     * it is subtracted once even when both show. There is no clamp: the result goes negative if
     * the bars exceed the content. Example: totalHeight 800, topPadding 10 and bottomPadding 20 give 770;
     * with only a 100-high top toolbar the result is 670.
     */
    public int getAvailableHeight() {
        int contentHeight = getContentHeight();
        // 顶部，编辑区等
        if (imeShow.topToolbar || imeShow.candidateBar) {
            // 这里如果有候选区或者toolbar区域就减枝高度
            int toolbarTopHeight = ImeConfigHelper.topToolbarHeight;
            contentHeight = contentHeight - toolbarTopHeight;
        }
        // 底部，一般都是语言栏和空格区域
        if (imeShow.spaceBottomBar) {
            contentHeight -= ImeConfigHelper.spaceBottomBarHeight;
        }
        // 翻译栏
        if (imeShow.translateBar) {
            contentHeight -= ImeConfigHelper.translateBarHeight;
        }

        if (imeShow.lorlaLioBar) {
            contentHeight -= ImeConfigHelper.lorlaLioBarHeight;
        }

        if (imeShow.composeBar) {
            contentHeight -= ImeConfigHelper.composeBarHeight;
        }

        if (imeShow.normalExtracted) {
            contentHeight -= ImeConfigHelper.extractBarHeight;
        }

        if (imeShow.floatBottomBar) {
            contentHeight -= ImeConfigHelper.floatBottomBarHeight;
        }

        return contentHeight;
    }


    /**
     * Not clamped, so paddings larger than totalWidth give a negative width. getMaxWidth and
     * getBarWidth both return this value.
     */
    public int getContentWidth() {
        return totalWidth - leftPadding - rightPadding;
    }

    /**
     * Not clamped either; getAvailableHeight starts from this value.
     */
    public int getContentHeight() {
        return totalHeight - bottomPadding - topPadding;
    }

    public boolean isNormalMode() {
        return mode == 1;
    }

    public boolean isFullscreenMode() {
        return mode == 6;
    }

    public boolean isSplitMode() {
        return mode == 2;
    }

    public boolean isRaiseMode() {
        return mode == 4;
    }

    /**
     * True for fullscreen (6) or split (2). ImeLayoutUtils gives these modes its reduced factors,
     * and isLarge and getFullWidth both exclude them.
     */
    public boolean isSpecialMode() {
        return isFullscreenMode() || isSplitMode();
    }

    // The forms the views and the service read the config by.
    public boolean getLandscape() {
        return isLandscape;
    }

    public ImeShow getShow() {
        return imeShow;
    }

    /**
     * isFloating and getFloating both return isFullscreenMode, code 6.
     */
    public boolean isFloating() {
        return isFullscreenMode();
    }

    public boolean getFloating() {
        return isFullscreenMode();
    }

    /**
     * Same as isSplitMode, code 2.
     */
    public boolean isTransparentMode() {
        return isSplitMode();
    }

    /** A docked keyboard in landscape: wider key gaps, margins and popups. */
    public boolean isLarge() {
        return isLandscape && !isSpecialMode();
    }

    /** A docked keyboard as wide as the screen. */
    public boolean getFullWidth() {
        return !isSpecialMode() && imeSize.leftMargin == 0 && imeSize.rightMargin == 0;
    }

    /** The layout mode analytics report: the config's mode. */
    public int getLayoutMode() {
        return mode;
    }

    /** The widest the toolbar's items may spread: the keyboard's content width. */
    public int getMaxWidth() {
        return getContentWidth();
    }

    /** The candidate bar spans the keyboard's content width. */
    public int getBarWidth() {
        return getContentWidth();
    }

    /**
     * Returns baseHeight, not totalHeight; getKeyboardWidth likewise returns baseWidth.
     */
    public int getKeyboardHeight() {
        return baseHeight;
    }

    public int getKeyboardWidth() {
        return baseWidth;
    }

    public int getViewHeight() {
        return totalHeight;
    }

    public int getViewWidth() {
        return totalWidth;
    }

    public int getConfigHeight() {
        return totalHeight;
    }

    public int getAnimationHeight() {
        return totalHeight;
    }

    /**
     * The shadow around a floating keyboard: its background's padding on each side and the size
     * inset, which computeSize adds to the totals; the keyboard's frame is what it leaves.
     */
    public int getShadowLeft() {
        return leftPadding + sizeInset;
    }

    public int getShadowTop() {
        return topPadding + sizeInset;
    }

    public int getShadowRight() {
        return rightPadding + sizeInset;
    }

    public int getShadowBottom() {
        return bottomPadding + sizeInset;
    }

    /**
     * Copies from the second argument into the first, so the order matters; every plain field is
     * copied. Of imeShow, it copies the sixteen bar and hand flags but not isTyping or
     * hideBottomLine. Of imeFlags, it copies only flagA to flagF, leaving enabled, dismissDialog,
     * gamePhrase and isLargeLayout on the target as they were. imeSize goes through ImeSize.copy
     * with the arguments in the same order.
     */
    public static void copyFrom(ImeConfig newConfig, ImeConfig oldConfig) {
        ImeSize.copy(newConfig.imeSize, oldConfig.imeSize);
        // showConfig copy
        newConfig.imeShow.gamePhrase = oldConfig.imeShow.gamePhrase;
        newConfig.imeShow.leftAdjust = oldConfig.imeShow.leftAdjust;
        newConfig.imeShow.rightAdjust = oldConfig.imeShow.rightAdjust;
        newConfig.imeShow.leftOneHand = oldConfig.imeShow.leftOneHand;
        newConfig.imeShow.rightOneHand = oldConfig.imeShow.rightOneHand;
        newConfig.imeShow.topToolbar = oldConfig.imeShow.topToolbar;
        newConfig.imeShow.bottomToolbar = oldConfig.imeShow.bottomToolbar;
        newConfig.imeShow.leftToolbar = oldConfig.imeShow.leftToolbar;
        newConfig.imeShow.rightToolbar = oldConfig.imeShow.rightToolbar;
        newConfig.imeShow.spaceBottomBar = oldConfig.imeShow.spaceBottomBar;
        newConfig.imeShow.floatBottomBar = oldConfig.imeShow.floatBottomBar;
        newConfig.imeShow.composeBar = oldConfig.imeShow.composeBar;
        newConfig.imeShow.candidateBar = oldConfig.imeShow.candidateBar;
        newConfig.imeShow.lorlaLioBar = oldConfig.imeShow.lorlaLioBar;
        newConfig.imeShow.translateBar = oldConfig.imeShow.translateBar;
        newConfig.imeShow.normalExtracted = oldConfig.imeShow.normalExtracted;

        newConfig.imeFlags.flagA = oldConfig.imeFlags.flagA;
        newConfig.imeFlags.flagC = oldConfig.imeFlags.flagC;
        newConfig.imeFlags.flagD = oldConfig.imeFlags.flagD;
        newConfig.imeFlags.flagB = oldConfig.imeFlags.flagB;
        newConfig.imeFlags.flagE = oldConfig.imeFlags.flagE;
        newConfig.imeFlags.flagF = oldConfig.imeFlags.flagF;

        newConfig.raiseFlag = oldConfig.raiseFlag;
        newConfig.mode = oldConfig.mode;
        newConfig.isLandscape = oldConfig.isLandscape;
        newConfig.navigationFlag = oldConfig.navigationFlag;
        newConfig.splitFlag = oldConfig.splitFlag;
        newConfig.inputHeight = oldConfig.inputHeight;
        newConfig.inputWidth = oldConfig.inputWidth;
        newConfig.totalHeight = oldConfig.totalHeight;
        newConfig.totalWidth = oldConfig.totalWidth;
        newConfig.leftPadding = oldConfig.leftPadding;
        newConfig.rightPadding = oldConfig.rightPadding;
        newConfig.topPadding = oldConfig.topPadding;
        newConfig.bottomPadding = oldConfig.bottomPadding;
        newConfig.sizeInset = oldConfig.sizeInset;
        newConfig.needUpdateHeight = oldConfig.needUpdateHeight;
        newConfig.baseHeight = oldConfig.baseHeight;
        newConfig.baseWidth = oldConfig.baseWidth;
        newConfig.heightFixed = oldConfig.heightFixed;
        newConfig.bottomToolbarOpen = oldConfig.bottomToolbarOpen;
        newConfig.specialFlag = oldConfig.specialFlag;
        newConfig.fullscreenFlag = oldConfig.fullscreenFlag;
        newConfig.dockedFlag = oldConfig.dockedFlag;
        newConfig.radius = oldConfig.radius;
        newConfig.keyboardTheme = oldConfig.keyboardTheme;
        newConfig.autoShow = oldConfig.autoShow;
    }

    /**
     * Compares imeSize and imeShow through their own equals, plus mode, orientation, the
     * navigation, split and raise flags, the paddings, the inset and the input and total sizes.
     * imeFlags, the base sizes and the remaining flags, radius, theme and autoShow do not affect
     * equality. Null or another type gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = o != null && o instanceof ImeConfig;
        if (result) {
            ImeConfig obj = (ImeConfig) o;
            result = obj.imeSize.equals(imeSize) &&
                    obj.imeShow.equals(imeShow) &&
                    obj.mode == mode &&
                    obj.isLandscape == isLandscape &&
                    obj.navigationFlag == navigationFlag &&
                    obj.splitFlag == splitFlag &&
                    obj.raiseFlag == raiseFlag &&
                    obj.leftPadding == leftPadding &&
                    obj.rightPadding == rightPadding &&
                    obj.topPadding == topPadding &&
                    obj.bottomPadding == bottomPadding &&
                    obj.sizeInset == sizeInset &&
                    obj.inputHeight == inputHeight &&
                    obj.inputWidth == inputWidth &&
                    obj.totalHeight == totalHeight &&
                    obj.totalWidth == totalWidth;
        }
        return result;
    }

    /**
     * Hashes only a subset of the fields equals compares, leaving out mode, orientation and the
     * flags, so equal configs still hash alike; configs that differ only in mode collide.
     */
    @Override
    public int hashCode() {
        return Objects.hash(imeSize, imeShow,
                inputHeight , inputWidth, totalHeight, totalWidth, leftPadding,
                rightPadding, topPadding, bottomPadding, sizeInset);
    }

    /**
     * Lists the scalar fields equals compares plus needUpdateHeight, then imeShow and imeSize on
     * lines of their own.
     */
    @Override
    public String toString() {
        return "Config: mode = " + mode +
                ",raiseFlag = " + raiseFlag +
                ",isLandscape = " + isLandscape +
                ",navigationFlag = " + navigationFlag +
                ",splitFlag = " + splitFlag +
                ",needUpdateHeight = " + needUpdateHeight +
                ",inputHeight = " + inputHeight +
                ",inputWidth = " + inputWidth +
                ",totalHeight = " + totalHeight +
                ",totalWidth = " + totalWidth +
                ",leftPadding = " + leftPadding +
                ",rightPadding = " + rightPadding +
                ",topPadding = " + topPadding +
                ",bottomPadding = " + bottomPadding +
                ",sizeInset = " + sizeInset +
                "\n" + imeShow.toString() +
                "\n" + imeSize.toString();
    }
}
