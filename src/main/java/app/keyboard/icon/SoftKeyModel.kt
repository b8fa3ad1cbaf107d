/*
 * Renders one soft key on a canvas, either as a rounded, optionally stroked and shadowed
 * background shape or as a state-dependent icon. onBind resets the model and fills icons, colors,
 * typeface and shape fields from a StyleRequest, its helper's image states and the loaded key
 * attribute; it has to run before drawing, since the shape fields keep their defaults until then.
 * drawFrontImage chooses between the shape path and the icon path on each draw. The shape path
 * goes through resolveDrawable and its one-entry cache. resolveDrawable builds shapes with
 * createKeyDrawable and writes corner changes back into the roundRadius array held by the model.
 */
package app.keyboard.icon

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import app.component.attribute.ComponentAttribute
import app.core.config.InputPresentManager
import app.ime.base.KeyboardApp
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.layout.ImeLayoutUtils
import app.ime.skin.StyleLoader
import app.ime.skin.ValueParser
import app.keyboard.layout.SoftKey
import app.skin.ImageAttribute
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import app.ime.skin.SkinModuleLocator
import app.util3.DisplayUtils
import app.util3.ImeLog
import app.util3.SettingUtils
import media.cache.DefaultFont
import media.cache.MediaCache

/**
 * The fields below describe the shape that special keys, and other keys under a custom theme, draw
 * in place of an icon; onBind fills them and resolveDrawable reads them.
 */
open class SoftKeyModel : SoftKeyRender {
    companion object {
        /**
         * 26dp converted to pixels once, when the companion is first used; resolveDrawable puts it
         * on the bottom corners of a pressed key.
         */
        @JvmField
        val defaultRadius: Float = DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 26f).toFloat()

        /**
         * Creates the rounded background drawable of a soft key, with an optional shadow layer.
         */
        @JvmStatic
        fun createKeyDrawable(
            corners: FloatArray,
            shadowColor: Int?,
            color: Int,
            strokeWidth: Int,
            strokeColor: Int?
        ): Drawable {

            // Expands the four per-corner radii into the eight values GradientDrawable expects, an
            // x and a y radius per corner; for example corners [8, 8, 0, 0] give [8, 8, 8, 8, 0,
            // 0, 0, 0], rounding only the top, and corners needs at least four entries.
            val radii = floatArrayOf(
                corners[0], corners[0],   // 左上角
                corners[1], corners[1],   // 右上角
                corners[2], corners[2],   // 右下角
                corners[3], corners[3]   // 左下角
            )

            // 主圆角背景
            val background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(color)
                cornerRadii = radii
            }
            // A stroke is drawn only when both a positive width and a color are given;
            // resolveDrawable always passes a non-null color, so there the width alone decides.
            if (strokeWidth > 0 && strokeColor != null) {
                background.setStroke(strokeWidth, strokeColor)
            }
            // Without a shadow color the plain shape is returned and no layering is done.
            if (shadowColor == null) {
                return background
            }

