/*
 * Works out whether the input method is docked in a multi-window layout and which screen rectangle
 * its window should occupy. updateDockState picks its source by platform level: a multi-window
 * check on R and later, a reflected docked stack side or an editor extra from N to before R, and
 * system settings below N. The result is stored in dockedState for later reads. computeWindowRect
 * builds a base rectangle from the focused stack bounds, an editor extra or a split position
 * setting. It then trims that rectangle for the navigation bar and a status bar inset, depending
 * on display rotation.
 */
package app.keyboard.adjust

import android.content.Context
import android.graphics.Rect
import android.inputmethodservice.InputMethodService
import android.os.FtBuild
import android.provider.Settings
import android.view.ViewConfiguration
import android.view.WindowManager
import app.ime.base.KeyboardApp
import app.ime.layout.ImeViewManagerLocator
import app.util3.SystemUtils
import app.util3.DisplayUtils
import app.util3.ReflectionUtils
import app.util3.SettingUtils
import com.vivo.ai.ime.main.IMEService
import ime.view.manager.ImeViewManager

/**
 * IME停靠辅助类（单例）
 * 负责管理IME的窗口停靠状态和几何信息计算
 */

object ImeDockHelper {
    val NULL_INSTANCE: ImeDockHelper? = null

    val instance: ImeDockHelper
        get() = this

    /**
     * Last result of updateDockState; false until it runs, and reset to false when no IME service
     * instance exists.
     */
    var dockedState = false

    fun updateDockState() {
        val imeService = IMEService.getInstance()
        var docked = false
        if (imeService == null) {
            this.dockedState = docked
            return
        }
        if (DisplayUtils.isAtLeastR()) {
            this.dockedState = SystemUtils.isInMultiWindow(imeService)
        } else if (DisplayUtils.isAtLeastN()) {
            val currentInputEditorInfo = imeService.currentInputEditorInfo
            val dockedStackSide = ReflectionUtils.getDockedStackSide()
            // A stack side of -2 falls back to the editor extras: docked only when they hold the
            // dock size key with a value other than -1. Any other side counts as docked unless it
            // is -1.
            this.dockedState = if (dockedStackSide != -2) {
                dockedStackSide != -1
            } else {
                !(currentInputEditorInfo == null || currentInputEditorInfo.extras == null || currentInputEditorInfo.extras.getInt(
                    "vivo_dock_size",
                    -1
                ) == -1)
            }
        } else {
            // Each setting is read only when Settings.System.canWrite allows it; without that
            // permission every value falls back, and the result is false.
            val smartEnterFloatWindowMode =
                if (Settings.System.canWrite(imeService)) Settings.System.getInt(
                    imeService.contentResolver,
                    "floatmode",
                    0
                ) else 0
            val inAppMode = Settings.System.canWrite(imeService) &&
                    Settings.System.getInt(imeService.contentResolver, "vivo_smartmulitwindow_current_app_mode", -1) == 0
            val dragToFullscreen = !inAppMode && (
                if (Settings.System.canWrite(imeService)) {
                    val dragMode = Settings.System.getInt(imeService.contentResolver, "smartmultiwindow_drag_to_fullscreen", -1)
                    dragMode == 1 || dragMode == 0
                } else false)
            // Docked only when floatmode is 2, the current app mode is not 0 and the
            // drag-to-fullscreen value is neither 0 nor 1; e.g. 2, -1, -1 gives true.
            if (smartEnterFloatWindowMode == 2 && !inAppMode && !dragToFullscreen) {
                docked = true
            }
            this.dockedState = docked
        }
    }

