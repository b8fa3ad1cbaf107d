/*
 * Works out the input method window's layout: which mode it runs in, which bars it shows, and its
 * pixel size and position on screen. computeMode sets the mode and bottomToolbarOpen. computeShow
 * reads those to fill the ImeShow flags. loadKvSize reads the window size, reloads default
 * dimensions into shared static fields, restores a stored ImeSize under a key from buildSizeKey,
 * and rescales bar heights. computeSize then adds up total width and height from those statics and
 * clamps the margins to the work area. Because every method shares the static dimension fields,
 * initDefaultSize (run inside loadKvSize) must come before computeSize reads them.
 */
package app.ime.layout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.view.Surface;

import app.core.config.InputPresentManager;
import app.devicestate.DeviceStateManager;
import app.ime.base.KeyboardApp;
import app.ime.holder.ImeNavService;
import app.ime.holder.InputPresent;
import app.ime.setting.ImeSettingLocator;
import app.ime.settings.SettingsServiceImpl;
import app.ime.state.ImeConfig;
import app.ime.state.ImeShow;
import app.storage.KeyValueStore;
import app.util3.AppConfig;
import app.util3.DisplayUtils;
import app.util3.ImeLog;
import app.util3.SettingUtils;

import com.vivo.ai.ime.api.R;
import com.vivo.ai.ime.module.api.panel.bean.ImeSize;

/**
 * Has only static fields and methods, so every caller reads and overwrites the same dimension
 * values; there is no per-instance state.
 */
public class ImeConfigHelper {
    private static final String TAG = "ImeConfigHelper";
    /**
     * Pixel sizes loaded from dimension resources by initDefaultSize. Each call to it overwrites
     * all of them, and updateValueByScale then shrinks the toolbar, translate, lorlaLio and
     * compose bar heights in place.
     */
    public static int extractBarHeight;
    public static int topToolbarHeight;
    public static int bottomToolbarHeight;
    public static int leftToolbarWidth;
    public static int rightToolbarWidth;
    public static int imeInputHeight;
    public static int lorlaLioBarHeight;
    public static int translateBarHeight;
    public static int leftOneHandWidth;
    public static int rightOneHandWidth;

    /**
     * Thresholds that computeSize compares with the stored side paddings to decide whether
     * leftAdjust or rightAdjust is shown.
     */
    public static int rightAdjustWidth;
    public static int leftAdjustWidth;

    public static int fullHwContainerHeight;
    public static int floatFullHwContainerHeight;
    public static int halfHwInputHeight;
    public static int resizeHalfHwMaxHeight;
    public static int resizeHalfHwMinHeight;
    public static int resizeHalfHwMinWidth;
    /**
     * Current window size in pixels, set by loadKvSize from DisplayUtils.getWindowSize. It is the
     * basis for default widths, centres, margins, the movable rectangle and rotation translation.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static int resizeMinHeight;
    public static int resizeMiddleHeight;
    public static int resizeMaxHeight;
    public static int resizeMinWidth;
    public static int resizeMiddleWidth;
    public static int miniGamePhraseWidth;
    public static int miniGameInputWidth;
    public static int miniGameInputHeight;
    public static int oneHandMaxHeight;
    public static int oneHandMinHeight;
    public static int oneHandMinWidth;
    public static int spaceBottomBarHeight;
    public static int composeBarHeight;

    /**
     * Used instead of imeInputHeight and the screen width whenever the config is in a special
     * mode; the min and max values are loaded but read elsewhere.
     */
    public static int floatInputWidth;
    public static int floatInputHeight;
    public static int floatBottomBarHeight;
    public static int floatMinHeight;
    public static int floatMaxHeight;
    public static int floatMinWidth;
    public static int floatMaxWidth;

    /**
     * Starts at 0 and becomes 1 once initDefaultSize has finished loading the dimensions.
     */
    public static int sizeInitialized = 0;
    /**
     * Pixel versions of 10, 16 and 22 dp. computeSize uses them as background padding in special
     * mode when the current present needs a background.
     */
    public static int smallMargin;
    public static int mediumMargin;
    public static int largeMargin;

    /**
     * True when either LayoutFlags.pendingRefresh is set or the stored float_mode_key flag is
     * true; a missing key counts as false.
     */
    public static boolean isFloatMode() {
        boolean mode = KeyValueStore.INSTANCE.storage.getBoolean("float_mode_key", false);
        if (LayoutFlags.pendingRefresh || mode) {
            return true;
        }
        return false;
    }