            // 阴影层（模拟阴影效果）
            val shadow = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(shadowColor)
                cornerRadii = radii
            }

            val shadowDrawable = InsetDrawable(shadow, 0, 0, 0, 0)

            // 将背景缩小一点放在阴影上方
            val foreground = InsetDrawable(background, 0, 0, 0, DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 1f))

            // The shadow layer fills the full bounds while the face is inset 1dp at the bottom, so
            // a 1dp strip of shadow color, following the same corner radii, shows under the key's
            // lower edge.
            return LayerDrawable(arrayOf(shadowDrawable, foreground))
        }
    }

    /**
     * -1 is 0xFFFFFFFF, opaque white, until onBind sets the normal and checked face colors;
     * resolveDrawable picks between them by the checked flag.
     */
    private var backgroundColor2: Int = -1
    private var backgroundColorPress: Int = -1
    var strokeWidth: Int = 0
    var strokeColor: Int = 0
    /**
     * Four corner radii in pixels, in the order top-left, top-right, bottom-right, bottom-left;
     * resolveDrawable needs it non-null with at least four entries and rewrites entries 2 and 3 in
     * place.
     */
    var roundRadius: FloatArray? = floatArrayOf(0f, 0f, 0f, 0f)
    var shadowColor: Int? = null

    /**
     * Cached background drawable and the state it was built for
     */
    private var cachedDrawable: Drawable? = null
    /**
     * The cache is keyed on these two flags. Each bind also clears it, so new color, stroke,
     * radius or shadow values are picked up.
     */
    private var lastPressed: Boolean = false
    private var lastChecked: Boolean = false

    constructor(softKey: SoftKey, index: Int) : super(
        softKey, index
    )

    /**
     * Takes [name] as the key's style id, so later re-binds on a size change keep it, and binds
     * that style at once (StyleBinder.bind's way, for a key render).
     */
    fun setStyleName(name: String) {
        setStyleId(name)
        applyStyle(name)
    }

    /**
     * Resolve the drawable for the current state, with caching
     */
    fun resolveDrawable(pressed: Boolean, checked: Boolean): Drawable {
        // Check if cache is still valid
        if (pressed != lastPressed) {
            // A change in either flag drops the cached drawable, so only the drawable for the last
            // pressed and checked pair is kept; onBind also clears it.
            cachedDrawable = null
        }
        if (checked != lastChecked) {
            cachedDrawable = null
        }

        // Return cached if valid
        cachedDrawable?.let { return it }

        // This local names the same array as the field, so the corner writes below persist into
        // the field and into later draws.
        val roundRadius = roundRadius

        // While pressed, the bottom-left corner (index 3) gets defaultRadius, and the bottom-right
        // (index 2) too when hovered; unpressed, both copy the top-left, so [10, 10, 10, 10]
        // pressed and hovered draws [10, 10, 26dp, 26dp] and returns to [10, 10, 10, 10] on
        // release, and style bottom corners that differ from the top-left are replaced on the
        // first unpressed build.
        if (pressed) {
            if (hovered) {
                roundRadius!![2] = defaultRadius
            }
            if (pressed) {
                roundRadius!![3] = defaultRadius
            }
        } else {
            roundRadius!![2] = roundRadius!![0]
            roundRadius[3] = roundRadius[0]
        }

        // Compute selected color
        var color = backgroundColor2
        // The face color follows checked, not pressed: pressing changes only the corners.
        if (checked) {
            color = backgroundColorPress
        }
        // Build the drawable
        val drawable = createKeyDrawable(roundRadius!!, shadowColor, color, strokeWidth, strokeColor)

        // Update cache
        cachedDrawable = drawable
        // The flags are stored with the result so the next call can tell whether this drawable
        // still matches.
        lastPressed = pressed
        lastChecked = checked

        return drawable
    }

    /**
     * styleLoader must be a non-null StyleRequest, as the cast and !! throw otherwise; reset() and
     * the cache clear come first so a rebind starts fresh and resolveDrawable rebuilds with the
     * new values.
     */
    override fun onBind(name: String, styleLoader: StyleLoader) {
        reset()
        cachedDrawable = null
        val request = styleLoader as StyleRequest?
        val helper = request!!.helper
        val width = softKey.getWidth()
        val height = softKey.getHeight()
        val keyCode = softKey.keyCode
        if (keyCode == -16) {
            ImeLog.debug("SoftKeyModel", "debug here")
        }
        val toCustomSkin =
            SettingUtils.showOnCustomSkinPage
        // Image states and typeface come from the helper only when it exists and the custom skin
        // page is not showing; front states 0 and 1 give the normal and pressed icons drawn by
        // drawFrontImage, normal states 0 and 1 give normalIcon and pressedIcon, all sized to the
        // key.
        if (helper != null && !toCustomSkin) {
            val normalAttr = helper.createFrontState(0) as ImageAttribute
            this.iconNormal = normalAttr.resolveDrawable(width, height)
            this.iconPressed =
                (helper.createFrontState(1) as ImageAttribute).resolveDrawable(
                    width, height
                )

            val style = request.styleAttribute!!

            // height receives the style's alpha; drawFrontImage applies it as the drawable alpha.
            this.height = style.alpha

            hintColor =
                if (style.valuesMap.containsKey("front-scale-type")) style.valuesMap["front-scale-type"] as Int else 0

            this.normalIcon =
                (helper.createNormalState(0) as ImageAttribute).resolveDrawable(
                    width, height
                )
            this.pressedIcon =
                (helper.createNormalState(1) as ImageAttribute).resolveDrawable(
                    width, height
                )

            // An empty font path, or one MediaCache fails to load, ends on DefaultFont.
            val fontFamilyPath = style.fontFamilyPath
            if (!TextUtils.isEmpty(fontFamilyPath)) {
                val mediaManager = MediaCache.getInstance()
                typeface = mediaManager.loadTypeface(fontFamilyPath)
            } else {
                typeface = null
            }

            // 回退到默认字体
            if (typeface == null) {
                typeface = DefaultFont.getTypeface()
            }
        }
        // The key attribute from loadStyle is used only outside the custom skin page; when
        // enabled, applyConfig takes over, otherwise the fields are copied one by one below.
        val response = request.loadStyle()
        var softKeyAttr: ComponentAttribute? = null
        if (response != null) {
            softKeyAttr = response.mSoftKeyAttribute
        }
        if (softKeyAttr != null && !toCustomSkin) {
            if (softKeyAttr.isEnable) {
                applyConfig(softKeyAttr)
            } else {
                this.textColor = softKeyAttr.labelColor
                this.pressedTextColor = softKeyAttr.labelColorPress
                val iconIndex = softKeyAttr.icon

                iconScaleType = softKeyAttr.keyIconImageScaleType

                if (!TextUtils.isEmpty(iconIndex)) {
                    val mediaManager = MediaCache.getInstance()
                    // With ICON_IMAGE_SCALE_TYPE the icon is loaded sized to the key, otherwise
                    // only with the key's style id.
                    this.icon = if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) mediaManager.loadDrawableInternal(
                        iconIndex,
                        width,
                        height,
                        softKey.styleId
                    ) else mediaManager.loadDrawableWithStyle(iconIndex, softKey.styleId
                    )
                    // 自定义或默认主题下，图标按标签颜色染色
                    if ((SkinModuleLocator.getHolder().get() as SkinModuleImpl).isCustomTheme() || (SkinModuleLocator.getHolder().get() as SkinModuleImpl).isDefaultTheme()) {
                        if (this.icon != null && !toCustomSkin) {
                            // SRC_ATOP keeps the icon's shape and paints it in the label color;
                            // the disabled icon gets the same tint except on key code -24.
                            this.icon!!.setColorFilter(
                                softKeyAttr.labelColor, PorterDuff.Mode.SRC_ATOP
                            )
                            if (this.iconDisabled != null && softKey.keyCode != -24) {
                                this.iconDisabled!!.setColorFilter(
                                    softKeyAttr.labelColor, PorterDuff.Mode.SRC_ATOP
                                )
                            }
                        }
                    }
                }
                // A declared press icon replaces the one from the helper and an empty one clears
                // pressedIcon, while an undeclared one leaves pressedIcon as it is.
                if (softKeyAttr.hasIconPress()) {
                    val iconPressed = softKeyAttr.iconPress
                    if (!TextUtils.isEmpty(iconPressed)) {
                        val mediaManager = MediaCache.getInstance()
                        this.pressedIcon = if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) mediaManager.loadSizedDrawable(
                            iconPressed,
                            width,
                            height
                        ) else mediaManager.loadImage(
                            iconPressed
                        )
                    } else {
                        this.pressedIcon = null
                    }
                }
                // 没有图标和背景时，采用皮肤样式属性
                if (icon == null && normalIcon == null) {
                    loadIcons(request.styleAttribute)
                }

                backgroundColor = softKeyAttr.label_primaryColor
                pressedBackgroundColor = softKeyAttr.label_primaryColorPress

                textSize = softKeyAttr.label_secondaryColor
                pressedTextSize = softKeyAttr.label_secondaryColorPress
            }
        }

        // The callback, when set, is resized only after all new attributes are in place.
        this.callback?.resize(getWidth(), getHeight())
        // With an image view attached, the style's icons are loaded again, and a style that sets
        // "text-color" overrides the text colors copied above.
        if (this@SoftKeyModel.imageView != null) {
            val styleAttribute = request.styleAttribute
            if (styleAttribute != null) {
                loadIcons(styleAttribute)
                if (styleAttribute.valuesMap.containsKey("text-color")) {
                    this@SoftKeyModel.textColor = styleAttribute.getmTextColor()
                    this@SoftKeyModel.pressedTextColor = styleAttribute.getmTextColorPress()
                }
            }
        }

        // Marked bound before the shape section, so the early return there for a missing style
        // attribute still leaves the key bound.
        this.bound = true
        // The shape fields read by resolveDrawable are set only for special keys or under a custom
        // theme.
        if (isSpecialKey || (SkinModuleLocator.getHolder().get() as SkinModuleImpl).isCustomTheme() ) {
            val styleAttribute = request.styleAttribute ?: return
            val showOnCustomSkin =
                SettingUtils.showOnCustomSkinPage
            // A key style that sets no background gives these keys its front (face) colour.
            backgroundColor2 =
                if (showOnCustomSkin) ValueParser.parseColor(
                    "#FFFFFF"
                ) else styleAttribute.getBackgroundColor(styleAttribute.frontColor)
            // The checked color comes from the style even on the custom skin page, where the
            // normal color is fixed white.
            backgroundColorPress = styleAttribute.getBackgroundColorPress(styleAttribute.frontColorPress)
            strokeWidth = styleAttribute.strokeWidth
            strokeColor = styleAttribute.strokeColor
            // Each radius is truncated to an Int before ImeLayoutUtils.scaleAdjustedWidth scales
            // it for the screen, so 6.7 scales as 6; arrays with fewer than four entries stay
            // unscaled.
            roundRadius = styleAttribute.roundRadius
            // 确保4个元素
            if (roundRadius != null && roundRadius!!.size >= 4) {
                // 缩放圆角，适配不同屏幕
                roundRadius!![0] =
                    ImeLayoutUtils.scaleAdjustedWidth(roundRadius!![0].toInt()).toFloat()
                roundRadius!![1] =
                    ImeLayoutUtils.scaleAdjustedWidth(roundRadius!![1].toInt()).toFloat()
                roundRadius!![2] =
                    ImeLayoutUtils.scaleAdjustedWidth(roundRadius!![2].toInt()).toFloat()
                roundRadius!![3] =
                    ImeLayoutUtils.scaleAdjustedWidth(roundRadius!![3].toInt()).toFloat()
            }
            // The shadow is cleared on each bind and set only when the style declares
            // "shadow-color"; on the custom skin page a fixed color replaces the style's value.
            this.shadowColor = null

            if (styleAttribute.valuesMap.containsKey("shadow-color")) {
                this.shadowColor = if (showOnCustomSkin) ValueParser.parseColor(
                    "#A1A3AD"
                ) else styleAttribute.keyBgShadowColor
            }
        }
    }

    /**
     * Special keys always draw the shape from resolveDrawable, with state.selected as pressed and
     * state.checked as checked, stretched to the key's bounds and faded by the alpha kept in
     * height.
     */
    override fun drawFrontImage(canvas: Canvas, paint: Paint) {
        if (this.isSpecialKey) {
            val drawable = resolveDrawable(state.selected, state.checked)
            drawable.setBounds(
                softKey.left,
                softKey.top,
                softKey.right,
                softKey.bottom
            )
            drawable.alpha = this.height
            drawable.draw(canvas)
        } else {
            if ((SkinModuleLocator.getHolder().get() as SkinModuleImpl).isCustomTheme()){
                // Under a custom theme, non-special keys also draw the shape unless the current
                // presentation type is type6, type5 or type3; in those three they fall through to
                // the icon path.
                if ((ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() != PresentType.getType6() && (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() != PresentType.getType5() && (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() != PresentType.getType3()) {
                    val drawable = resolveDrawable(state.selected, state.checked)
                    drawable.setBounds(
                        softKey.left,
                        softKey.top,
                        softKey.right,
                        softKey.bottom
                    )
                    drawable.alpha = this.height
                    drawable.draw(canvas)
                    return
                }
            }

            var icon: Drawable? = null
            // The icon path keys on state.checked, not state.selected: checked shows iconPressed,
            // falling back to keyAppearance.altIcon, and for the enter key records keyState 1, set
            // back to 0 when unchecked.
            val pressed = state.checked
            val toCustomSkin =
                SettingUtils.showOnCustomSkinPage

            if (pressed) {
                icon = this.iconPressed
                if (icon == null) {
                    icon = keyAppearance.altIcon
                }
                if (softKey.keyCode == KeyEvent.KEYCODE_ENTER) {
                    softKey.keyState = 1
                }
            } else {
                if (softKey.keyCode == KeyEvent.KEYCODE_ENTER) {
                    softKey.keyState = 0
                }
                if (toCustomSkin) {
                    icon = this.iconNormal
                    if (icon == null) {
                        icon = keyAppearance.icon
                    }
                    val tintColor = ValueParser.parseColor("#FFFFFF")
                    if (icon != null && tintColor != null) {
                        // On the custom skin page the normal icon is tinted through a mutated copy
                        // built from its constant state, so the shared drawable keeps its own
                        // tint; setTint needs API 21, and a drawable without a constant state is
                        // drawn untinted.
                        val clone = icon.constantState?.newDrawable()?.mutate()
                        if (clone != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                clone.setTint(tintColor)
                            }
                            icon = clone
                        }
                    } else {
                        // With no icon, or a tint color that fails to parse, nothing is drawn.
                        icon = null
                    }
                } else {
                    icon = this.iconNormal
                    if (icon == null) {
                        icon = keyAppearance.icon
                    }
                }
            }
            if (icon != null) {
                // Clearing the callback keeps invalidations from this icon from reaching any view
                // it was attached to, since it is drawn straight onto this canvas.
                icon.callback = null
                icon.setBounds(
                    softKey.left,
                    softKey.top,
                    softKey.right,
                    softKey.bottom
                )
                icon.alpha = this.height
                icon.draw(canvas)
            }
        }
    }
}
