/*
 * Draws the key with key code 66, choosing between a skin-supplied text label, a background image
 * and an icon, and picks the icon set by the current editor's IME action name. onUseTag looks up
 * that action's icon status in the loaded skin style, falling back to "default". It fills label,
 * icon, iconDisabled and pendingIconPath, and draw then uses pendingIconPath to decide whether
 * text is drawn. drawFrontImage paints the key face: styled special keys get a rounded drawable
 * cached against five state flags, and other special keys use resolveDrawable. The rest draw a
 * selected or normal icon, tinted white when the custom-skin page setting is on.
 */
package app.keyboard.icon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;

import app.core.config.InputPanelImpl;
import app.core.config.InputPresentManager;
import app.ime.base.KeyboardApp;
import app.ime.holder.ImeNavService;
import app.ime.holder.ImePanelService;
import app.ime.holder.PresentType;
import app.ime.skin.SkinModuleLocator;
import app.ime.skin.StyleLoader;
import app.ime.skin.ValueParser;
import app.ime.skin.ViewStyleFactory;
import app.component.attribute.CombinationStyle;
import app.component.attribute.ComponentAttribute;
import keyboard.theme.base.ImagePathUtil;
import app.keyboard.constants.KeyNames;
import app.keyboard.layout.SoftKey;
import media.cache.MediaCache;
import app.skin.bootstrap.SkinModuleImpl;
import app.skin.ComponentFactory;
import app.skin.RenderDispatcher;
import app.skin.style.StyleRequest;
import app.util3.ImeKeyUtils;
import app.util3.SettingUtils;

public class KeyIconDrawer extends SoftKeyModel {
    /**
     * Glow colour passed to createKeyDrawable while the key is highlighted; DARK_TEXT is used
     * otherwise.
     */
    public static final Integer ZERO_TINT = Integer.valueOf(0);
    public static final int PRESSED_BLUE = Color.parseColor("#415DBE");
    public static final int GRAY_BORDER = Color.parseColor("#BBBDC4");
    public static final int ACCENT_BLUE = Color.parseColor("#5C81FF");
    public static final int ICON_WHITE = Color.parseColor("#FFFFFF");
    public static final int ICON_WHITE_ALT = Color.parseColor("#FFFFFF");
    public static final int LIGHT_GRAY = Color.parseColor("#E2E2E2");
    public static final Integer DARK_TEXT = Integer.valueOf(Color.parseColor("#FF1A1A1A"));
    public static final int DARK_BLUE = Color.parseColor("#243779");
    public static final int NEAR_BLACK = Color.parseColor("#131313");
    public static final int HIGHLIGHT_BLUE = Color.parseColor("#5C81FF");
    public static final int DARK_GRAY = Color.parseColor("#4D4D4D");
    public static final int OPAQUE_WHITE = Color.parseColor("#FFFFFFFF");
    public static final int SOFT_GRAY = Color.parseColor("#E2E2E2");
    /**
     * Together with the three private flags below, these hold the selected, checked, highlighted,
     * hovered and pressed values that cachedBackground was built with; drawFrontImage compares
     * against them on each draw.
     */
    public boolean lastSelected = false;
    public boolean lastChecked = false;
    /**
     * Rounded background reused across draws of a styled special key; setting it to null forces a
     * rebuild.
     */
    public Drawable cachedBackground = null;
    private boolean lastHighlighted = false;
    private boolean lastHovered = false;
    private boolean lastPressedFlag = false;
    /**
     * Non-empty means draw shows the label text; onUseTag sets it from the icon status label and
     * clears it as soon as either image loads.
     */
    public String pendingIconPath = null;

    public KeyIconDrawer(SoftKey softKey, int index) {
        super(softKey, index);
        // Rejects every key whose code is not 66, so the keyState writes in drawFrontImage apply
        // to every instance.
        if (softKey.keyCode != 66) {
            throw new RuntimeException("error Type");
        }
    }