    /**
     * True on pendingUpdate alone. Otherwise it needs all three: landscape orientation, the
     * game_keyboard_status setting, and SettingUtils.gameKeyboard.
     */
    public static boolean isGameKeyboard() {
        boolean isLandscape = DeviceStateManager.getInstance().isLandscape;
        boolean isGameKeyboardStatus = ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.get()).getBooleanSetting("game_keyboard_status");
        boolean isGameKeyboard = SettingUtils.gameKeyboard;
        boolean isPendingUpdate = LayoutFlags.pendingUpdate;
        if (isPendingUpdate || isLandscape && isGameKeyboardStatus && isGameKeyboard) {
            return true;
        }
        return false;
    }

    /**
     * Picks config.mode and then bottomToolbarOpen; computeShow reads both, so this must run
     * first.
     */
    public static void computeMode(ImeConfig config, int presentType) {
        ImeLog.debug(TAG, "computeMode called");

        // The checks are ordered, so the game keyboard wins over float mode, float mode wins over
        // one-hand mode, and mode 1 is the fallback.
        if (isGameKeyboard()) {
            config.mode = 2;
        } else if (isFloatMode()) {
            config.mode = 6;
        } else {
            boolean isOneHandMode = ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.get()).isOneHandMode();
            boolean isInPresentList = ((InputPresentManager) (ImeNavService.ImeNavHolder.getImeNav())).isInPresentList(presentType);
            boolean isLandscape = DeviceStateManager.getInstance().isLandscape;
            // One-hand mode (4) needs all four conditions: the one-hand setting, a present type
            // listed by the InputPresentManager, portrait orientation, and device support. If any
            // one fails, the mode falls back to 1.
            if (isOneHandMode && isInPresentList && !isLandscape && AppConfig.isOneHandSupported()) {
                config.mode = 4;
            } else {
                config.mode = 1;
            }
        }
        // The bottom toolbar opens only when the device supports it, the user setting is on, and
        // the config is neither fullscreen-flagged nor docked; each of these can veto it.
        boolean openBottomToolbar = ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.get()).getBooleanSetting("openBottomToolbar");
        config.bottomToolbarOpen = AppConfig.isBottomToolbarSupported
                && !config.fullscreenFlag && !config.dockedFlag && openBottomToolbar;
    }

    /**
     * Derives each ImeShow visibility flag from the mode and flags set by computeMode and from
     * presentType. loadKvSize and computeSize read these flags afterwards.
     */
    public static void computeShow(ImeConfig config, int presentType) {
        ImeLog.debug(TAG, "computeShow called");
        ImeShow imeShow = config.imeShow;
        boolean floatBottomBar = false;
        // The float bottom bar shows in fullscreen mode for every present type, and in split mode
        // for every type except 28. Any other mode leaves it off.
        if (!config.isFullscreenMode()) {
            if (config.isSplitMode()) {
                if (presentType != 28) {
                    floatBottomBar = true;
                }
            }
        } else {
            floatBottomBar = true;
        }
        imeShow.floatBottomBar = floatBottomBar;
        // The space bottom bar only replaces the bottom toolbar on devices without bottom toolbar
        // support, and only outside split and fullscreen modes.
        config.imeShow.spaceBottomBar = !AppConfig.isBottomToolbarSupported
                && !config.isSplitMode() && !config.isFullscreenMode();
        config.imeShow.bottomToolbar = config.bottomToolbarOpen && !config.dockedFlag;
        // The left and right toolbars use the same condition, so they always appear together:
        // docked, not split, normal mode, and bottom toolbar support.
        config.imeShow.leftToolbar = config.dockedFlag && AppConfig.isBottomToolbarSupported
                && !config.splitFlag && config.isNormalMode();
        config.imeShow.rightToolbar = config.dockedFlag && AppConfig.isBottomToolbarSupported
                && !config.splitFlag && config.isNormalMode();

        // Raise mode picks one side from the stored position: 0 gives left and 1 gives right. Any
        // other value leaves both sides hidden. In every other mode both sides are cleared, so an
        // older one-hand flag cannot linger.
        if (config.isRaiseMode()) {
            //获取用户设置的one hand的左右方向
            int positionSetting = ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.get()).getIntSetting("default_one_hand_position");
            config.imeShow.leftOneHand = positionSetting == 0;
            config.imeShow.rightOneHand = positionSetting == 1;
        } else {
            config.imeShow.leftOneHand = false;
            config.imeShow.rightOneHand = false;
        }
        //拆分且停靠的情况，肯定足normal mode模式
        config.imeShow.normalExtracted = !config.isSpecialMode() && config.dockedFlag && config.splitFlag;
        // The base present's type is looked up before the check so that present type 22 can borrow
        // it. For type 22, the compose bar follows the base keyboard rather than 22 itself.
        int presentType1 = ((InputPresentManager) (ImeNavService.ImeNavHolder.getImeNav())).getBasePresent().getPresentType();
        config.imeShow.composeBar = isZhuyinLayout(presentType);
        if (presentType == 22) {
            config.imeShow.composeBar = isZhuyinLayout(presentType1);
        }
    }

    /**
     * Types 1, 2, 4 and 30 always count as Zhuyin layouts. Types 5 and 6 count only while the
     * preferredZhuyinSwitch setting is on, and every other type never counts.
     */
    public static boolean isZhuyinLayout(int presentType) {
        switch (presentType) {
            case 2:
            case 1:
            case 30:
            case 4:
                return true;
            default:
                return ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.get()).getBooleanSetting("preferredZhuyinSwitch")
                        && (presentType == 6 || presentType == 5);
        }
    }

    //默认值
    public static void initDefaultSize(Context context) {
        // Reloads every static dimension from resources, so any earlier scaling by
        // updateValueByScale is undone. loadKvSize calls this on each load before scaling again.
        ImeLog.debug(TAG, "initDefaultSize called");

        extractBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.header_normal_extract_height);
        topToolbarHeight = context.getResources().getDimensionPixelOffset(R.dimen.top_toolbar_height);
        bottomToolbarHeight = context.getResources().getDimensionPixelOffset(R.dimen.bottom_toolbar_height);
        leftToolbarWidth = context.getResources().getDimensionPixelOffset(R.dimen.left_toolbar_width);
        rightToolbarWidth = context.getResources().getDimensionPixelOffset(R.dimen.right_toolbar_width);
        imeInputHeight = context.getResources().getDimensionPixelOffset(R.dimen.ime_input_height);
        // The lorlaLio bar takes its taller resource height only when real_time_picture_show
        // equals 1; any other value, including an unset one, uses the closed height.
        boolean isRealTimeShow = ((SettingsServiceImpl) ImeSettingLocator.INSTANCE.get()).getIntSetting("real_time_picture_show") == 1;
        if (isRealTimeShow) {
            lorlaLioBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.lorlalio_bar_height);
        } else {
            lorlaLioBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.lorlalio_bar_close_height);
        }
        translateBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.translate_bar_height);

        leftOneHandWidth = context.getResources().getDimensionPixelOffset(R.dimen.left_onehand_width);
        rightOneHandWidth = context.getResources().getDimensionPixelOffset(R.dimen.right_onehand_width);
        leftAdjustWidth = context.getResources().getDimensionPixelOffset(R.dimen.left_adjust_width);
        rightAdjustWidth = context.getResources().getDimensionPixelOffset(R.dimen.right_adjust_width);

        fullHwContainerHeight = context.getResources().getDimensionPixelOffset(R.dimen.full_hw_container_height);
        floatFullHwContainerHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_full_hw_container_height);
        halfHwInputHeight = context.getResources().getDimensionPixelOffset(R.dimen.half_hw_input_height);
        resizeHalfHwMaxHeight = context.getResources().getDimensionPixelOffset(R.dimen.resize_half_hw_max_height);
        resizeHalfHwMinHeight = context.getResources().getDimensionPixelOffset(R.dimen.resize_half_hw_min_height);
        resizeHalfHwMinWidth = context.getResources().getDimensionPixelOffset(R.dimen.resize_half_hw_min_width);

        resizeMinHeight = context.getResources().getDimensionPixelOffset(R.dimen.resize_min_height);
        resizeMiddleHeight = context.getResources().getDimensionPixelOffset(R.dimen.resize_middle_height);
        resizeMaxHeight = context.getResources().getDimensionPixelOffset(R.dimen.resize_max_height);

        resizeMinWidth = context.getResources().getDimensionPixelOffset(R.dimen.resize_min_width);
        resizeMiddleWidth = context.getResources().getDimensionPixelOffset(R.dimen.resize_middle_width);

        oneHandMaxHeight = context.getResources().getDimensionPixelOffset(R.dimen.onehand_max_height);
        oneHandMinHeight = context.getResources().getDimensionPixelOffset(R.dimen.onehand_min_height);
        oneHandMinWidth = context.getResources().getDimensionPixelOffset(R.dimen.onehand_min_width);
        spaceBottomBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.space_bootombar_height);

        // In compose edit mode the height comes from storage rather than resources. If
        // compose_edit_mode_height was never stored, the bar height becomes 0.
        boolean isComposeEditMode = KeyValueStore.INSTANCE.storage.getBoolean("compose_edit_mode", false);

        if (isComposeEditMode) {
            composeBarHeight = KeyValueStore.INSTANCE.storage.getInt("compose_edit_mode_height", 0);
        } else {
            composeBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.composebar_height);
        }

        miniGameInputHeight = context.getResources().getDimensionPixelOffset(R.dimen.mini_game_input_height);
        miniGameInputWidth = context.getResources().getDimensionPixelOffset(R.dimen.mini_game_input_width);
        miniGamePhraseWidth = context.getResources().getDimensionPixelOffset(R.dimen.mini_game_phrase_width);

        floatInputHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_input_height);
        floatInputWidth = context.getResources().getDimensionPixelOffset(R.dimen.float_input_width);
        floatBottomBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_bottombar_height);

        floatMinHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_min_height);
        floatMaxHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_max_height);
        floatMinWidth = context.getResources().getDimensionPixelOffset(R.dimen.float_min_width);
        floatMaxWidth = context.getResources().getDimensionPixelOffset(R.dimen.float_max_width);

        // These margins are converted from dp at load time, so they follow the screen density of
        // the given context.
        smallMargin = DisplayUtils.dpToPx(context, 10.0f);
        mediumMargin = DisplayUtils.dpToPx(context, 16.0f);
        largeMargin = DisplayUtils.dpToPx(context, 22.0f);
        // Marked only after all fields above are set.
        sizeInitialized = 1;
    }

    // 构建size的key，根据mode/split/docked/presentType，来构建key
    public static String buildSizeKey(ImeConfig config, int presentType) {
        // Builds the storage key under which each layout keeps its own ImeSize. For example, mode
        // 1, neither split nor fullscreen mode, splitFlag false, dockedFlag true and present type
        // 12 give "ime_size_key-1-normal-false-true-300".
        StringBuilder sb = new StringBuilder("ime_size_key");
        sb.append("-").append(config.mode);
        // Split and fullscreen modes ignore splitFlag and dockedFlag, and separate only present
        // type 30 from all other types.
        if (config.isSplitMode()) {
            sb.append("-").append("game");
            if (presentType == 30) {
                sb.append("-").append(presentType);
            }
        } else if (config.isFullscreenMode()) {
            sb.append("-").append("float");
            if (presentType == 30) {
                sb.append("-").append(presentType);
            }
        } else {
            sb.append("-").append("normal").append("-").append(config.splitFlag)
                    .append("-").append(config.dockedFlag);

            int id;
            // In the normal branch, types 5, 6 and 30 each keep their own size; every other type
            // shares the bucket 300, so resizing one of them resizes them all.
            if (presentType == 5) {
                id = 5;
            } else if (presentType == 6) {
                id = 6;
            } else if (presentType == 30) {
                id = 30;
            } else {
                // 其他键盘类型共用一个key
                id = 300;
            }
            sb.append("-").append(id);
        }
        return sb.toString();
    }

    public static void loadKvSize(InputMethodService service, ImeConfig config, InputPresent present, Rect rect) {
        ImeLog.debug(TAG, "loadKvSize called");
        // The window size is stored in static fields here. buildSizeKey, computeSize and the
        // margin helpers all read these values, so this method must run before them.
        Point size = DisplayUtils.getWindowSize(service);
        screenWidth = size.x;
        screenHeight = size.y;
        ImeLog.debug(TAG, "屏幕size x= " + screenWidth + ", y = " + screenHeight);
        // Resets the dimensions to their resource values before they are used below as defaults
        // and before updateValueByScale shrinks them.
        initDefaultSize(service);
        // The key uses the config's mode and flags at this moment, so computeMode and computeShow
        // must have run already.
        String key = buildSizeKey(config, present.getPresentType());
        //子类有各自的实现，需要动态设置宽高  或者   特殊键盘
        if (present.needUpdateHeight() || config.isSplitMode() || config.isFullscreenMode()) {
            // A default ImeSize is built only for presents that size themselves, or for split or
            // fullscreen mode. It is used when nothing is stored under the key yet; otherwise
            // config.imeSize keeps its earlier values.
            ImeSize defaultSize = new ImeSize();
            if (present.needUpdateHeight()) {
                // A present height of 0 or less means none was given, so the special-mode float
                // height or the normal input height is used. The same rule applies to the width
                // below, with screenWidth as the normal fallback.
                if (present.updateHeight(config) > 0) {
                    defaultSize.defaultHeight = present.updateHeight(config);
                } else {
                    defaultSize.defaultHeight = config.isSpecialMode() ? floatInputHeight : imeInputHeight;
                }
            }
            if (present.updateWidth(config) > 0) {
                defaultSize.defaultWidth = present.updateWidth(config);
            } else {
                defaultSize.defaultWidth = config.isSpecialMode() ? floatInputWidth : screenWidth;
            }

            // One-hand padding is added on the chosen side, then the scale is the share of the
            // width left for keys. Example: width 1080, left one-hand padding 120, no margins or
            // toolbars gives 960 / 1080 ≈ 0.889.
            if (config.isNormalMode() || config.isRaiseMode()) {
                if (config.imeShow.leftOneHand) {
                    defaultSize.paddingLeft += leftOneHandWidth;
                }
                if (config.imeShow.rightOneHand) {
                    defaultSize.paddingRight += rightOneHandWidth;
                }

                int widthNoMargin = defaultSize.defaultWidth - defaultSize.leftMargin - defaultSize.rightMargin;
                int realKeyboardWidth = widthNoMargin - defaultSize.paddingLeft - defaultSize.paddingRight;
                if (config.imeShow.leftToolbar) {
                    realKeyboardWidth = realKeyboardWidth - leftToolbarWidth;
                }
                if (config.imeShow.rightToolbar) {
                    realKeyboardWidth = realKeyboardWidth - rightToolbarWidth;
                }
                //记录一个整体缩放比例
                defaultSize.inputScaleWidth = realKeyboardWidth * 1.0f / defaultSize.defaultWidth;
                // Raise mode scales height by the same factor as width, which keeps the keys'
                // proportions. updateValueByScale later applies this to the bar heights.
                if (config.isRaiseMode()) {
                    defaultSize.inputScaleHeight = defaultSize.inputScaleWidth;
                }
            }

            // Fullscreen mode centres the keyboard horizontally and places it against the bottom
            // edge. It also records the current rotation, so a later load on a rotated screen can
            // be translated.
            if (config.isSpecialMode()) {
                if (config.isFullscreenMode()) {
                    defaultSize.rotation = ScreenUtil.getScreenRotation(KeyboardApp.requireInstance());
                    defaultSize.centerX = screenWidth / 2;
                    defaultSize.centerY = screenHeight - defaultSize.defaultHeight / 2;
                } else if (config.isSplitMode()) {
                    // Split mode starts centred. Example: a 1080x2340 screen with an 800x600
                    // keyboard gives centre 540,1170, leftMargin 140 and topMargin 870. These
                    // margins serve as defaults for the stored top-left corner.
                    defaultSize.centerX = screenWidth / 2;
                    defaultSize.centerY = screenHeight / 2;
                    defaultSize.leftMargin = defaultSize.centerX - defaultSize.defaultWidth / 2;
                    defaultSize.topMargin = defaultSize.centerY - defaultSize.defaultHeight / 2;

                    int defaultVar = defaultSize.leftMargin;
                    String keyFloatModeX = "imeModeFloat_x_" + config.dockedFlag;
                    // The stored x and y are the top-left corner, kept separately for docked and
                    // undocked. Half the size is added back to turn the corner into a centre.
                    int x = KeyValueStore.INSTANCE.getInt(keyFloatModeX, defaultVar);
                    defaultSize.centerX = x + defaultSize.defaultWidth / 2;

                    defaultVar = defaultSize.topMargin;
                    String keyFloatModeY = "imeModeFloat_y_" + config.dockedFlag;
                    int y = KeyValueStore.INSTANCE.getInt(keyFloatModeY, defaultVar);
                    defaultSize.centerY = y + defaultSize.defaultHeight / 2;
                }
                // The right and bottom margins are derived from the centre so that all four
                // margins agree. For the fullscreen bottom placement, bottomMargin comes out as 0.
                defaultSize.bottomMargin = screenHeight - defaultSize.centerY - defaultSize.defaultHeight / 2;
                defaultSize.rightMargin = screenWidth - defaultSize.centerX - defaultSize.defaultWidth / 2;
            }
            // A size stored under the key replaces the whole default, including its margins,
            // centre and rotation. The default is used only when nothing is stored.
            ImeSize kvSize = KeyValueStore.INSTANCE.getParcelable(key, ImeSize.class, defaultSize);
            ImeLog.debug(TAG, "load key = " + key + ", kvSize = " + kvSize);
            ImeSize.copy(config.imeSize, kvSize);
        }
        // Scales the freshly reloaded bar heights using the restored inputScaleHeight, so it has
        // to follow the copy into config.imeSize.
        updateValueByScale(config);
        // Whatever was stored, the default height and width are recomputed from the present here.
        // Only the scales, paddings, margins and centre survive from storage.
        if (present.needUpdateHeight()) {
            if (present.updateHeight(config) > 0) {
                config.imeSize.defaultHeight = present.updateHeight(config);
            } else {
                config.imeSize.defaultHeight = config.isSpecialMode() ? floatInputHeight : imeInputHeight;
            }
        }
        if (present.updateWidth(config) > 0) {
            config.imeSize.defaultWidth = present.updateWidth(config);
        } else {
            config.imeSize.defaultWidth = config.isSpecialMode() ? floatInputWidth : screenWidth;
        }
        // Normal docked split layouts take their side margins from the given rect. A rect narrower
        // than one pixel sets only the left margin, at half the width. A null rect leaves the
        // stored margins and scale unchanged.
        if (config.isNormalMode() && config.dockedFlag && config.splitFlag) {
            if (rect != null) {
                if (rect.width() < 1) {
                    config.imeSize.leftMargin = config.imeSize.defaultWidth / 2;
                } else {
                    config.imeSize.leftMargin = rect.left;
                    config.imeSize.rightMargin = screenWidth - rect.right;
                }

                //记录一个整体缩放比例
                config.imeSize.inputScaleWidth = (config.imeSize.defaultWidth - config.imeSize.leftMargin - config.imeSize.rightMargin) * 1.0f / config.imeSize.defaultWidth;
            }
        }

        // Only fullscreen mode stores a rotation-dependent centre. It is moved to the current
        // rotation after loading, and config.fullscreenFlag decides whether to correct for the
        // navigation bar.
        if (config.isFullscreenMode()) {
            translateCenterByRotation(config.imeSize, config.fullscreenFlag);
        }
    }

    /**
     * Rewrites the centre of imeSize in place; previousSize is the same object. The move maps the
     * centre from the saved rotation to the current one using the rotated screen size. Example for
     * 0 to 90 with h 1080: centre 540,2000 becomes 2000,540.
     */
    private static void translateCenterByRotation(ImeSize imeSize, boolean hasNavigationBar) {
        //屏幕方向发生改变时，x/y需要转换
        //上次保存的方向
        ImeSize previousSize = imeSize;

        // Used only for the log line below; the centre changes only when the rotations differ.
        boolean translate = true;
        int w = screenWidth;
        int h = screenHeight;

        KeyboardApp app = KeyboardApp.requireInstance();
        int currentRotation = ScreenUtil.getScreenRotation(app);
        if (currentRotation != previousSize.rotation) {
            // With a navigation bar, the size used for the mapping is corrected by the bar height:
            // h grows at rotation 90 and w shrinks at rotation 270. Rotations 0 and 180 use the
            // plain window size.
            if (hasNavigationBar) {
                if (currentRotation == Surface.ROTATION_90) {
                    h = h + DisplayUtils.getNavigationBarHeight(app);
                } else if (currentRotation == Surface.ROTATION_270) {
                    w = w - DisplayUtils.getNavigationBarHeight(app);
                }
            }
            //0-->1, x' = y, y' = H-x
            if (previousSize.rotation == Surface.ROTATION_0 && currentRotation == Surface.ROTATION_90) {
                int x = previousSize.centerX;
                previousSize.centerX = previousSize.centerY;
                previousSize.centerY = h - x;
            }
            //0-->2, x' = W-x, y' = H-y
            else if (previousSize.rotation == Surface.ROTATION_0 && currentRotation == Surface.ROTATION_180) {
                int x = previousSize.centerX;
                int y = previousSize.centerY;
                previousSize.centerX = w - x;
                previousSize.centerY = h - y;
            }
            //0-->3, x' = W-y, y' = x
            else if (previousSize.rotation == Surface.ROTATION_0 && currentRotation == Surface.ROTATION_270) {
                int x = previousSize.centerX;
                previousSize.centerX = w - previousSize.centerY;
                previousSize.centerY = x;
            }
            //1-->0, x' = W-y, y' = x
            else if (previousSize.rotation == Surface.ROTATION_90 && currentRotation == Surface.ROTATION_0) {
                int x = previousSize.centerX;
                previousSize.centerX = w - previousSize.centerY;
                previousSize.centerY = x;
            }
            //1-->2, x' = y, y' = H-x
            else if (previousSize.rotation == Surface.ROTATION_90 && currentRotation == Surface.ROTATION_180) {
                int x = previousSize.centerX;
                previousSize.centerX = previousSize.centerY;
                previousSize.centerY = h - x;
            }
            //1-->3, x' = W-x, y' = H-y
            else if (previousSize.rotation == Surface.ROTATION_90 && currentRotation == Surface.ROTATION_270) {
                int x = previousSize.centerX;
                int y = previousSize.centerY;
                previousSize.centerX = w - x;
                previousSize.centerY = h - y;
            }
            //2-->0, x' = W-x, y' = H-y
            else if (previousSize.rotation == Surface.ROTATION_180 && currentRotation == Surface.ROTATION_0) {
                int x = previousSize.centerX;
                int y = previousSize.centerY;
                previousSize.centerX = w - x;
                previousSize.centerY = h - y;
            }
            //2-->1, x' = W-y, y' = x
            else if (previousSize.rotation == Surface.ROTATION_180 && currentRotation == Surface.ROTATION_90) {
                int x = previousSize.centerX;
                previousSize.centerX = w - previousSize.centerY;
                previousSize.centerY = x;
            }
            //2-->3, x' = y, y' = H-x
            else if (previousSize.rotation == Surface.ROTATION_180 && currentRotation == Surface.ROTATION_270) {
                int x = previousSize.centerX;
                previousSize.centerX = previousSize.centerY;
                previousSize.centerY = h - x;
            }
            // 3-->0, x' = y, y' = H-x
            else if (previousSize.rotation == Surface.ROTATION_270 && currentRotation == Surface.ROTATION_0) {
                int x = previousSize.centerX;
                previousSize.centerX = previousSize.centerY;
                previousSize.centerY = h - x;
            }
            // 3-->1, x' = W-x, y' = H-y
            else if (previousSize.rotation == Surface.ROTATION_270 && currentRotation == Surface.ROTATION_90) {
                int x = previousSize.centerX;
                int y = previousSize.centerY;
                previousSize.centerX = w - x;
                previousSize.centerY = h - y;
            }
            // 3-->2, x' = W-y, y' = x
            else if (previousSize.rotation == Surface.ROTATION_270 && currentRotation == Surface.ROTATION_180) {
                int x = previousSize.centerX;
                previousSize.centerX = w - previousSize.centerY;
                previousSize.centerY = x;
            }
            // Stamping the new rotation means a second call without turning the screen leaves the
            // centre unchanged.
            previousSize.rotation = currentRotation;
        } else {
            translate = false;
        }
        ImeLog.debug(TAG, "translateCenterByRotation translate = " + translate);
    }

    /**
     * Adds up the keyboard's total pixel size from the scaled base size, the visible bars, the
     * paddings and the inset. It then repositions the margins according to type. It relies on the
     * static dimensions that loadKvSize loaded and scaled.
     */
    public static void computeSize(ImeConfig config, int type) {
        ImeLog.debug(TAG, "computeSize called");

        ImeShow imeShow = config.imeShow;
        ImeSize imeSize = config.imeSize;

        // With a fixed height, the stored default height is only scaled. Otherwise the default
        // height is first raised to at least the normal or float input height, or to the base
        // present's own height if that is larger.
        if (config.heightFixed) {
            config.baseHeight = (int) (imeSize.defaultHeight * imeSize.inputScaleHeight);
        } else {
            InputPresent basePresent = ((InputPresentManager) (ImeNavService.ImeNavHolder.getImeNav())).getBasePresent();
            //普通模式下取键盘+键盘顶部高度的最大值
            if (!config.isSpecialMode()) {
                // Example: base present height 700 and imeInputHeight 760 give defaultHeight 760.
                // With scale 0.9 the base height becomes 684.
                int maxHeight = basePresent.updateHeight(config);
                if (maxHeight < imeInputHeight) {
                    maxHeight = imeInputHeight;
                }
                imeSize.defaultHeight = maxHeight > 0 ? maxHeight : imeInputHeight;
                config.baseHeight = (int) (imeSize.defaultHeight * imeSize.inputScaleHeight);
                // The top toolbar height is added to baseHeight when the toolbar is hidden, and to
                // totalHeight below when it is shown. Either way it is counted once.
                if (!imeShow.topToolbar) {
                    config.baseHeight += topToolbarHeight;
                }
            } else {  //mini或者float模式则取能获取到的每个键盘的最大高度, 如果没有取默认高度
                int maxHeight = basePresent.updateHeight(config);
                if (maxHeight < floatInputHeight) {
                    maxHeight = floatInputHeight;
                }
                imeSize.defaultHeight = maxHeight > 0 ? maxHeight : floatInputHeight;
                config.baseHeight = (int) (imeSize.defaultHeight * imeSize.inputScaleHeight);
                if (!imeShow.topToolbar) {
                    config.baseHeight += topToolbarHeight;
                }
            }
        }

        // Each visible bar adds its own height. The candidate bar reuses topToolbarHeight.
        config.totalHeight = config.baseHeight;
        if (imeShow.normalExtracted) {
            config.totalHeight += extractBarHeight;
        }
        if (imeShow.lorlaLioBar) {
            config.totalHeight += lorlaLioBarHeight;
        }
        if (imeShow.translateBar) {
            config.totalHeight += translateBarHeight;
        }
        if (imeShow.composeBar) {
            config.totalHeight += composeBarHeight;
        }
        if (imeShow.topToolbar) {
            config.totalHeight += topToolbarHeight;
        }
        if (imeShow.candidateBar) {
            config.totalHeight += topToolbarHeight;
        }
        if (imeShow.bottomToolbar) {
            config.totalHeight += bottomToolbarHeight;
        }
        if (imeShow.spaceBottomBar) {
            config.totalHeight += spaceBottomBarHeight;
        }
        if (imeShow.floatBottomBar) {
            config.totalHeight += floatBottomBarHeight;
        }
        config.totalHeight += imeSize.paddingBottom;
        config.totalHeight += imeSize.paddingTop;

        //基础宽度是整个键盘的宽度默认当前物理屏幕的宽度
        config.baseWidth = (int) (imeSize.defaultWidth * imeSize.inputScaleWidth);
        // Width grows only through the side toolbars and the game phrase column. The bars above
        // affect only height.
        config.totalWidth = config.baseWidth;
        if (imeShow.leftToolbar) {
            config.totalWidth += leftToolbarWidth;
        }
        if (imeShow.rightToolbar) {
            config.totalWidth += rightToolbarWidth;
        }
        //游戏键盘设置游戏专用联想词条
        if (imeShow.gamePhrase) {
            config.totalWidth += miniGamePhraseWidth;
        }

        // The current present decides the background padding below. It can differ from the base
        // present used for the height.
        InputPresent currentPresent = ((InputPresentManager) (ImeNavService.ImeNavHolder.getImeNav())).currentPresent;

        if (config.isFullscreenMode()) {
            //线条边框 或者阴影大小
            config.sizeInset = sizeInitialized;
        } else {
            config.sizeInset = 0;
        }

        // Background padding applies only in special mode when the current present asks for a
        // background. It is 16 dp on each side, 10 dp on top and 22 dp at the bottom.
        if (config.isSpecialMode() && currentPresent.needBackground()) {
            config.leftPadding = mediumMargin;
            config.rightPadding = mediumMargin;
            config.topPadding = smallMargin;
            config.bottomPadding = largeMargin;
        } else {
            config.leftPadding = 0;
            config.rightPadding = 0;
            config.topPadding = 0;
            config.bottomPadding = 0;
        }

        // Padding from the stored size and the background padding are added after the inset
        // choice. The inset is then counted twice, once on each edge.
        config.totalWidth += imeSize.paddingLeft;
        config.totalWidth += imeSize.paddingRight;
        config.totalWidth += config.leftPadding;
        config.totalWidth += config.rightPadding;
        config.totalHeight += config.topPadding;
        config.totalHeight += config.bottomPadding;
        //宽高增加一个边框线或者阴影大小
        config.totalWidth += config.sizeInset * 2;
        config.totalHeight += config.sizeInset * 2;

        //计算键盘两个边是否处于预留区域
        ImeShow showData = config.imeShow;
        ImeSize sizeData = config.imeSize;
        // Both adjust flags are cleared first, so they end up false unless one side's padding
        // reaches its threshold while neither one-hand side is showing.
        showData.leftAdjust = showData.rightAdjust = false;
        if (!showData.leftOneHand && !showData.rightOneHand && (sizeData.paddingLeft >= leftAdjustWidth || sizeData.paddingRight >= rightAdjustWidth)) {
            // When both paddings qualify, the larger one wins. On a tie the right side is chosen.
            if (sizeData.paddingRight >= sizeData.paddingLeft) {
                showData.rightAdjust = true;
                showData.leftAdjust = false;
            } else {
                showData.rightAdjust = false;
                showData.leftAdjust = true;
            }
        }
        //如果处于拖拽过程中，margin按照center重新计算, 如果处于slide状态按照左下角计算，如果处于slide状态按照左上角计算,如果处于slide状态按照右下角计算
        if (type == 1) {
            ImeLog.debug(TAG, "recomputeMarginsByCenter");
            recomputeMarginsByCenter(config);
        } else if (type == 2) {
            ImeLog.debug(TAG, "recomputeMarginsByBottomAndLeft");
            recomputeMarginsByBottomAndLeft(config);
        } else if (type == 3) {
            ImeLog.debug(TAG, "recomputeMarginsByTopAndLeft");
            recomputeMarginsByTopAndLeft(config);
        } else {
            ImeLog.debug(TAG, "recomputeMarginsByBottomAndRight");
            recomputeMarginsByBottomAndRight(config);
        }
    }

    // 可移动区域，四边按键盘背景的padding扩展
    private static Rect getMovableRect(ImeConfig config) {
        // The work area is widened by the background padding on each side. This lets the padded
        // window reach past the work area by exactly that padding while the keys stay inside it.
        Rect rect = DisplayUtils.getWorkArea(KeyboardApp.requireInstance(), screenWidth, screenHeight);
        rect.bottom += config.bottomPadding;
        rect.top -= config.topPadding;
        rect.left -= config.leftPadding;
        rect.right += config.rightPadding;
        return rect;
    }

    /**
     * Has effect only in special mode. In other modes, margins and centre are left untouched and
     * nothing is saved.
     */
    private static void recomputeMarginsByCenter(ImeConfig config) {
        ImeSize imeSize = config.imeSize;
        if (config.isSpecialMode()) {
            Rect rect = getMovableRect(config);
            // The top-left corner comes from the centre minus half the total size. Example: screen
            // width 1080, total width 600 and centreX 200 give leftMargin -100, which the clamp
            // below raises to rect.left.
            imeSize.leftMargin = imeSize.centerX - config.totalWidth / 2;
            imeSize.topMargin = imeSize.centerY - config.totalHeight / 2;
            if (imeSize.leftMargin < rect.left) {
                imeSize.leftMargin = rect.left;
            }
            if (imeSize.topMargin < rect.top) {
                imeSize.topMargin = rect.top;
            }
            // The right and bottom margins are derived from the clamped left and top. If these
            // fall below the limits, the keyboard is pushed back left or up. If the keyboard is
            // wider or taller than the rectangle, the right and bottom clamps run last and win.
            imeSize.rightMargin = screenWidth - config.totalWidth - imeSize.leftMargin;
            imeSize.bottomMargin = screenHeight - config.totalHeight - imeSize.topMargin;
            int minBottom = screenHeight - rect.bottom;
            if (imeSize.bottomMargin < minBottom) {
                imeSize.topMargin -= minBottom - imeSize.bottomMargin;
                imeSize.bottomMargin = minBottom;
            }
            int minRight = screenWidth - rect.right;
            if (imeSize.rightMargin < minRight) {
                imeSize.leftMargin -= minRight - imeSize.rightMargin;
                imeSize.rightMargin = minRight;
            }
            // The centre is not recomputed here, so the stored centre stays the one the drag
            // supplied, while the margins hold the clamped position.
            saveKvSize(config);
        }
    }

    /**
     * Keeps the left and bottom edges where the caller put them, clamped to the rectangle. The
     * opposite margins follow from the total size, and if those overflow, the whole keyboard
     * shifts back.
     */
    private static void recomputeMarginsByBottomAndLeft(ImeConfig config) {
        ImeSize imeSize = config.imeSize;
        if (config.isSpecialMode()) {
            Rect rect = getMovableRect(config);
            if (imeSize.leftMargin < rect.left) {
                imeSize.leftMargin = rect.left;
            }
            int minBottom = screenHeight - rect.bottom;
            if (imeSize.bottomMargin < minBottom) {
                imeSize.bottomMargin = minBottom;
            }
            // The top margin is derived from the bottom one. A keyboard taller than the rectangle
            // is then pinned to rect.top, and the bottom margin absorbs the difference.
            imeSize.rightMargin = screenWidth - config.totalWidth - imeSize.leftMargin;
            imeSize.topMargin = screenHeight - config.totalHeight - imeSize.bottomMargin;
            int minRight = screenWidth - rect.right;
            if (imeSize.rightMargin < minRight) {
                imeSize.leftMargin -= minRight - imeSize.rightMargin;
                imeSize.rightMargin = minRight;
            }
            if (imeSize.topMargin < rect.top) {
                imeSize.bottomMargin -= rect.top - imeSize.topMargin;
                imeSize.topMargin = rect.top;
            }
            // The centre is rebuilt from the final margins. A later centre-based load or rotation
            // translation then starts from the clamped position.
            imeSize.centerX = config.totalWidth / 2 + imeSize.leftMargin;
            imeSize.centerY = config.totalHeight / 2 + imeSize.topMargin;
            saveKvSize(config);
        }
    }

    /**
     * Same clamping as the centre version, except it starts from the caller's top and left margins
     * and also refreshes the centre from the result.
     */
    private static void recomputeMarginsByTopAndLeft(ImeConfig config) {
        ImeSize imeSize = config.imeSize;
        if (config.isSpecialMode()) {
            Rect rect = getMovableRect(config);
            if (imeSize.leftMargin < rect.left) {
                imeSize.leftMargin = rect.left;
            }
            if (imeSize.topMargin < rect.top) {
                imeSize.topMargin = rect.top;
            }
            imeSize.rightMargin = screenWidth - config.totalWidth - imeSize.leftMargin;
            imeSize.bottomMargin = screenHeight - config.totalHeight - imeSize.topMargin;
            int minBottom = screenHeight - rect.bottom;
            if (imeSize.bottomMargin < minBottom) {
                imeSize.topMargin -= minBottom - imeSize.bottomMargin;
                imeSize.bottomMargin = minBottom;
            }
            int minRight = screenWidth - rect.right;
            if (imeSize.rightMargin < minRight) {
                imeSize.leftMargin -= minRight - imeSize.rightMargin;
                imeSize.rightMargin = minRight;
            }
            imeSize.centerX = config.totalWidth / 2 + imeSize.leftMargin;
            imeSize.centerY = config.totalHeight / 2 + imeSize.topMargin;
            saveKvSize(config);
        }
    }

    /**
     * Anchors the right and bottom edges, deriving left and top from the total size. The left and
     * top clamps run last, so they win for oversized keyboards. Unlike the other helpers, it does
     * not save the result.
     */
    private static void recomputeMarginsByBottomAndRight(ImeConfig config) {
        ImeSize imeSize = config.imeSize;
        if (config.isSpecialMode()) {
            Rect rect = getMovableRect(config);
            int minBottom = screenHeight - rect.bottom;
            if (imeSize.bottomMargin < minBottom) {
                imeSize.bottomMargin = minBottom;
            }
            int minRight = screenWidth - rect.right;
            if (imeSize.rightMargin < minRight) {
                imeSize.rightMargin = minRight;
            }
            imeSize.leftMargin = screenWidth - config.totalWidth - imeSize.rightMargin;
            imeSize.topMargin = screenHeight - config.totalHeight - imeSize.bottomMargin;
            if (imeSize.leftMargin < rect.left) {
                imeSize.rightMargin -= rect.left - imeSize.leftMargin;
                imeSize.leftMargin = rect.left;
            }
            if (imeSize.topMargin < rect.top) {
                imeSize.bottomMargin -= rect.top - imeSize.topMargin;
                imeSize.topMargin = rect.top;
            }
            // Integer halving means the centre can sit half a pixel left of or above the true
            // middle when the total size is odd.
            imeSize.centerX = config.totalWidth / 2 + imeSize.leftMargin;
            imeSize.centerY = config.totalHeight / 2 + imeSize.topMargin;
        }
    }

    /**
     * Stores a copy of config.imeSize under the key for the current present type. loadKvSize reads
     * it back from the same key, provided the mode and flags match.
     */
    public static void saveKvSize(ImeConfig config) {
        int type = ((InputPresentManager) (ImeNavService.ImeNavHolder.getImeNav())).getCurrentPresentType();
        String key = buildSizeKey(config, type);
        ImeSize kvSize = new ImeSize();
        ImeSize.copy(kvSize, config.imeSize);
        // Stamping the rotation at save time lets translateCenterByRotation move the centre if the
        // screen has turned by the next load.
        kvSize.rotation = ScreenUtil.getScreenRotation(KeyboardApp.requireInstance());
        ImeLog.debug(TAG, "save key = " + key + ", kvSize = " + kvSize);
        KeyValueStore.INSTANCE.storage.putParcelable(key, kvSize);
    }

    /**
     * Multiplies the shared bar heights in place, so each call compounds on the previous result.
     * loadKvSize avoids this by calling initDefaultSize first.
     */
    public static void updateValueByScale(ImeConfig config) {
        ImeLog.debug(TAG, "updateValueByScale called");
        float scaleHeight = config.imeSize.inputScaleHeight;
        // Special mode uses fixed factors: 0.8 for the compose bar and a smaller shared factor for
        // the other bars. Raise mode uses the stored height scale, and any other mode keeps the
        // resource heights.
        if (config.isSpecialMode()) {
            topToolbarHeight = (int) (topToolbarHeight * 0.7826087f);
            bottomToolbarHeight = (int) (bottomToolbarHeight * 0.7826087f);
            translateBarHeight = (int) (translateBarHeight * 0.7826087f);
            lorlaLioBarHeight = (int) (lorlaLioBarHeight * 0.7826087f);
            composeBarHeight = (int) (composeBarHeight * 0.8f);
        } else {
            // Example: topToolbarHeight 120 with inputScaleHeight 0.889 becomes 106 after
            // truncation to int.
            if (config.isRaiseMode()) {
                topToolbarHeight = (int) (topToolbarHeight * scaleHeight);
                bottomToolbarHeight = (int) (bottomToolbarHeight * scaleHeight);
                translateBarHeight = (int) (translateBarHeight * scaleHeight);
                lorlaLioBarHeight = (int) (lorlaLioBarHeight * scaleHeight);
                composeBarHeight = (int) (composeBarHeight * scaleHeight);
            }
        }
    }
}
