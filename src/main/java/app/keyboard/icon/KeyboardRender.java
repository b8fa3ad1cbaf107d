/*
 * Turns a SoftKeyboard into a list of per-key renders and paints them onto the keyboard view's
 * canvas. Each key is cached in its own offscreen bitmap, so an unchanged key is copied in rather
 * than redrawn. setKeyboard must run first: it builds the renders, binds a skin style to each,
 * hooks an accessibility overlay and the first-key popup into the container, and invalidates;
 * until then drawKeys does nothing. drawKeys pushes shared flags (press, lock, active key, toolbar
 * alpha) into each render's state and hands off to drawKey, which picks direct, cached or
 * transformed offscreen drawing. updateAction and playAnimation find renders by key identity to
 * restyle the enter key or start skin animations.
 */
package app.keyboard.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.inputmethodservice.InputMethodService;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import app.ime.core.api.PinyinController;
import app.ime.base.KeyboardApp;
import app.ime.holder.ImePanelService;
import app.ime.holder.ImeWrapperService;
import app.ime.holder.PresentType;
import app.ime.layout.ImeLayoutUtils;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.ViewStyleFactory;
import app.ime.skin.script.AnimationListener;
import app.ime.skin.script.CalculateMarker;
import app.ime.softkeyboard.gesture.SoftKeyboardTouchHelper;
import app.ime.ui.panel.symbol.list.SymbolListManager;
import app.keyboard.constants.KeyNames;
import app.keyboard.layout.KeyRow;
import app.keyboard.layout.SoftKeyboard;
import app.keyboard.layout.SoftKey;
import app.core.config.InputPanelImpl;
import app.core.config.ImeViewImpl;
import app.core.loader.VivoCoreEngine;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.ComponentFactory;
import app.ime.skin.StyleLoader;
import app.util.TextUtil;
import app.util3.SettingUtils;
import app.util3.ImeKeyUtils;
import app.util3.ImeLog;
import app.component.attribute.AnimationAttribute;
import media.cache.DefaultFont;
import media.cache.MediaCache;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the keys of the current SoftKeyboard through one SoftKeyRender per key. Each render owns
 * an OffscreenCanvas so an unchanged key can be redrawn from its cached bitmap.
 */
public class KeyboardRender {

    public Context context;
    public ViewGroup container;
    public SoftKeyboard keyboard = null;
    public Paint paint = null;
    /**
     * Layout mode passed to every render; mode 18 gives the bottom row's edge keys the MMS phone
     * enter and delete styles.
     */
    public final int mode;
    /**
     * One render per key in row order, rebuilt by setKeyboard; null when no keyboard is set, which
     * makes drawKeys and findRender do nothing.
     */
    public ArrayList<SoftKeyRender> renders = null;
    /**
     * Compared by reference; drawKeys marks this key checked and draws it last so it paints over
     * its neighbours.
     */
    public SoftKey activeKey = null;
    public SymbolListManager popupHelper = new SymbolListManager();

    public boolean enabled = false;
    /**
     * Set only when the keyboard has first keys and the first key of row 0 has positive width and
     * height.
     */
    public SoftKey popupKey = null;
    /**
     * Holds the key with code 66; if several keys have that code, the last one built wins.
     */
    public SoftKey enterKey = null;
    public KeyIconDrawer enterRender = null;

    /**
     * Both are filled by refreshFlags from the same getCanShow value; drawKey applies
     * keyPressVibrate to the bottom row's first key and keyPressSound to its last.
     */
    public boolean keyPressVibrate = false;
    public boolean keyPressSound = false;

    /**
     * Copied into the enter render's styled flag on each drawKeys.
     */
    public boolean pressed = false;
    /**
     * Persists between updateAction calls unless composing text or an explicit argument changes
     * it.
     */
    public boolean confirmAction = false;
    /**
     * When true and no confirm action is pending, the enter key is styled with a null label and a
     * null action name.
     */
    public boolean hideAction = false;
    /** Set by the MMS phone keyboard: every key, not only caps, may finish as a double click. */
    public boolean u12SellDoubleClick = false;
    public SoftKeyboardTouchHelper softKeyboardAdapter;
    /**
     * Full-size child view carrying the touch helper as its accessibility delegate; replaced on
     * each non-null setKeyboard.
     */
    private View accessibilityOverlay = null;

