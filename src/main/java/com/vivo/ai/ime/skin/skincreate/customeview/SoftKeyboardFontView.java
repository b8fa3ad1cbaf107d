/*
 * A layout view that draws a soft keyboard through a KeyboardRender at a fixed size set at
 * construction. It keeps the states of a few special keys in step with an upper-case mode, a
 * letter-pattern flag and screen orientation. setSoftKeyboard hands the keyboard to the renderer,
 * finds those keys by key code and calls refreshKeyStates. refreshKeyStates lays the keys out,
 * sets key states, adjusts the confirm key's label and redraws. onDraw draws the keys and, when
 * the static debug flags are on, overlays filled rectangles in palette colours.
 */
package com.vivo.ai.ime.skin.skincreate.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import app.core.config.InputPanelImpl;
import ime.view.manager.ImeViewManager;
import app.ime.base.KeyboardApp;
import app.keyboard.constants.KeyNames;
import app.keyboard.layout.KeyRow;
import app.keyboard.layout.SoftKeyboard;
import app.keyboard.layout.SoftKey;
import app.keyboard.layout.SoftKeyStyle;
import app.ime.holder.ImePanelService;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.state.ImeConfig;
import app.ime.softkeyboard.gesture.HandwriteDetector;
import app.ime.softkeyboard.gesture.PanelListener;
import app.ime.softkeyboard.gesture.TouchEventHandler;
import app.keyboard.icon.KeyboardRender;
import app.util3.DisplayUtils;
import app.util3.TraceUtil;

import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 软键盘绘制类，继承自自定义的relatilayout{@link SkinRelativeLayout}，用于绘制软键盘。
 */
public class SoftKeyboardFontView extends SkinRelativeLayout {

    // 32bit argb pallete
    public static final int[] colorPalette;

