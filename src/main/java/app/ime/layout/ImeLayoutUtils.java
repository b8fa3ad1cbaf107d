/*
 * Scales a given height or width for the keyboard's current layout. Every method reads the live
 * ImeConfig from the view manager service on each call. It then branches on the mode (normal,
 * raise, or fullscreen and split, which isSpecialMode groups together), on orientation and on
 * config.inputWidth and inputHeight. The value is then multiplied by fixed factors and by the
 * imeSize scales that getMinScale, getWidthScale and getHeightScale return. Results mix truncating
 * casts with Math.ceil, so the rounding step is part of each method's result. The toolbar and
 * compose-bar methods also ask isPanelPresent for the current present type, and no state is kept
 * beyond the two static ratios.
 */
package app.ime.layout;

import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.ime.state.ImeConfig;

import com.vivo.ai.ime.module.api.panel.bean.ImeSize;

import app.core.config.InputPresentManager;
import ime.view.manager.ImeViewManager;

/**
 * 这里尽量封装相关数据处理，例如根据是否有toolbar的尺寸可以调整或者本类尺寸，这里给出具体操作
 *
 */
public class ImeLayoutUtils {


    /**
     * Computed once when the class is initialized, from the ImeConfigHelper values at that moment.
     * scaleWidthByRatio applies it to widths in fullscreen and split mode.
     */
    public final static float ratioX = ImeConfigHelper.floatInputHeight * 1.0f
            / ImeConfigHelper.imeInputHeight;
    /**
     * Also fixed at class initialization. scaleHeightByRatio applies it to heights in fullscreen
     * and split mode.
     */
    public final static float ratioY = ImeConfigHelper.floatInputWidth * 1.0f
            / ImeConfigHelper.screenWidth;