    //设置样式
    public void applyStyle(String iconPath, String styleId) {
        // The label is stored before the theme is created from this model.
        this.label = iconPath;
        // Only fills in a default style id; an id already on the key is kept.
        if (this.softKey.styleId == null) {
            this.softKey.styleId = KeyNames.ENTER_KEY;
        }

        RenderDispatcher updater = (RenderDispatcher) ((ComponentFactory) ViewStyleFactory.getFactory()
                .createStyleForContext(KeyboardApp.requireInstance())).createTheme(this);
        String styleTag = updater.getModel().getStyleTag();
        // Rebinds only when the tags differ: a stored null with "send" requested sets and binds,
        // while equal tags, including both null, leave the model untouched.
        if ((styleTag != null || styleId != null) && (styleTag == null || !styleTag.equals(styleId))) {
            updater.getModel().setStyleTag(styleId);
            updater.getStyleLoader().bindTo(updater.getModel());
        }

    }
    //文本绘制，或背景图片绘制，或图标绘制
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Text wins over images; drawBackImage reports whether it drew, and only a false result
        // falls through to drawIcon.
        if (!TextUtils.isEmpty(this.pendingIconPath)) {
            this.drawLabel(canvas, paint);
        }else if(!drawBackImage(canvas)){
            this.drawIcon(canvas, paint);
        }

    }

    @Override
    public int getTextColor() {
        // Styled special keys use fixed white text, taking the alternate constant while
        // highlighted; all other keys defer to the base colour.
        if (this.isSpecialKey() && this.state.styled) {
            return this.state.highlighted ? ICON_WHITE_ALT : OPAQUE_WHITE;
        }
        return super.getTextColor();
    }

    @Override
    public int getPressedTextColor() {
        // Same rule for the pressed colour, with gray constants instead of white.
        if ((this.isSpecialKey()) && this.state.styled) {
            return this.state.highlighted ? LIGHT_GRAY : SOFT_GRAY;
        }
        return super.getPressedTextColor();

    }

    @Override
    public void onUseTag(String imageFile, String styleId, StyleLoader loader) {
        // An empty tag becomes "default", the same key used as the icon-status fallback below.
        if (TextUtils.isEmpty(styleId)) {
            styleId = "default";
        }
        InputMethodService ips = ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).getInputMethodService();

        String imeAction;
        // With a live input method service the editor's action name is used whatever styleId says;
        // styleId only stands in when no service is available.
        if (ips != null) {
            imeAction = ImeKeyUtils.INSTANCE.getImeActionName(ips.getCurrentInputEditorInfo());
            if (styleId.equals(imeAction)) {
                imeAction = styleId;
            }
        } else {
            imeAction = styleId;
        }


        // No style or no soft-key attribute returns early, leaving label, icons and
        // pendingIconPath as they were.
        CombinationStyle skinStyle = ((StyleRequest) loader).loadStyle();
        ComponentAttribute componentAttribute = skinStyle != null ? skinStyle.getmSoftKeyAttribute() : null;
        if (componentAttribute == null) {
            return;
        }

        // Lookup order is the action name, then "default"; if neither has an entry nothing
        // changes.
        ComponentAttribute.IconStatus iconStatus = componentAttribute.getIconStatus(imeAction);
        if (iconStatus == null) {
            iconStatus = componentAttribute.getIconStatus("default");
        }
        if (iconStatus == null) {
            return;
        }

        String noneIconPath = iconStatus.label;
        // Assigned even when empty, which turns off any earlier text mode; label itself only
        // changes for non-empty text.
        this.pendingIconPath = noneIconPath;
        if (!TextUtils.isEmpty(noneIconPath)) {
            this.label = noneIconPath;
        }

        // Example: label "OK" with no icon and no secondIcon leaves pendingIconPath as "OK", so
        // draw shows text; adding an icon nulls it and draw moves to the images.
        String downIconPath = iconStatus.icon;
        if (!TextUtils.isEmpty(downIconPath)) {
            // Paths are resolved against the attribute's base path and loaded through MediaCache
            // with the key's style id.
            String imagePath = ImagePathUtil.buildImagePath(componentAttribute.mBasePath, downIconPath);
            this.icon = MediaCache.instance.loadDrawableWithStyle(imagePath, this.softKey.styleId);
            this.pendingIconPath = null;
        }
        String secondIconPath = iconStatus.secondIcon;
        if (!TextUtils.isEmpty(secondIconPath)) {
            String imagePath = ImagePathUtil.buildImagePath(componentAttribute.mBasePath, secondIconPath);
            // The second image becomes iconDisabled rather than the normal icon.
            this.iconDisabled = MediaCache.instance.loadDrawableWithStyle(imagePath, this.softKey.styleId);
            this.pendingIconPath = null;
        }
    }

    @Override
    public void drawFrontImage(Canvas ca, Paint paint) {
        //特殊键样式背景绘制
        if (this.isSpecialKey() && this.state.styled) {
            // selected and checked are read once so the cache checks and the colour choice below
            // use the same values.
            boolean downOrNot = this.state.selected;
            boolean upOrNot = this.state.checked;
            // The cache key is selected, checked, highlighted, hovered and pressed. The background
            // is rebuilt when any differs from the values it was built with.
            if (downOrNot != this.lastSelected) {
                this.cachedBackground = null;
            }
            if (upOrNot != this.lastChecked) {
                this.cachedBackground = null;
            }
            if (this.state.highlighted != this.lastHighlighted || this.hovered != this.lastHovered
                    || this.pressed != this.lastPressedFlag) {
                this.cachedBackground = null;
            }
            // A null here means either the first draw or a change in one of the five flags checked
            // above.
            Drawable background = this.cachedBackground;
            if (background == null) {
                // The radius array is edited in place: when selected, hovered and pressed set
                // corners 2 and 3 to defaultRadius, and a corner whose flag is off keeps its
                // value; when not selected both copy corner 0.
                if (downOrNot) {
                    if (this.hovered) {
                        this.getRoundRadius()[2] = SoftKeyModel.defaultRadius;
                    }
                    if (this.pressed) {
                        this.getRoundRadius()[3] = SoftKeyModel.defaultRadius;
                    }
                } else {
                    this.getRoundRadius()[2] = this.getRoundRadius()[0];
                    this.getRoundRadius()[3] = this.getRoundRadius()[0];
                }
                Integer fillColor;
                // Border: checked plus highlighted gives ICON_WHITE, checked alone DARK_GRAY,
                // highlighted alone ACCENT_BLUE, neither HIGHLIGHT_BLUE; the fill follows the same
                // split with GRAY_BORDER, NEAR_BLACK, PRESSED_BLUE and DARK_BLUE.
                int borderColor = upOrNot ? (this.state.highlighted ? ICON_WHITE : DARK_GRAY) : (this.state.highlighted ? ACCENT_BLUE : HIGHLIGHT_BLUE);
                if (this.state.highlighted) {
                    fillColor = upOrNot ? Integer.valueOf(GRAY_BORDER) : Integer.valueOf(PRESSED_BLUE);
                } else {
                    fillColor = upOrNot ? Integer.valueOf(NEAR_BLACK) : Integer.valueOf(DARK_BLUE);
                }
                Integer glowColor = this.state.highlighted ? ZERO_TINT : DARK_TEXT;
                this.cachedBackground = SoftKeyModel.createKeyDrawable(this.getRoundRadius(), fillColor, borderColor, 0, glowColor);
                // The snapshot is taken only after a rebuild, so later draws compare against the
                // values this drawable was built for.
                this.lastSelected = downOrNot;
                this.lastChecked = upOrNot;
                this.lastHighlighted = this.state.highlighted;
                this.lastHovered = this.hovered;
                this.lastPressedFlag = this.pressed;
                background = this.cachedBackground;
            }

            // Bounds come from the key rectangle on every draw, so the cached drawable follows it
            // even when no flag changed.
            background.setBounds(this.softKey.left, this.softKey.top, this.softKey.right, this.softKey.bottom);
            background.setAlpha(this.height);
            background.draw(ca);
        } else if (this.isSpecialKey()) {
            // Unstyled special keys get a drawable from resolveDrawable on each draw, with no
            // caching.
            Drawable drawable = this.resolveDrawable(state.selected, state.checked);

            drawable.setBounds(this.softKey.left, this.softKey.top, this.softKey.right, this.softKey.bottom);
            drawable.setAlpha(this.height);
            drawable.draw(ca);
        } else {
            //自定义皮肤且展示类型不是 6、5、3 时按普通方式绘制
            if (((SkinModuleImpl) SkinModuleLocator.holder.getInstance()).isCustomTheme()) {
                int presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
                PresentType.getType6();
                if (presentType != 6) {
                    presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
                    PresentType.getType5();
                    if (presentType != 5) {
                        presentType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
                        PresentType.getType3();
                        if (presentType != 3) {
                            Drawable drawable = this.resolveDrawable(state.selected, state.checked);

                            drawable.setBounds(this.softKey.left, this.softKey.top, this.softKey.right, this.softKey.bottom);
                            drawable.setAlpha(this.height);
                            drawable.draw(ca);
                            return;
                        }
                    }
                }
            }
            boolean checked = this.state.checked;
            KeyboardApp.requireInstance();
            boolean showOnCustomSkin = SettingUtils.showOnCustomSkinPage;
            Drawable keyboardIcon;
            // Checked keys use iconSelected, falling back to the appearance's alternate icon, and
            // record keyState 1; unchecked keys record 0.
            if (checked) {
                keyboardIcon = this.iconSelected;
                if (keyboardIcon == null) {
                    keyboardIcon = this.keyAppearance.altIcon;
                }

                if (this.softKey.keyCode == 66) {
                    this.softKey.keyState = 1;
                }
            } else {
                if (this.softKey.keyCode == 66) {
                    this.softKey.keyState = 0;
                }

                // On the custom-skin page the normal icon is copied through its constant state and
                // mutated before tinting, so the shared drawable keeps its colours; a missing icon
                // or tint draws nothing, and an icon without a constant state is drawn untinted.
                if (showOnCustomSkin) {
                    keyboardIcon = this.iconNormal;
                    if (keyboardIcon == null) {
                        keyboardIcon = this.keyAppearance.icon;
                    }

                    Integer tint = ValueParser.parseColor("#FFFFFF");
                    if (keyboardIcon != null && tint != null) {
                        Drawable.ConstantState constantState = keyboardIcon.getConstantState();
                        if (constantState != null) {
                            Drawable tinted = constantState.newDrawable().mutate();
                            if (tinted != null) {
                                tinted.setTint(tint);
                                keyboardIcon = tinted;
                            }
                        }
                    } else {
                        keyboardIcon = null;
                    }
                } else {
                    keyboardIcon = this.iconNormal;
                    if (keyboardIcon == null) {
                        keyboardIcon = this.keyAppearance.icon;
                    }
                }
            }

            if (keyboardIcon != null) {
                // The callback is cleared first, so drawing here triggers no invalidation on any
                // view the icon was attached to.
                keyboardIcon.setCallback(null);
                keyboardIcon.setBounds(this.softKey.left, this.softKey.top, this.softKey.right, this.softKey.bottom);
                keyboardIcon.setAlpha(this.height);
                keyboardIcon.draw(ca);
            }
        }
    }

}