    /**
     * The base rectangle is chosen in three steps, each used only when the one before yields null:
     * focused stack bounds, the window rect float array in the editor extras, then a rectangle
     * from x 0 to the split position.
     */
    fun computeWindowRect(inputMethodService: InputMethodService?): Rect {
        val dimensionPixelSize: Int
        val identifier: Int
        val currentInputEditorInfo =
            if (inputMethodService != null) inputMethodService.currentInputEditorInfo else null
        val windowManager = inputMethodService?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var focusedStackBounds: Rect? = ReflectionUtils.getFocusedStackBounds(inputMethodService)
        // When SettingUtils.gameInFreeform is set, the stack rectangle is widened horizontally to
        // span 0 through the real screen width.
        if (focusedStackBounds != null && SettingUtils.gameInFreeform) {
            focusedStackBounds.left = 0
            focusedStackBounds.right = DisplayUtils.getRealScreenSize(inputMethodService).x
        }
        if (focusedStackBounds == null) {
            if ((if (currentInputEditorInfo != null) currentInputEditorInfo.extras else null) != null) {
                val fArrayExtra =
                    currentInputEditorInfo!!.extras.getFloatArray("vivo_window_rect")
                if (fArrayExtra != null && fArrayExtra.size > 4) {
                    val rect = Rect()
                    focusedStackBounds = rect
                    // This indexed assignment calls Rect.set(left, top, right, bottom) with the
                    // first four floats truncated; e.g. [0.0, 80.5, 540.9, 1200.0, …] gives (0,
                    // 80, 540, 1200).
                    rect[fArrayExtra[0].toInt(), fArrayExtra[1].toInt(), fArrayExtra[2].toInt()] =
                        fArrayExtra[3].toInt()
                }
            }
            // The right edge is the middle position setting, defaulting to half the screen width
            // when write permission is missing or the read throws; e.g. a 1080 px screen gives
            // 540. Top and bottom stay 0.
            if (focusedStackBounds == null) {
                val rect2 = Rect()
                focusedStackBounds = rect2
                rect2.left = 0
                var middle = DisplayUtils.getScreenWidthPx(inputMethodService) / 2
                val defaultMiddle = middle.toFloat()
                try {
                    middle = (if (Settings.System.canWrite(inputMethodService)) {
                        Settings.System.getFloat(inputMethodService!!.contentResolver, "smartmultiwindow_middle_position", defaultMiddle)
                    } else {
                        defaultMiddle
                    }).toInt()
                } catch (e: Exception) {
                    // 读取失败时沿用屏幕宽度的一半
                }
                rect2.right = middle
            }
        }
        val defaultDisplay = windowManager.defaultDisplay
        val rotation = defaultDisplay.rotation
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        // The navigation bar height is subtracted only when navigationFlag is set, the platform
        // dimen exists and there is no permanent menu key; otherwise it is 0.
        if (config.navigationFlag) {
            val hasPermanentMenuKey = ViewConfiguration.get(inputMethodService).hasPermanentMenuKey()
            val dimensionPixelSize2 = inputMethodService!!.resources.getIdentifier(
                "navigation_bar_height", "dimen", "android"
            )
            dimensionPixelSize =
                if (dimensionPixelSize2 > 0 && !hasPermanentMenuKey) {
                    inputMethodService.resources.getDimensionPixelSize(dimensionPixelSize2)
                } else {
                    0
                }
        } else {
            dimensionPixelSize = 0
        }
        // identifier holds a status bar inset: the status bar height on devices with the earphone
        // or hole screen feature, minus 5 dp for two listed product names, else 0.
        if (DisplayUtils.hasEarphoneFeature() || DisplayUtils.hasHoleScreen()) {
            val statusBarHeight = DisplayUtils.getStatusBarHeight(inputMethodService)
            val productName = FtBuild.getProductName()
            identifier = statusBarHeight - if (
                productName.contains("TD2001") ||
                productName.contains("PD2066")
            ) {
                DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 5f)
            } else {
                0
            }
        } else {
            identifier = 0
        }

        // isPC is taken from the base left edge before any adjustment.
        val isPC = focusedStackBounds.left < 300

        // Rotation 3 (ROTATION_270) moves left by the nav height, floored at 0, and moves right by
        // the nav height plus the inset unless isPC; e.g. left 540, right 1080, nav 100, inset 60
        // gives 440 and 920. Rotation 1 (ROTATION_90) subtracts the inset from right, and also
        // from left unless isPC.
        if (rotation == 3) {
            focusedStackBounds.left = focusedStackBounds.left - dimensionPixelSize
            focusedStackBounds.left = maxOf(0, focusedStackBounds.left)
            if (isPC == false) {
                focusedStackBounds.right = focusedStackBounds.right - dimensionPixelSize
                focusedStackBounds.right -= identifier
            } else {
                focusedStackBounds.right = focusedStackBounds.right - dimensionPixelSize
            }
        } else if (rotation == 1) {
            if (!isPC) {
                focusedStackBounds.left -= identifier
            }
            focusedStackBounds.right -= identifier
        }
        return focusedStackBounds
    }
}