    static {
        DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 2.0F);
        // Read modulo its length by the debug overlays in onDraw, so any number of keys wraps back
        // to the first entry.
        colorPalette = new int[] {
            0x33112233, 0x33442233, 0x33432299, 0x33FF2233, 0x33551243, 0x3315FF38,
            0x33112233, 0x33442233, 0x33432299, 0x33FF2233, 0x33551243, 0x3315FF38,
            0x33112233, 0x33442233, 0x33432299, 0x33FF2233, 0x33551243, 0x33551243,
            0x3315FF38, 0x33112233, 0x33442233, 0x33432299, 0x33FF2233, 0x33551243,
            0x3315FF38, 0x33112233, 0x33442233, 0x33432299, 0x33FF2233, 0x33551243,
            0x3315FF38, 0x33112233, 0x33442233, 0x33432299, 0x33FF2233, 0x33551243,
            0x3315FF38, 0x33112233, 0x33442233, 0x33432299, 0x33FF2233, 0x33551243,
            0x3315FF38, 0x33112233, 0x33442233, 0x33432299, 0x33FF2233, 0x33551243,
            0x3315FF38, 0x33FF2233, 0x33551243, 0x3315FF38, 0x33112233, 0x33442233,
            0x33432299, 0x33FF2233, 0x33551243, 0x3315FF38
        };
    }

    /**
     * Fixed size from the constructor; onMeasure reports it regardless of the parent's specs.
     */
    public int width, height;
    /**
     * Passed to the KeyboardRender built in init, so it must be set before init runs.
     */
    public int keyboardType = -1;
    /**
     * Only decides lockKey's state in refreshKeyStates.
     */
    public boolean letterPatterns;
    /**
     * ORed into the upper-case flag given to drawKeys; it changes no keyState.
     */
    public boolean alwaysShowUpperCase;


    // key position dict
    public Map<Integer, ArrayList<Integer>> keyRects = null;
    public HandwriteDetector handwritingDetector = null;

    public HandwriteDetector getHWDector() {
        return handwritingDetector;
    }

    public void setHWDector(HandwriteDetector hwdector) {
        handwritingDetector = hwdector;
    }

    // parent listener
    public PanelListener softKeyboardListener;

    // render handles all render data
    public KeyboardRender renderer;

    // show test data
    public static boolean showKeyBounds = false;
    // show test data
    public static boolean showKeyHighlights = false;


    /**
     * The fields are assigned before init because init builds the renderer from keyboardType.
     */
    public SoftKeyboardFontView(Context context, int keyboardType, int w, int h) {
        super(context);
        new PointF();
        upperCaseMode = 1;
        letterPatterns = false;
        alwaysShowUpperCase = false;
        new Handler(Looper.getMainLooper());
        new TouchEventHandler();
        keyRects = null;
        handwritingDetector = null;
        this.keyboardType = keyboardType;
        this.width = w;
        this.height = h;
        init(context, null);
    }

    public void init(Context context, AttributeSet attrs) {
        // A ViewGroup skips onDraw by default; this enables it so the keys get drawn.
        setWillNotDraw(false);
        renderer = new KeyboardRender(this, keyboardType);

        DisplayUtils.dpToPx(getContext(), 12.0F);

        setEnabled(true);
    }

    public KeyboardRender getRender() {
        return renderer;
    }

    /**
     * Null until setSoftKeyboard has supplied a keyboard.
     */
    public SoftKeyboard getSoftKeyboard() {
        return renderer.keyboard;
    }

    public SoftKey upperCaseKey;
    public SoftKey lockKey;
    public SoftKey confirmKey;

    // 1 means lowercase; any other mode shows upper case letters
    public int upperCaseMode = 1;

    /**
     * Scans rows until the row count or the first null row and sets keyState on codes 29 to 54
     * only; it triggers no redraw itself.
     */
    public final void setLetterState(int newstate) {
        SoftKeyboard l = renderer.keyboard;
        for (int idx = 0; idx < l.getRowCount(); idx++) {
            KeyRow r = l.getRow(idx);
            if (r == null)
                break;
            List<SoftKey> keys = r.softKeys;

            for (int j = 0; j < keys.size(); j++) {
                SoftKey k = keys.get(j);
                // letter keys a..z
                if (k.keyCode >= 29 && k.keyCode <= 54) {
                    k.keyState = newstate;
                }
            }
        }
    }

    public int getUpperCaseMode() {
        return upperCaseMode;
    }

    /**
     * Refreshes only on an actual change; repeating the same mode does nothing.
     */
    public void setUpperCaseMode(int mode) {
        if (upperCaseMode != mode) {
            upperCaseMode = mode;
            refreshKeyStates();
        }
    }

    /**
     * True for any value but 1, including 0 or other unmapped values.
     */
    public boolean isUpperCaseMode() {
        return upperCaseMode != 1;
    }

    /**
     * Does nothing without a keyboard, or while the panel from ImePanelService reports that its
     * service is not running.
     */
    public void refreshKeyStates() {
        SoftKeyboard k = renderer.keyboard;
        if (k == null || !((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isServiceRunning())
            return;

        // Keys are laid out before any state is set.
        k.layoutKeys();

        if (null != upperCaseKey) {
            // Mode 2 gives the shift key and letters state 1, mode 3 gives state 2, and anything
            // else gives 0; letter states change only when an upperCaseKey was found.
            if (upperCaseMode == 2) { // caplock
                upperCaseKey.keyState = 1;
                setLetterState(1);
            } else if (upperCaseMode == 3) {
                upperCaseKey.keyState = 2; // sticked state
                setLetterState(2);
            } else {
                upperCaseKey.keyState = 0; // normal
                setLetterState(0);
            }
        }

        if (lockKey != null) {
            if (letterPatterns) {
                lockKey.keyState = 1;
            } else {
                lockKey.keyState = 0;
            }
        }

        // Called only after all key states above are assigned.
        renderer.refreshFlags();

        setBackgroundColor(Color.TRANSPARENT);

        // In landscape, the renderer's style label becomes the key label plus LAND_SUFFIX unless
        // the key label already ends with it. Otherwise, a suffixed style label is rebuilt from
        // the key label with the suffix removed. A label "go" therefore shows as "go" plus the
        // suffix in landscape and as "go" again after rotating back.
        if (confirmKey != null && confirmKey.label != null){
            ImeConfig config = ((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService()).config;
            boolean showSymbol = config.isLandscape;
            if (showSymbol){
                if (!confirmKey.label.endsWith(KeyNames.LAND_SUFFIX)) {
                    SoftKeyStyle r = renderer.findRender(confirmKey);
                    if (r != null) {
                        r.label = confirmKey.label + KeyNames.LAND_SUFFIX;
                    }
                }
            }else {
                SoftKeyStyle r = renderer.findRender(confirmKey);
                if (r != null && r.label != null && r.label.endsWith(KeyNames.LAND_SUFFIX)) {
                    r.label = confirmKey.label.replace(KeyNames.LAND_SUFFIX, "");
                }
            }
        }

        invalidate();
    }

    public PanelListener getSoftKeyboardListener() {
        return softKeyboardListener;
    }

    public void setSoftKeyboardListener(PanelListener softKeyboardListener) {
        // A null listener is ignored and the previous one kept.
        if (softKeyboardListener != null)
            this.softKeyboardListener = softKeyboardListener;
    }

    public void setLetterPatterns(boolean letterPatterns) {
        this.letterPatterns = letterPatterns;
        // Refreshes even when the value is unchanged.
        refreshKeyStates();
    }

    public void setAlwaysShowUpperCase(boolean alwaysShowUpperCase) {
        // No redraw here; the flag takes effect on the next onDraw.
        this.alwaysShowUpperCase = alwaysShowUpperCase;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass still measures; the result is then overridden with the constructor size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // use the size given at construction
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setSoftKeyboard(final SoftKeyboard k) {

        // Key fields are cleared first, so a keyboard lacking one of these codes leaves that
        // field null.
        removeAllViews();
        // Child views are removed before the new keyboard is handed to the renderer. k must be
        // non-null, since its rows are read right after.
        renderer.setKeyboard(k);
        upperCaseKey = null;
        lockKey = null;
        confirmKey = null;

        // find the shift, lock and confirm keys
        for (int idx = 0; idx < k.getRowCount(); idx++) {
            KeyRow r = k.getRow(idx);
            if (r == null)
                break;
            List<SoftKey> keys = r.softKeys;
            k.getRowCount();

            for (int j = 0; j < keys.size(); j++) {
                if (keys.get(j).keyCode == 66) {
                    SoftKey key = keys.get(j);
                } else if (keys.get(j).keyCode == 115) {
                    // Key code 115 fills upperCaseKey, -24 lockKey and -12 confirmKey; if a code
                    // repeats, the last key in row order wins.
                    upperCaseKey = keys.get(j);
                } else if (keys.get(j).keyCode == -24) {
                    lockKey = keys.get(j);
                } else if (keys.get(j).keyCode == -12) {
                    confirmKey = keys.get(j);
                }

            }

        }

        // Applies the current mode and flags to the keys just found.
        refreshKeyStates();
    }

    public void setEnterKeyConfirmStatus(boolean bConfirmed) {
        // The flag is boxed and passed to the renderer, then the view redraws.
        renderer.updateAction(Boolean.valueOf(bConfirmed));
        invalidate();
    }

    public void setAcceptDoubleTapKeyCode(int[] acceptDoubleTapKeyCode) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before a keyboard is set; returning here precedes beginSection, so
        // trace sections stay paired.
        SoftKeyboard k = renderer.keyboard;
        if (null == k)
            return;

        TraceUtil.beginSection("keyboards.ondraw");

        renderer.drawKeys(canvas, isEnabled(),
                isUpperCaseMode() || alwaysShowUpperCase);

        // draw key rect
        int colorIdx = 0;
        // colorIdx runs on across rows, so neighbouring keys get successive palette entries even
        // at row breaks.
        if (showKeyBounds) {
            colorIdx = 0;

            for (int idx = 0; idx < k.getRowCount(); idx++) {
                KeyRow r = k.getRow(idx);
                if (r == null)
                    break;
                List<SoftKey> keys = r.softKeys;
                SoftKey curKey = null;
                RectF curBorderBound = null;

                for (int j = 0; j < keys.size(); j++) {
                    curKey = keys.get(j);
                    renderer.paint.setColor(colorPalette[(colorIdx++) % colorPalette.length]);

                    renderer.paint.setStyle(Paint.Style.FILL);

                    curBorderBound = curKey.bounds;
                    canvas.drawRect(curBorderBound.left,
                            curBorderBound.top,
                            curBorderBound.right,
                            curBorderBound.bottom,
                            renderer.paint);
                }
            }
        }

        // draw highlight rects
        if (showKeyHighlights && keyRects != null) {
            // Highlights start at palette index 2 and advance only for keys that have an entry in
            // keyRects.
            colorIdx = 2;

            for (int idx = 0; idx < k.getRowCount(); idx++) {
                KeyRow r = k.getRow(idx);
                if (r == null)
                    break;

                List<SoftKey> keys = r.softKeys;

                for (int j = 0; j < keys.size(); j++) {
                    SoftKey key = keys.get(j);
                    ArrayList<Integer> bound = keyRects.get(Integer
                            .valueOf(key.keyCode));
                    if (bound != null) {
                        renderer.paint.setColor(colorPalette[colorIdx++ % colorPalette.length]);

                        renderer.paint.setStyle(Paint.Style.FILL);
                        // The Integer entries unbox to float for drawRect.
                        canvas.drawRect(bound.get(4),
                                bound.get(5),
                                bound.get(6),
                                bound.get(7),
                                renderer.paint);
                    }
                }
            }
        }

        TraceUtil.endSection("keyboards.ondraw", 8L, null);
    }

    public void setPureMode(boolean value) {
        // Redraws only when the renderer's enabled flag actually changes.
        if (renderer.enabled != value) {
            renderer.enabled = value;
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
