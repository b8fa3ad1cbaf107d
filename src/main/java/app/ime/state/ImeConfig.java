package app.ime.state;

import app.ime.layout.ImeConfigHelper;

import com.vivo.ai.ime.module.api.panel.bean.ImeSize;

import java.util.Objects;

/**
 * Snapshot of keyboard geometry and of which parts are visible. The nested holders are final, so
 * updates change their fields in place; copyFrom relies on that.
 */
public class ImeConfig {
    public final ImeSize imeSize = new ImeSize();
    public final ImeShow imeShow = new ImeShow();
    public final ImeFlags imeFlags = new ImeFlags();
    public boolean isLandscape = false;
    public boolean hasNavigation = false;
    public boolean isMultiWindow = false;
    // 默认为普通模式
    public int mode = 1;
    public boolean isRaise = false;
    /**
     * Copied by copyFrom but left out of equals and hashCode.
     */
    public boolean needUpdateHeight = false;
    public int paddingL = 0;
    public int paddingR = 0;
    public int paddingT = 0;
    public int paddingB = 0;
    public int strokeSize = 0;
    public int inputHeight = 0;
    public int inputWidth = 0;
    public int imeHeight = 0;
    public int imeWidth = 0;

    /**
     * Content height minus each visible bar. The top toolbar and candidate bar share one slot, so
     * it is subtracted once even when both show. There is no clamp: the result goes negative if
     * the bars exceed the content. Example: imeHeight 800, paddingT 10 and paddingB 20 give 770;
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
     * Neither content size is clamped, so padding larger than the ime size gives a negative value.
     */
    public int getContentWidth() {
        return imeWidth - paddingL - paddingR;
    }

    public int getContentHeight() {
        return imeHeight - paddingB - paddingT;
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

    public boolean isSpecialMode() {
        return isFullscreenMode() || isSplitMode();
    }

    /**
     * Copies every field from oldConfig into newConfig, including imeFlags and needUpdateHeight.
     * The targets are newConfig's own holders, so the ImeShow and ImeFlags objects are not shared
     * afterwards. A field added to ImeShow, ImeFlags or this class must be added here too.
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

        newConfig.isRaise = oldConfig.isRaise;
        newConfig.mode = oldConfig.mode;
        newConfig.isLandscape = oldConfig.isLandscape;
        newConfig.hasNavigation = oldConfig.hasNavigation;
        newConfig.isMultiWindow = oldConfig.isMultiWindow;
        newConfig.inputHeight = oldConfig.inputHeight;
        newConfig.inputWidth = oldConfig.inputWidth;
        newConfig.imeHeight = oldConfig.imeHeight;
        newConfig.imeWidth = oldConfig.imeWidth;
        newConfig.paddingL = oldConfig.paddingL;
        newConfig.paddingR = oldConfig.paddingR;
        newConfig.paddingT = oldConfig.paddingT;
        newConfig.paddingB = oldConfig.paddingB;
        newConfig.strokeSize = oldConfig.strokeSize;
        newConfig.needUpdateHeight = oldConfig.needUpdateHeight;
    }

    /**
     * imeFlags and needUpdateHeight are not compared, so configs that differ only there are equal.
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
                    obj.hasNavigation == hasNavigation &&
                    obj.isMultiWindow == isMultiWindow &&
                    obj.isRaise == isRaise &&
                    obj.paddingL == paddingL &&
                    obj.paddingR == paddingR &&
                    obj.paddingT == paddingT &&
                    obj.paddingB == paddingB &&
                    obj.strokeSize == strokeSize &&
                    obj.inputHeight == inputHeight &&
                    obj.inputWidth == inputWidth &&
                    obj.imeHeight == imeHeight &&
                    obj.imeWidth == imeWidth;
        }
        return result;
    }

    /**
     * Hashes a subset of the fields compared in equals, so equal configs still hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(imeSize, imeShow,
                inputHeight , inputWidth, imeHeight, imeWidth, paddingL,
                paddingR, paddingT, paddingB, strokeSize);
    }

    @Override
    public String toString() {
        return "Config: mode = " + mode +
                ",isRaise = " + isRaise +
                ",isLandscape = " + isLandscape +
                ",hasNavigation = " + hasNavigation +
                ",isMultiWindow = " + isMultiWindow +
                ",needUpdateHeight = " + needUpdateHeight +
                ",inputHeight = " + inputHeight +
                ",inputWidth = " + inputWidth +
                ",imeHeight = " + imeHeight +
                ",imeWidth = " + imeWidth +
                ",paddingL = " + paddingL +
                ",paddingR = " + paddingR +
                ",paddingT = " + paddingT +
                ",paddingB = " + paddingB +
                ",strokeSize = " + strokeSize +
                "\n" + imeShow.toString() +
                "\n" + imeSize.toString();
    }
}