    /**
     * Special mode first truncates the height to 0.8333333 of itself. It then multiplies by the
     * min scale, unless that scale exceeds 1 by more than 0.001, in which case the cut height is
     * returned as is. Example: 60 becomes 49, because 60 * 0.8333333 is just under 50; with min
     * scale 0.9, ceil(44.1) gives 45, and with min scale 1.2 it stays 49. Raise and other modes
     * return ceil(height * min scale).
     */
    public static int scaleCandidateHeight(int height) {
        float scale;
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isSpecialMode()) {
            // 小窗模式处理
            scale = 0.8333333f;
            height = (int) (height * scale);
            if (Math.abs(Math.max(getMinScale(), 1.0f) - 1.0f) > 0.001f) {
                return height;
            }
            return (int) Math.ceil(height * 1f * getMinScale());
        } else if (config.isNormalMode()) {
            scale = 0.5f;
            if (config.isLandscape) {
                scale = 0.33f;
            }
            // The test holds when the min scale is at or below the threshold (0.5 portrait, 0.33
            // landscape), within a 0.001 tolerance; the height then shrinks by minScale /
            // threshold. Example: portrait, height 100, min scale 0.4 gives ceil(100 * 0.8) = 80,
            // while min scale 0.9 leaves 100.
            if (Math.abs(Math.max(getMinScale(), scale) - scale) < 0.001f) {
                height = (int) Math.ceil(height * (getMinScale() / scale));
            }
            return height;
        }
        return (int) Math.ceil(height * 1f * getMinScale());
    }

    /**
     * Normal mode uses the same threshold rule as scaleCandidateHeight. Special mode first
     * truncates the height to 0.875 of itself; with a min scale above 1.001 that is the result.
     * Otherwise it falls through and is also multiplied by the min scale, so 80 becomes 70 and
     * then, at min scale 0.5, 35. Other modes return ceil(height * min scale).
     */
    public static int scaleKeyboardHeight(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isNormalMode()) {
            float scale = 0.5f;
            if (config.isLandscape) {
                scale = 0.33f;
            }
            if (Math.abs(Math.max(getMinScale(), scale) - scale) < 0.001f) {
                height = (int) Math.ceil(height * (getMinScale() / scale));
            }
            return height;
        }
        if (config.isSpecialMode()) {
            // 小窗模式处理
            height = (int) (height * 0.875f);
            if (Math.abs(Math.max(getMinScale(), 1.0f) - 1.0f) > 0.001f) {
                return height;
            }
        }
        return (int) Math.ceil(height * 1f * getMinScale());
    }

    /**
     * Built on getHeightScale rather than the min scale. Normal mode applies the threshold rule to
     * it, and every other mode rounds up width * getHeightScale.
     */
    public static int scaleKeyboardWidth(int width) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isNormalMode()) {
            float scale = 0.5f;
            if (config.isLandscape) {
                scale = 0.33f;
            }
            if (Math.abs(Math.max(getHeightScale(), scale) - scale) < 0.001f) {
                width = (int) Math.ceil(width * (getHeightScale() / scale));
            }
            return width;
        }
        // Unlike the height methods, special mode always goes on to the final multiply after this
        // 0.7826087 truncation.
        if (config.isSpecialMode()) {
            // 小窗模式处理
            width = (int) (width * 0.7826087f);
        }
        return (int) Math.ceil(width * getHeightScale());
    }

    /**
     * Normal mode returns the height untouched. Special mode truncates it to 0.7826087 of itself
     * with no scale, and every other mode rounds up height * getWidthScale.
     */
    public static int scaleFloatHeight(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (!config.isNormalMode()) {
            if (config.isSpecialMode()) {
                //浮窗处理
                height = (int) (height * 0.7826087f);
            } else {
                height = (int) Math.ceil(height * getWidthScale());
            }
        }
        return height;
    }

    /**
     * Normal mode follows the threshold rule with the min scale. Special mode returns a flat
     * truncated 80 percent, e.g. 99 gives 79, and other modes round up height * min scale.
     */
    public static int scaleSplitHeight(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isNormalMode()) {
            float scale = 0.5f;
            if (config.isLandscape) {
                scale = 0.33f;
            }
            if (Math.abs(Math.max(getMinScale(), scale) - scale) < 0.001f) {
                height = (int) Math.ceil(height * (getMinScale() / scale));
            }
            return height;
        } else if (config.isSpecialMode()) {
            // 浮窗处理
            return (int) (height * 0.8f);
        }
        return (int) Math.ceil(height * getMinScale());
    }

    /**
     * Normal mode returns the width unchanged. Special mode truncates it to 80 percent, and other
     * modes round up width * getWidthScale.
     */
    public static int scaleSplitWidth(int width) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (!config.isNormalMode()) {
            if (config.isSpecialMode()) {
                //浮窗处理
                width = (int) (width * 0.8f);
            } else {
                width = (int) Math.ceil(width * getWidthScale());
            }
        }
        return width;
    }

    /**
     * Special mode caps the factor at 1, so the width never grows. Otherwise, while
     * config.inputWidth is no wider than ImeConfigHelper.floatInputWidth, the factor is floored at
     * 0.6: width 100 at min scale 0.4 gives 60, and at 0.8 gives 80. Wider inputs use
     * getWidthScale.
     */
    public static int scaleOneHandWidth(int width) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isSpecialMode()) {
            return (int) Math.ceil(width * Math.min(getMinScale(), 1.0f));
        }
        if (config.inputWidth <= ImeConfigHelper.floatInputWidth) {
            return (int) Math.ceil(width * Math.max(getMinScale(), 0.6f));
        }
        return (int) Math.ceil(width * getWidthScale());
    }

    /**
     * Special mode multiplies by the min scale capped at 1. Normal mode uses the threshold rule
     * with 0.6 in portrait and 0.33 in landscape, and other modes round up height * min scale.
     */
    public static int scaleToolbarHeight(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isSpecialMode()) {
            // 小窗模式处理
            return (int) Math.ceil(height * Math.min(getMinScale(), 1.0f));
        }
        if (config.isNormalMode()) {
            float scale = 0.6f;
            if (config.isLandscape) {
                scale = 0.33f;
            }
            if (Math.abs(Math.max(getMinScale(), scale) - scale) < 0.001f) {
                height = (int) Math.ceil(height * (getMinScale() / scale));
            }
            return height;
        }
        return (int) Math.ceil(height * getMinScale());
    }

    /**
     * The height is truncated to 0.8333333 of itself before any branch. Special mode takes a
     * further 24/36 and then the min scale, while raise mode takes only the min scale. Any other
     * mode goes by orientation and config.inputWidth: portrait returns the cut height when the
     * input is wider than half the screen, and two thirds of it otherwise.
     */
    public static int scaleTopToolbar(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        float scale = 0.8333333f;
        height = (int) (height * scale);
        if (config.isSpecialMode()) {
            // 小窗模式处理
            height = (int) (height * 24.0f / 36.0f);
            return (int) Math.ceil(height * getMinScale());
        } else if (config.isRaiseMode()) {
            return (int) Math.ceil(height * getMinScale());
        } else {
            if (!config.isLandscape) {
                if (config.inputWidth > ImeConfigHelper.screenWidth / 2) {
                    return height;
                }
                return (int) (height * 0.6666667f);
            }
            // Landscape multiplies the cut height by 1.25, which with two truncations need not
            // give back the argument: 60 becomes 49 and then 61.
            scale = 1.25f;
            height = (int) (height * scale);
            // With no panel (present type 5 or 6), only the width band matters: below
            // resizeMinWidth two thirds, below resizeMiddleWidth 0.8, and otherwise the full
            // height.
            if (!isPanelPresent()) {
                if (config.inputWidth < ImeConfigHelper.resizeMinWidth) {
                    scale = 0.6666667f;
                    return (int) (height * scale);
                }
                if (config.inputWidth >= ImeConfigHelper.resizeMinWidth
                        && config.inputWidth < ImeConfigHelper.resizeMiddleWidth) {
                    scale = 0.80f;
                    return (int) (height * scale);
                }
                return height;
            }
            // With a panel, the factor also depends on config.inputHeight. Narrow inputs always
            // take 0.53333336, and the middle band takes 0.8 only when the input is at least
            // resizeMiddleHeight tall. Wide inputs keep the full height when tall enough and take
            // 0.8 otherwise. The three width tests cover every int, so one of them always runs.
            if (config.inputWidth < ImeConfigHelper.resizeMinWidth) {
                scale = 0.53333336f;
            } else if (config.inputWidth >= ImeConfigHelper.resizeMinWidth
                    && config.inputWidth < ImeConfigHelper.resizeMiddleWidth) {
                if (config.inputHeight >= ImeConfigHelper.resizeMiddleHeight) {
                    scale = 0.80f;
                } else {
                    scale = 0.53333336f;
                }
            } else if (config.inputWidth >= ImeConfigHelper.resizeMiddleWidth) {
                if (config.inputHeight >= ImeConfigHelper.resizeMiddleHeight) {
                    return height;
                }
                scale = 0.80f;
            }
            // The cast truncates: height 61 in the middle band with a short input gives (int)
            // 32.53 = 32.
            return (int) (height * scale);
        }
    }

    /**
     * Same structure and bands as scaleTopToolbar, with different factors. Special mode takes
     * 20/24 of the cut height before the min scale, narrow portrait keeps 0.8333333 of it, and
     * landscape uses two thirds where the top toolbar uses 0.53333336. Example, narrow portrait:
     * 48 is cut to 39 and then to 32, both casts truncating values just under 40 and 32.5.
     */
    public static int scaleBottomToolbar(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        float scale = 0.8333333f;
        height = (int) (height * scale);
        if (config.isSpecialMode()) {
            // 小窗模式处理
            height = (int) (height * 20.0f / 24.0f);
            return (int) Math.ceil(height * getMinScale());
        } else if (config.isRaiseMode()) {
            return (int) Math.ceil(height * getMinScale());
        } else {
            if (!config.isLandscape) {
                if (config.inputWidth > ImeConfigHelper.screenWidth / 2) {
                    return height;
                }
                scale = 0.8333333f;
                return (int) (scale * height);
            }
            scale = 1.25f;
            height = (int) (height * scale);
            // Present types 5 and 6 count as no panel, which selects the simpler width-only bands
            // below.
            boolean check = isPanelPresent();
            if (!check) {
                if (config.inputWidth < ImeConfigHelper.resizeMinWidth) {
                    scale = 0.6666667f;
                    return (int) (height * scale);
                } else if (config.inputWidth >= ImeConfigHelper.resizeMinWidth
                        && config.inputWidth < ImeConfigHelper.resizeMiddleWidth) {
                    scale = 0.80f;
                    return (int) (height * scale);
                }
                return height;
            }
            if (config.inputWidth < ImeConfigHelper.resizeMinWidth) {
                scale = 0.6666667f;
            } else if (config.inputWidth >= ImeConfigHelper.resizeMinWidth
                    && config.inputWidth < ImeConfigHelper.resizeMiddleWidth) {
                if (config.inputHeight >= ImeConfigHelper.resizeMiddleHeight) {
                    scale = 0.80f;
                } else {
                    scale = 0.6666667f;
                }
            } else if (config.inputWidth >= ImeConfigHelper.resizeMiddleWidth) {
                if (config.inputHeight >= ImeConfigHelper.resizeMiddleHeight) {
                    return height;
                }
                scale = 0.80f;
            }
            return (int) (height * scale);
        }
    }

    /**
     * Only special mode narrows the width, to a truncated 80 percent; other modes return it
     * untouched.
     */
    public static int scaleAdjustedWidth(int width) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        float scale = 0.8f;
        if (config.isSpecialMode()) {
            // 小窗模式处理
            return (int) (width * scale);
        }
        return width;
    }

    /**
     * Unlike the two toolbar methods, there is no initial 0.8333333 cut, so landscape really
     * enlarges the height by 1.25 before the bands. Example: 40 becomes 50, and with no panel and
     * an input narrower than resizeMinWidth, (int)(50 * 0.65) gives 32. Special mode takes 13/16
     * and then the min scale, raise mode only the min scale, and narrow portrait keeps 0.8125.
     */
    public static int scaleComposeBar(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        float scale;
        if (config.isSpecialMode()) {
            //小窗模式处理
            height = (int) (height * 13.0f / 16.0f);
            return (int) Math.ceil(height * getMinScale());
        } else if (config.isRaiseMode()) {
            return (int) Math.ceil(height * getMinScale());
        } else {
            if (!config.isLandscape) {
                if (config.inputWidth > ImeConfigHelper.screenWidth / 2) {
                    return height;
                }
                scale = 0.8125f;
                return (int) (scale * height);
            }
            scale = 1.25f;
            height = (int) (height * scale);
            boolean check = isPanelPresent();
            if (!check) {
                if (config.inputWidth < ImeConfigHelper.resizeMinWidth) {
                    scale = 0.65f;
                    return (int) (height * scale);
                } else if (config.inputWidth >= ImeConfigHelper.resizeMinWidth
                        && config.inputWidth < ImeConfigHelper.resizeMiddleWidth) {
                    scale = 0.80f;
                    return (int) (height * scale);
                }
                return height;
            }
            if (config.inputWidth < ImeConfigHelper.resizeMinWidth) {
                scale = 0.65f;
            } else if (config.inputWidth >= ImeConfigHelper.resizeMinWidth
                    && config.inputWidth < ImeConfigHelper.resizeMiddleWidth) {
                if (config.inputHeight >= ImeConfigHelper.resizeMiddleHeight) {
                    scale = 0.80f;
                } else {
                    scale = 0.65f;
                }
            } else if (config.inputWidth >= ImeConfigHelper.resizeMiddleWidth) {
                if (config.inputHeight >= ImeConfigHelper.resizeMiddleHeight) {
                    return height;
                }
                scale = 0.80f;
            }
            return (int) (height * scale);
        }
    }


    /**
     * Fullscreen and split modes first truncate by ratioY. Every mode then rounds up the product
     * with getHeightScale, which returns imeSize.inputScaleWidth.
     */
    public static int scaleHeightByRatio(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isFullscreenMode() || config.isSplitMode()) {
            height = (int) (height * ratioY);
        }
        return (int) Math.ceil(height * getHeightScale());
    }


    /**
     * Split and fullscreen modes first truncate by ratioX. Every mode then rounds up the product
     * with getWidthScale, which returns imeSize.inputScaleHeight.
     */
    public static int scaleWidthByRatio(int width) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isSplitMode() || config.isFullscreenMode()) {
            width = (int) (width * ratioX);
        }
        return (int) Math.ceil(width * getWidthScale());
    }

    /**
     * Special mode multiplies by the min scale capped at 1. Normal mode uses the threshold rule
     * with 0.6 in portrait and 0.33 in landscape, and other modes round up by the min scale.
     */
    public static int scaleMinHeight(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isSpecialMode()) {
            // 小窗模式处理
            return (int) Math.ceil(height * Math.min(getMinScale(), 1.0f));
        }

        if (config.isNormalMode()) {
            float scale = 0.6f;
            if (config.isLandscape) {
                scale = 0.33f;
            }
            if (Math.abs(Math.max(getMinScale(), scale) - scale) < 0.001f) {
                height = (int) Math.ceil(height * (getMinScale() / scale));
            }
            return height;
        } else {
            return (int) Math.ceil(height * getMinScale());
        }
    }

    /**
     * Normal mode applies the threshold rule to getHeightScale instead of the min scale. Special
     * mode caps the min scale at 1, and other modes round up by getHeightScale.
     */
    public static int scaleMaxHeight(int height) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isNormalMode()) {
            float scale = 0.6f;
            if (config.isLandscape) {
                scale = 0.33f;
            }
            if (Math.abs(Math.max(getHeightScale(), scale) - scale) < 0.001f) {
                height = (int) Math.ceil(height * (getHeightScale() / scale));
            }
            return height;
        }
        if (config.isSpecialMode()) {
            // 小窗模式处理
            height = (int) Math.ceil(height * Math.min(getMinScale(), 1.0f));
            return height;
        }
        return (int) Math.ceil(height * getHeightScale());
    }

    /**
     * Width counterpart of scaleMaxHeight, built on getWidthScale in normal and other modes and on
     * the capped min scale in special mode.
     */
    public static int scaleMaxWidth(int width) {
        ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
        if (config.isNormalMode()) {
            float scale = 0.6f;
            if (config.isLandscape) {
                scale = 0.33f;
            }
            if (Math.abs(Math.max(getWidthScale(), scale) - scale) < 0.001f) {
                width = (int) Math.ceil(width * (getWidthScale() / scale));
            }
            return width;
        }
        if (config.isSpecialMode()) {
            // 小窗模式处理
            width = (int) Math.ceil(width * Math.min(getMinScale(), 1.0f));
            return width;
        }

        return (int) Math.ceil(width * getWidthScale());
    }

    /**
     * Reads the base present's type through the navigation holder and reports a panel for every
     * type except 5 and 6.
     */
    public static boolean isPanelPresent() {
        int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getBasePresent()
                .getPresentType();
        PresentType.getType5();
        if (presentType == 5) {
            return false;
        }
        PresentType.getType6();
        return presentType != 6;
    }


    /**
     * Returns imeSize.inputScaleHeight of the current config.
     */
    public static float getWidthScale() {
        return ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.imeSize.inputScaleHeight;
    }

    /**
     * The smaller of the two imeSize scales; many methods here multiply by it, and the threshold
     * rule compares it against fixed factors.
     */
    public static float getMinScale() {
        ImeSize size = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.imeSize;
        return Math.min(size.inputScaleHeight, size.inputScaleWidth);
    }


    /**
     * Returns imeSize.inputScaleWidth of the current config.
     */
    public static float getHeightScale() {
        return ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config.imeSize.inputScaleWidth;
    }


}