    public KeyboardRender(ViewGroup container, int mode) {
        this.mode = mode;
        this.container = container;
        this.context = container.getContext();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTypeface(DefaultFont.getTypeface());
        // SRC_OVER 模式下，颜色是混合后的颜色；SRC 模式下是绘制的新颜色
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    /**
     * Copies the press and lock arguments into the render's state, marking it dirty only when a
     * value changes. It then picks one of three paths: a transformed offscreen draw when the state
     * is hovered, a cached bitmap when the cache is enabled, or a direct draw otherwise.
     */
    public final void drawKey(Canvas canvas, SoftKeyRender sfr, boolean pressed, boolean locked) {
        boolean hovered = sfr.state.hovered;
        if (pressed != sfr.state.enabled) {
            sfr.state.enabled = pressed;
            sfr.state.dirty = true;
        }
        if (locked != sfr.state.locked) {
            sfr.state.locked = locked;
            sfr.state.dirty = true;
        }
        // Each preference flag becomes the selected state of one edge key only; other keys keep
        // whatever selection they had.
        if (sfr.pressed) {
            sfr.state.setSelected(keyPressVibrate);
        }
        if (sfr.hovered) {
            sfr.state.setSelected(keyPressSound);
        }
        OffscreenCanvas cache = sfr.callback;
        // The state's hovered flag, not the render's own hovered field, chooses the transformed
        // path.
        if (hovered) {
            // 绘制缩放、旋转后的按键。使用的是离屏 bitmap 再绘制的
            if (cache != null) {
                // The 100-pixel margin on every side leaves room for scaled or rotated content: an
                // 80x60 key gets a 280x260 bitmap, drawn back at left-100, top-100 so the key area
                // lines up.
                int offset = 100;
                // Re-enables a cache that resetRenders turned off, so later non-hovered draws use
                // the bitmap again.
                cache.setEnabled(true);
                cache.resize(sfr.getWidth() + offset * 2, sfr.getHeight() + offset * 2);
                Canvas offscreen = cache.canvas;
                if (offscreen != null) {
                    ImeLog.debug("SoftKeyboardRender", "drawFillAfterRenders");
                    SoftKey key = sfr.softKey;
                    int x = key.left;
                    int y = key.top;
                    offscreen.save();
                    // Moves the key's top-left corner to the inner corner of the margin, shifted
                    // by the state's animation offsets.
                    offscreen.translate(-x + offset + sfr.state.offsetX, -y + offset + sfr.state.offsetY);
                    offscreen.scale(sfr.state.scaleX, sfr.state.scaleY,
                            TextUtil.scaleDivide(sfr.getWidth(), sfr.state.radius, offset, x),
                            TextUtil.scaleDivide(sfr.getHeight(), sfr.state.radius, offset, y));
                    offscreen.rotate(sfr.state.level,
                            TextUtil.scaleDivide(sfr.getWidth(), sfr.state.width, offset, x),
                            TextUtil.scaleDivide(sfr.getHeight(), sfr.state.height, offset, y));
                    // Wipes the previous frame's pixels; without it the earlier transform would
                    // show through.
                    offscreen.drawColor(0, PorterDuff.Mode.CLEAR);
                    Paint tPaint = paint;
                    // The front image goes first, so the key's own content is drawn over it.
                    sfr.drawFrontImage(offscreen, tPaint);
                    sfr.draw(offscreen, tPaint);
                    offscreen.restore();
                    // Clears bound but leaves state.dirty as is, so a dirty key is repainted into
                    // the cache on the next non-hovered draw.
                    sfr.bound = false;
                    canvas.drawBitmap(cache.bitmap, x - offset, y - offset, null);
                }
            } else {
                Paint tPaint = paint;
                sfr.drawFrontImage(canvas, tPaint);
                sfr.draw(canvas, tPaint);
            }

        } else {
            // A missing or disabled cache falls back to drawing straight onto the view canvas
            // every time.
            if (cache == null || !cache.enabled) {
                Paint tPaint = paint;
                sfr.drawFrontImage(canvas, tPaint);
                sfr.draw(canvas, tPaint);
            } else {
                // 离屏绘制的 bitmap 大小就是 key 的大小
                cache.resize(sfr.getWidth(), sfr.getHeight());
                Canvas offscreen = cache.canvas;
                if (offscreen != null) {
                    // Cached pixels are reused unless the render was rebound or its state changed;
                    // translating by -left,-top maps the key's absolute coordinates onto the
                    // bitmap origin.
                    boolean modified = sfr.bound || sfr.state.dirty;
                    SoftKey key = sfr.softKey;
                    int x = key.left;
                    int y = key.top;
                    if (modified) {
                        StringBuilder builder = TextUtil.newBuilder("paint cache: keycode = ");
                        TextUtil.appendIntPair(builder, sfr.softKey.keyCode, ",left = ", x, ",top = ");
                        ImeLog.debug("SoftKeyboardRender", builder.append(y).toString());
                        offscreen.save();
                        offscreen.translate(-x, -y);
                        offscreen.drawColor(0, PorterDuff.Mode.CLEAR);
                        Paint tPaint = paint;
                        sfr.drawFrontImage(offscreen, tPaint);
                        sfr.draw(offscreen, tPaint);
                        offscreen.restore();
                    }
                    // Both flags are cleared after the check, so the next frame reuses the bitmap
                    // unless something marks it dirty again.
                    sfr.bound = false;
                    sfr.state.dirty = false;
                    canvas.drawBitmap(cache.bitmap, x, y, null);
                } else {
                    // Without an offscreen canvas this frame draws directly.
                    Paint tPaint = paint;
                    sfr.drawFrontImage(canvas, tPaint);
                    sfr.draw(canvas, tPaint);
                }
            }
        }
    }

    /**
     * Both flags take the same getCanShow value; the wrapper is cast to ImeViewImpl and
     * dereferenced, so a null wrapper throws here.
     */
    public void refreshFlags() {
        keyPressVibrate = ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getCanShow();
        keyPressSound = ((ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper()).getCanShow();
    }

    /**
     * Passing null drops the renders and enter references, leaves the overlay and popup attached,
     * and still invalidates the container.
     */
    public void setKeyboard(SoftKeyboard keyboard) {
        this.keyboard = keyboard;

        if (this.keyboard != null) {
            if (container instanceof SoftKeyboardView) {
                // Removing the previous overlay first keeps a single accessibility layer over the
                // keys when keyboards are swapped.
                if (accessibilityOverlay != null) {
                    container.removeView(accessibilityOverlay);
                }
                View view = new View(context);
                accessibilityOverlay = view;
                // -1 is MATCH_PARENT in both directions, so the overlay covers the whole keyboard
                // view.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                view.setLayoutParams(params);
                container.addView(view);
                softKeyboardAdapter = new SoftKeyboardTouchHelper((SoftKeyboardView) container, view);
                ViewCompat.setAccessibilityDelegate(view, softKeyboardAdapter);
            }
            // The popup list is detached on every non-null keyboard change and reattached below
            // only if the new keyboard qualifies.
            if (popupHelper.listView != null) {
                container.removeView(popupHelper.listView);
            }
            if (keyboard.hasFirstKeys) {
                if (this.keyboard.getRow(0) != null && this.keyboard.getRow(0).softKeys != null) {
                    SoftKey key = this.keyboard.getRow(0).softKeys.get(0);
                    if (key.getWidth() > 0 && key.getHeight() > 0) {
                        popupKey = key;
                        popupHelper.attachToParent(container, key);
                    }
                }
            }
        }
        // The new list is assigned to renders only once every key has its render.
        renders = null;
        refreshFlags();
        enterKey = null;
        enterRender = null;
        if (keyboard != null) {
            ArrayList<SoftKeyRender> keys = new ArrayList<>();
            for (int j = 0; j < keyboard.getRowCount(); j++) {
                KeyRow row = keyboard.getRow(j);
                // A null row ends the scan, so rows after it get no render.
                if (row == null) {
                    break;
                }
                boolean lastRow = (j == keyboard.getRowCount() - 1);
                List<SoftKey> softKeys = row.softKeys;
                for (int i = 0; i < softKeys.size(); i++) {
                    SoftKey key = softKeys.get(i);
                    // Only the bottom row's edge keys are flagged; in a three-key bottom row, key
                    // 0 is first and key 2 is last.
                    boolean first = lastRow && i == 0;
                    boolean last = lastRow && (i == (softKeys.size() - 1));
                    SoftKeyRender sfr;
                    // Key code 66, Android's KEYCODE_ENTER, always gets a KeyIconDrawer so
                    // updateAction can restyle it, even when it is also an edge key.
                    if (key.keyCode == 66) {
                        sfr = new KeyIconDrawer(key, mode);
                        enterKey = sfr.softKey;
                        if (first) {
                        } else if (last) {
                        }
                        enterRender = (KeyIconDrawer) sfr;
                    } else if (first) {
                        sfr = new SoftKeyModel(key, mode);
                    } else if (last) {
                        sfr = new SoftKeyModel(key, mode);
                    } else {
                        sfr = new SoftKeyRender(key, mode);
                    }
                    // drawKey reads these two fields to decide which preference flag sets each
                    // edge key's selected state.
                    sfr.hovered = last;
                    sfr.pressed = first;
                    PresentType.getType18();
                    // In mode 18 these style ids replace whatever style the edge keys had,
                    // including a code-66 key in the first slot.
                    if (mode == 18) {
                        if (first) {
                            key.styleId = KeyNames.MMSPHONE_ENTER_KEY;
                        }
                        if (last) {
                            key.styleId = KeyNames.MMSPHONE_DELETE_KEY;
                        }
                    }
                    ((ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context)).createLoader(sfr).bindTo(sfr);
                    // Every render built here gets its own cache, which resetRenders depends on
                    // when it calls callback without a null check.
                    sfr.callback = new OffscreenCanvas();

                    KeyboardApp.requireInstance();
                    // On the custom skin page, every label, secondary label and icon is tinted
                    // with SoftKeyboard.currentIndex. The enter key also gets a fixed icon.
                    if (SettingUtils.showOnCustomSkinPage) {
                        sfr.width = Gravity.LEFT | Gravity.TOP;
                        int color = SoftKeyboard.currentIndex;
                        sfr.textColor = color;
                        sfr.textSize = color;
                        sfr.backgroundColor = color;

                        if (key.keyCode == 66) {
                            // The icon is swapped before the color filter below, so the fixed
                            // enter icon is tinted too.
                            sfr.icon = MediaCache.instance.getResourceDrawable(R.drawable.ic_enter_white);
                        }
                        if (sfr.getIcon() != null) {
                            sfr.getIcon().setColorFilter(SoftKeyboard.currentIndex, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    keys.add(sfr);
                }
            }
            this.renders = keys;
        }
        // Runs for a null keyboard as well, so the view repaints without keys.
        container.invalidate();
    }

    /**
     * Linear search by reference rather than equals; returns null when no keyboard is set or the
     * key is not in the current renders.
     */
    public SoftKeyRender findRender(SoftKey key) {
        if (renders == null) {
            return null;
        }
        for (int j = 0; j < renders.size(); j++) {
            if (renders.get(j).softKey == key) {
                return renders.get(j);
            }
        }
        return null;
    }

    /**
     * Two passes: every key except activeKey first, then activeKey, so the active key's possibly
     * scaled or rotated bitmap lands on top.
     */
    public void drawKeys(Canvas canvas, boolean confirmLongPressEnabled, boolean locked) {

        if (keyboard == null || renders == null || ImeWrapperService.ImeWrapperHolder.getImeWrapper() == null) {
            return;
        }
        // styled follows the pressed field and is marked dirty only on a change, so the enter
        // key's cache is repainted once per toggle.
        if (this.enterRender != null) {
            KeyIconState iconState = this.enterRender.state;
            if (pressed != iconState.styled) {
                iconState.styled = pressed;
                iconState.dirty = true;
            }
        }
        // The toolbar scale of 100 becomes a fraction: if scaleBottomToolbar(100) returns 80,
        // bottomAlpha is 0.8; keys with code -12 use the top fraction instead.
        float bottomAlpha = (ImeLayoutUtils.scaleBottomToolbar(100) * 1.0f) / 100.0f;
        float topAlpha = (ImeLayoutUtils.scaleTopToolbar(100) * 1.0f) / 100.0f;
        for (SoftKeyRender sfr : renders) {
            if ((sfr.softKey == activeKey) == false) {
                sfr.state.setChecked(false);
                sfr.state.setAlpha(sfr.softKey.keyCode == -12 ? topAlpha : bottomAlpha);
                // confirmLongPressEnabled becomes drawKey's pressed argument, so it sets every
                // key's enabled state alike.
                drawKey(canvas, sfr, confirmLongPressEnabled, locked);
            }
        }
        for (SoftKeyRender sfr : renders) {
            if ((sfr.softKey == activeKey) == true) {
                sfr.state.setChecked(true);
                sfr.state.setAlpha(sfr.softKey.keyCode == -12 ? topAlpha : bottomAlpha);
                drawKey(canvas, sfr, confirmLongPressEnabled, locked);
            }
        }
    }

    /**
     * Disables every cache so each key's next non-hovered draw goes straight to the canvas; a
     * hovered draw turns the cache back on.
     */
    public void resetRenders() {
        if (renders != null) {
            for (SoftKeyRender key : renders) {
                key.callback.setEnabled(false);
            }
        }
    }

    /**
     * Loads the skin at engineSkinPath and starts its down or up animation on the key's render. It
     * stops silently if the skin has no animation attribute, the key has no render, or the
     * requested animation is absent. direction must be non-null, and any value other than "down"
     * or "up" does nothing.
     */
    public void playAnimation(String engineSkinPath, SoftKey key, String direction, AnimationListener listener, CalculateMarker marker) {
        ComponentFactory factory = (ComponentFactory) ViewStyleFactory.getFactory().createStyleForContext(context);
        StyleLoader styleLoader = (StyleLoader) factory.createLoader(engineSkinPath);
        AnimationAttribute animationAttr = styleLoader.getAnimationAttribute();
        if (animationAttr == null)
            return;
        SoftKeyRender sfr = findRender(key);
        if (sfr == null)
            return;
        if (direction.equals("down") && animationAttr.getDownAnimation() != null) {
            SkinModuleImpl skinModule = (SkinModuleImpl) SkinModuleLocator.holder.getInstance();
            skinModule.startCustomAnimation(context, sfr, animationAttr.getDownAnimation(), listener, marker);
        } else if (direction.equals("up") && animationAttr.getUpAnimation() != null) {
            SkinModuleImpl skinModule = (SkinModuleImpl) SkinModuleLocator.holder.getInstance();
            skinModule.startCustomAnimation(context, sfr, animationAttr.getUpAnimation(), listener, marker);
        }
    }

    /**
     * Works out the enter key's label and action name and passes them to its KeyIconDrawer.
     * Composing text with non-empty alignInfo sets confirmAction, then a non-null argument
     * overrides it either way: updateAction(false) clears it even mid-composition, while null with
     * no composition keeps the previous value.
     */
    public void updateAction(Boolean action) {
        PinyinController controller = PinyinController.getInstance();
        if (controller != null) {
            if (controller.getAction() != null && ((VivoCoreEngine) controller.getAction()).getComposingInfo() != null
                    && ((VivoCoreEngine) controller.getAction()).getComposingInfo().alignInfo != null
                    && ((VivoCoreEngine) controller.getAction()).getComposingInfo().alignInfo.length() > 0) {
                confirmAction = true;
            }
        }
        if (action != null) {
            confirmAction = action;
        }
        String s = null;
        String actionName = null;
        InputMethodService service;
        EditorInfo info = null;

        if (confirmAction) {
            s = context.getResources().getString(R.string.ime_action_confirm);
            actionName = "confirm";
        } else if (!hideAction) {
            service = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();
            if (service != null) {
                info = service.getCurrentInputEditorInfo();
                if (info != null) {
                    s = ImeKeyUtils.INSTANCE.getImeActionLabel(service, info);
                    actionName = ImeKeyUtils.INSTANCE.getImeActionName(info);
                }
            }
        }

        // enterKey is set only by setKeyboard, so nothing is restyled until a keyboard with a
        // code-66 key has been set.
        if (enterKey != null) {
            SoftKeyRender render = findRender(enterKey);
            if (render instanceof KeyIconDrawer) {
                KeyIconDrawer g = (KeyIconDrawer) render;
                g.applyStyle(s, actionName);
            }
        }
    }
}
