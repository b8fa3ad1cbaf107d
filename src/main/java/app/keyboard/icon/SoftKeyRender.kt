/*
 * Draws one soft keyboard key onto a Canvas using skin data. reset() fills the images, labels,
 * colours and sizes from the SoftKey and its keyAppearance. onBind() then overrides them from a
 * StyleRequest's helper, style attribute and component config, and applyConfig() loads the
 * config's image files through MediaCache. draw() tries a state icon first, then a key-state
 * image, and falls back to text through drawLabel(). setDrawableBounds() and getTextOffset() place
 * images and text inside the key rectangle minus a four-entry padding array ordered left, top,
 * right, bottom.
 */
package app.keyboard.icon

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ImageView
import app.component.attribute.ComponentAttribute
import app.component.attribute.StyleAttribute
import app.core.config.InputPresentManager
import app.ime.base.KeyboardApp
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.layout.ImeLayoutUtils
import app.ime.skin.SkinModuleLocator
import app.ime.skin.SkinPaths
import app.ime.skin.StyleLoader
import app.ime.skin.ValueParser
import app.keyboard.layout.SoftKey
import app.keyboard.layout.SoftKeyStyle
import app.skin.ImageAttribute
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import app.util3.ImeLog
import app.util3.SettingUtils
import app.util3.StringUtils
import java.util.Locale
import media.cache.DefaultFont
import media.cache.MediaCache

open class SoftKeyRender(softKey: SoftKey, index: Int) : SoftKeyStyle(softKey) {
    /**
     * drawLabel reads several flags from state: checked selects the pressed colours and images,
     * enabled false sets the paint alpha to 64, locked forces upper case, and attached hides the
     * secondary label. setDrawableBounds multiplies the padding and the intrinsic icon size by
     * state.alpha.
     */
    @JvmField var state = KeyIconState()
    @JvmField var pressed: Boolean = false
    @JvmField var hovered: Boolean = false
    @JvmField var bound: Boolean = false
    /**
     * The entries are left, top, right and bottom insets in pixels. reset() zeroes them and
     * applyConfig() refills them through config.getPadding, so after onBind they come from the
     * component config when one is applied.
     */
    @JvmField var padding: IntArray = intArrayOf(0, 0, 0, 0)
    @JvmField var imageView: ImageView? = null
    /**
     * When callback is set, it is resized to the key's width and height at the end of every
     * onBind.
     */
    @JvmField var callback: OffscreenCanvas? = null

    /**
     * getTextOffset reuses these two objects for measuring, so each call overwrites the bounds
     * left by the previous call.
     */
    val textPaint: Paint = Paint()
    val textBounds: Rect = Rect()

    /**
     * Each size getter scales a keyAppearance value through ImeLayoutUtils.scaleComposeBar. When
     * labelSize is 0, drawLabel uses the primary or default size instead.
     */
    open val labelSize: Int
        get() = ImeLayoutUtils.scaleComposeBar(softKey.keyAppearance.offsetX)
    open val primaryTextSize: Int
        get() = ImeLayoutUtils.scaleComposeBar(softKey.keyAppearance.paddingX)
    open val secondaryTextSize: Int
        get() = ImeLayoutUtils.scaleComposeBar(softKey.keyAppearance.paddingY)
    /**
     * This is the default size for a centred single label. drawLabel may shrink it when the text
     * is wider than 85% of the content width.
     */
    open fun getTextSize(): Int {
        return ImeLayoutUtils.scaleComposeBar(softKey.keyAppearance.state)
    }

    /**
     * An example with a 100x80 key at (0,0), padding 10 on every side, state.alpha 1 and a 40x20
     * drawable: the content area is 80x60, deltaW = 20 and deltaH = 20, giving bounds
     * (30,30,70,50). A drawable larger than the content area gives a negative delta, so its bounds
     * extend past the padding.
     */
    fun setDrawableBounds(drawable: Drawable) {
        val alpha = state.alpha
        val paddingLeft = (padding[0] * alpha).toInt()
        val paddingRight = (padding[2] * alpha).toInt()
        val paddingTop = (padding[1] * alpha).toInt()
        val paddingBottom = (padding[3] * alpha).toInt()

        val width = softKey.width - paddingLeft - paddingRight
        val height = softKey.height - paddingTop - paddingBottom

        // Clearing the callback stops this drawable from sending invalidation requests to a view
        // it was attached to earlier.
        drawable.setCallback(null)
        // hintColor holds the front-scale-type value set in onBind. The fix-x-y type stretches the
        // drawable over the whole padded area and ignores its intrinsic size.
        if (hintColor == StyleAttribute.FRONT_IMAGE_FIX_X_Y_TYPE) {
            drawable.setBounds(
                softKey.left + paddingLeft,
                softKey.top + paddingTop,
                softKey.right - paddingRight,
                softKey.bottom - paddingBottom
            )
            return
        }
        val w = (drawable.intrinsicWidth * alpha).toInt()
        val h = (drawable.intrinsicHeight * alpha).toInt()

        // Integer division truncates, so with an odd leftover space the final size is one pixel
        // larger than w or h.
        val deltaW = (width - w) / 2
        val deltaH = (height - h) / 2
        val left = softKey.left + paddingLeft
        val top = softKey.top + paddingTop
        drawable.setBounds(
            left + deltaW, top + deltaH, softKey.right - paddingRight - deltaW,
            softKey.bottom - paddingBottom - deltaH
        )
    }

    /**
     * 绘制按键图标，文本
     * @param canvas
     * @param paint
     */
    open fun draw(canvas: Canvas, paint: Paint) {
        // The branches are empty on purpose: each helper draws and returns true when it finds
        // something. The label is drawn only when there is no state icon and no key-state image,
        // and the label is not empty.
        if (drawIcon(canvas, paint)) {
        } else if (drawBackImage(canvas)) {
        } else if (!TextUtils.isEmpty(label)) {
            drawLabel(canvas, paint)
        }
    }

    /**
     * When checked, pressedIcon is used, falling back to normalIcon. For the Enter key this also
     * writes softKey.keyState as 1 or 0. Because draw() calls this before drawBackImage, that
     * method sees the updated keyState in the same pass.
     */
    open fun drawIcon(canvas: Canvas, paint: Paint): Boolean {
        val checked = state.checked
        var d: Drawable? = null
        if (checked) {
            d = pressedIcon
            if (d == null) {
                d = normalIcon
            }
            if (softKey.keyCode == KeyEvent.KEYCODE_ENTER) {
                softKey.keyState = 1
            }
        } else {
            if (softKey.keyCode == KeyEvent.KEYCODE_ENTER) {
                softKey.keyState = 0
            }
            d = normalIcon

        }
        if (d != null) {
            setDrawableBounds(d)
            // The height field is used as the alpha here. reset() sets it to 255 (or 100 on the
            // custom skin page), and onBind replaces it with the style's alpha.
            d.setAlpha(height)
            d.draw(canvas)
            return true
        }
        return false
    }

    /**
     * 绘制按键文本
     * @param canvas
     * @param paint
     */
    open fun drawLabel(canvas: Canvas, paint: Paint) {
        val checked = state.checked
        val enabled = state.enabled
        val shifted = state.locked
        val compose = state.attached
        val text = label
        // 字母按键跟随锁定状态切换大小写
        if (text != null && (text.matches("[a-zA-Z]".toRegex()) || fontName?.matches(
                "[a-zA-Z]+".toRegex()
            ) == true)
        ) {
            // Both label and fontName are overwritten in the fields, so the case change lasts
            // until reset or applyConfig sets them again. A match on either test converts both
            // values; for example, label "a" with locked true becomes "A".
            val s = if (shifted) text.uppercase(Locale.getDefault())
            else text.lowercase(Locale.getDefault())
            fontName = fontName?.let {
                if (shifted) it.uppercase(Locale.getDefault())
                else it.lowercase(Locale.getDefault())
            }
            label = s
        }
        paint.isFakeBoldText = softKey.bold
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = typeface
        paint.color = getTextColor()
        paint.alpha = if (enabled) 255 else 64
        var tips: String? = null
        // The secondary label fontPath is shown only when the key is not attached.
        if (!compose) {
            tips = fontPath
        }
        val primary = fontName
        // cx is the content width, not a centre point. The text is drawn at left + padding[0] +
        // cx/2 with CENTER alignment.
        val cx = (softKey.width - padding[0] - padding[2]).toFloat()
        val start = softKey.height
        val height = padding[1]
        val length = padding[3]

        // 上下结构
        if (!TextUtils.isEmpty(primary) && !TextUtils.isEmpty(tips)) {
            if (tips!!.length > 3) {
                tips = tips.substring(0, 3)
            }
            var baseline: Int
            // If the primary size is larger, the primary baseline sits at 73% (78% for fontName
            // "f"); otherwise it sits at 75%. With content from y=0 to y=100, the first case gives
            // a baseline at 73.
            if (primaryTextSize > secondaryTextSize) {
                baseline =
                    softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * 73 / 100
                if (fontName != null && "f" == fontName) {
                    baseline =
                        softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * 78 / 100
                }
            } else {
                baseline =
                    softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * (70 + 5) / 100
            }
            var baseline2: Int
            // The secondary baseline defaults to 28% when the primary size is larger, and to 42%
            // otherwise. Specific fontPath punctuation replaces the 28% with 18, 26, 25, 23 or
            // 24%. These tests compare the full fontPath, not the truncated tips.
            if (primaryTextSize > secondaryTextSize) {
                baseline2 = softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * (17 + 11) / 100
                if ("..." == fontPath) {
                    baseline2 =
                        softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * (17 + 1) / 100
                }
                if ("'" == fontPath) {
                    baseline2 =
                        softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * (17 + 9) / 100
                }
                if ("_" == fontPath) {
                    baseline2 =
                        softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * (17 + 8) / 100
                }
                if (";" == fontPath) {
                    baseline2 =
                        softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * (17 + 6) / 100
                }
                if (")" == fontPath || "(" == fontPath || "[" == fontPath || "]" == fontPath) {
                    baseline2 =
                        softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * (17 + 7) / 100
                }
            } else {
                baseline2 =
                    softKey.top + padding[1] + (softKey.bottom - padding[3] - (softKey.top + padding[1])) * (17 + 25) / 100
            }
            val textSize1 = primaryTextSize
            val textSize2 = ImeLayoutUtils.scaleComposeBar(softKey.keyAppearance.offsetY)
            val textSize3 = secondaryTextSize

            // The primary row takes its alpha from keyAppearance.alpha and its colour from the
            // background-colour getters. The secondary row below uses pressedAlpha and passes
            // pressedTextSize or textSize to setColor.
            val upAlpha = keyAppearance.alpha

            if (checked) {
                paint.setColor(getPressedBackgroundColor())
            } else {
                paint.setColor(getBackgroundColor())
            }
            paint.setAlpha(upAlpha)
            // The primary row uses primaryTextSize when locked or when labelSize is 0. Otherwise
            // it uses offsetY scaled through scaleComposeBar.
            if (shifted || labelSize == 0) {
                paint.textSize = textSize1.toFloat()
                if (checked) {
                    paint.setColor(getPressedBackgroundColor())
                } else {
                    paint.setColor(getBackgroundColor())
                }
            } else {
                paint.textSize = textSize2.toFloat()
                if (checked) {
                    paint.setColor(getPressedBackgroundColor())
                } else {
                    paint.setColor(getBackgroundColor())
                }
            }
            canvas.drawText(primary!!, softKey.left + padding[0] + cx / 2, baseline.toFloat(), paint)

            val downAlpha = keyAppearance.pressedAlpha
            paint.setAlpha(downAlpha)
            paint.textSize = textSize3.toFloat()
            if (checked) {
                paint.setColor(pressedTextSize)
            } else {
                paint.setColor(textSize)
            }
            tips = fixQuotes(tips)
            canvas.drawText(tips!!, softKey.left + padding[0] + cx / 2, baseline2.toFloat(), paint)
        } else if (TextUtils.isEmpty(primary) && !TextUtils.isEmpty(tips)) {
            if (tips!!.length > 3) {
                tips = tips.substring(0, 3)
            }
            paint.textSize = secondaryTextSize.toFloat()
            if (checked) {
                paint.setColor(pressedTextSize)
            } else {
                paint.setColor(textSize)
            }
            tips = fixQuotes(tips)
            val point = getTextOffset(tips!!, secondaryTextSize)
            canvas.drawText(
                tips, (softKey.left + padding[0] + point.x).toFloat(),
                (softKey.top + padding[1] + point.y).toFloat(), paint
            )
        } else {
            // This branch has a single label. Shifted keys, keys with labelSize 0, and labels that
            // are not a single ASCII letter use getTextSize; a lowercase single letter uses
            // labelSize.
            val str = label
            if (!TextUtils.isEmpty(str)) {
                str!!
                val width = 0.85f
                val left: Float
                val top: Int
                val offsetY: Int

                if (shifted || labelSize == 0 || !str.matches("[a-zA-Z]".toRegex())) {
                    paint.textSize = getTextSize().toFloat()
                    if (checked) {
                        paint.setColor(getPressedTextColor())
                    } else {
                        paint.setColor(getTextColor())
                    }

                    val w = StringUtils.measureTextWidth(str, paint)
                    // Auto size example: with cx = 100 the limit is 85. A width of 100 at size 40
                    // becomes 40 * 85 / 100 = 34. The vertical offset below is still measured at
                    // the unshrunk getTextSize.
                    if (w >= cx * width) { // auto size
                        paint.textSize = getTextSize() * ((cx * width) / w)
                    }
                    val `val`: Point = getTextOffset(str, getTextSize())
                    left = (softKey.left + padding[0] + `val`.x).toFloat()
                    top = softKey.top + padding[1]
                    offsetY = `val`.y
                } else {
                    paint.textSize = labelSize.toFloat()
                    if (checked) {
                        paint.setColor(getPressedTextColor())
                    } else {
                        paint.setColor(getTextColor())
                    }
                    val `val`: Point = getTextOffset(str, labelSize)
                    left = (softKey.left + padding[0] + `val`.x).toFloat()
                    top = softKey.top + padding[1]
                    offsetY = `val`.y
                }
                val baseline = (top + offsetY).toFloat()
                // For an attached key, the colour chosen above is replaced. Present type 18 or a
                // dark theme uses the text colour; any other case uses the background colour.
                if (state.attached) {
                    val presentType = (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType()
                    PresentType.getInstance()
                    if (presentType == 18) {
                        paint.setColor(getTextColor())
                    } else if ((SkinModuleLocator.get() as SkinModuleImpl).isDarkTheme()) {
                        paint.setColor(getTextColor())
                    } else {
                        paint.setColor(getBackgroundColor())
                    }
                }
                canvas.drawText(str, 0, str.length, left, baseline, paint)
            }
        }
    }

    /**
     * reset() rebuilds every appearance field from the SoftKey and keyAppearance, then tints the
     * icons according to the theme. onBind calls it first so that no field from a previous binding
     * remains.
     */
    override fun reset() {
        val isBeyonCornerSkin: Boolean =
            ((SkinModuleLocator.get() as SkinModuleImpl).loadCurrentThemeInfo() != null) && (SkinModuleLocator.get() as SkinModuleImpl).loadCurrentThemeInfo()!!.isByeondVersion
        val isOnCustomPage = SettingUtils.showOnCustomSkinPage
        height = 255
        val appearance = softKey.keyAppearance
        iconNormal = appearance.icon
        iconPressed = appearance.altIcon
        // The key-state images are kept only in three cases: on the custom skin page, when
        // getFontName() equals the default theme info path, or under a custom theme. In every
        // other case they are cleared.
        val name = if (isOnCustomPage) SkinPaths.defaultThemeInfoPath else getFontName()
        if (SkinPaths.defaultThemeInfoPath != name && !(SkinModuleLocator.get() as SkinModuleImpl).isCustomTheme()) {
            icon = null
            iconSelected = null
            iconDisabled = null
        } else {
            icon = softKey.icon
            iconSelected = softKey.pressedIcon
            iconDisabled = softKey.secondaryIcon
        }
        label = softKey.label
        fontName = softKey.primaryLabel
        fontPath = softKey.secondaryLabel
        typeface = DefaultFont.getTypeface()
        val colors = softKey.keyAppearance
        textColor = colors.width
        pressedTextColor = colors.height
        // Before any config overrides them, the background colours copy the text colours and
        // pressedTextSize copies textSize.
        backgroundColor = textColor
        pressedBackgroundColor = pressedTextColor
        textSize = colors.gap
        pressedTextSize = textSize
        // Under a custom theme whose theme info has isByeondVersion set, the state images are
        // tinted with textColor, but only when icon exists. keyCode -24 skips tinting of
        // iconDisabled.
        if (isBeyonCornerSkin && (SkinModuleLocator.get() as SkinModuleImpl).isCustomTheme()) {
            if (icon != null) {
                icon?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
                if (iconDisabled != null && softKey.keyCode != -24) {
                    iconDisabled?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
                }
                if (iconSelected != null) {
                    iconSelected?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
        if ((SkinModuleLocator.get() as SkinModuleImpl).isDefaultTheme()) {
            icon?.setColorFilter(StyleAttribute.DEFAULT_COLOR, PorterDuff.Mode.SRC_ATOP)
        }
        // On the custom skin page with that theme version, the icon gets the default colour and
        // height drops to 100, so the icon draw paths use a lower alpha.
        if (isOnCustomPage) {
            if (icon != null && isBeyonCornerSkin) {
                icon?.setColorFilter(StyleAttribute.DEFAULT_COLOR, PorterDuff.Mode.SRC_ATOP)
                height = 100
            }
        }
        // Padding is zeroed here; only applyConfig fills it again.
        padding[0] = 0
        padding[1] = 0
        padding[2] = 0
        padding[3] = 0
    }

    /**
     * 加载皮肤生效真正的Drawable
     * @param model
     */
    override fun onBind(s: String, model: StyleLoader) {
        // Calling reset() first means the layers below only override defaults: the helper images,
        // then the component config, then the imageView extras.
        reset()
        val sk: StyleRequest = model as StyleRequest
        val h = sk.helper

        val width = softKey.width
        // This local height shadows the field. resolveDrawable gets the key height, while
        // this.height below receives the style alpha.
        val height = softKey.height

        // 调试按键
        if (softKey.keyCode == -16) {
            ImeLog.debug("SoftKeyModel", "debug here")
        }

        val isOnCustomPage = SettingUtils.showOnCustomSkinPage

        // The helper layer is skipped on the custom skin page. createFrontState fills iconNormal
        // and iconPressed, and createNormalState fills normalIcon and pressedIcon, each for states
        // 0 and 1.
        if (h != null && !isOnCustomPage) {

            // image
            iconNormal = (h.createFrontState(0) as ImageAttribute).resolveDrawable(width, height)
            iconPressed = (h.createFrontState(1) as ImageAttribute).resolveDrawable(width, height)

            // Whenever a helper exists, styleAttribute must be non-null, or !! throws. The
            // front-scale-type value must be an Int, or the cast throws; a missing key gives 0.
            val sa = sk.styleAttribute!!

            // alpha
            this.height = sa.alpha
            hintColor = if (sa.valuesMap.containsKey("front-scale-type")) {
                sa.valuesMap["front-scale-type"] as Int
            } else {
                0
            }

            normalIcon = (h.createNormalState(0) as ImageAttribute).resolveDrawable(width, height)
            pressedIcon = (h.createNormalState(1) as ImageAttribute).resolveDrawable(width, height)

            // An empty font path or a failed load falls back to DefaultFont, so typeface ends
            // non-null on this path.
            val path = sa.fontFamilyPath
            if (!TextUtils.isEmpty(path)) {
                typeface = MediaCache.instance.loadTypeface(path)
            } else typeface = null
            if (typeface == null) typeface = DefaultFont.getTypeface()
        }

        val style = sk.loadStyle()
        val config: ComponentAttribute? = style?.getmSoftKeyAttribute()

        // An enabled config goes through applyConfig. A disabled one still sets the colours, icon,
        // press image and colour fields, but not the labels, margin or padding.
        if (config != null && !isOnCustomPage) {
            if (config.isEnable) {
                applyConfig(config)
            } else {
                textColor = config.labelColor
                pressedTextColor = config.labelColorPress

                val name = config.icon // icon file name
                iconScaleType = config.keyIconImageScaleType
                if (!TextUtils.isEmpty(name)) {
                    if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) {  // 图片拉伸
                        icon = MediaCache.instance
                            .loadDrawableInternal(name, width - 0, height - 0, softKey.styleId)
                    } else {
                        icon = MediaCache.instance.loadDrawableWithStyle(name, softKey.styleId)
                    }

                    if ((SkinModuleLocator.get() as SkinModuleImpl).isCustomTheme() || (SkinModuleLocator.get() as SkinModuleImpl).isDefaultTheme()) {
                        if (icon != null) {
                            if (!isOnCustomPage) {
                                icon?.setColorFilter(config.labelColor, PorterDuff.Mode.SRC_ATOP)
                                if (iconDisabled != null && softKey.keyCode != -24) {
                                    iconDisabled?.setColorFilter(config.labelColor, PorterDuff.Mode.SRC_ATOP)
                                }
                            }
                        }
                    }
                }

                // backgroundDrawable is changed only when the config has an icon press entry. An
                // empty file name then clears it.
                var fileName: String? = ""
                if (config.hasIconPress()) {
                    fileName = config.iconPress
                    if (!TextUtils.isEmpty(fileName)) {
                        if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) {  // 图片拉伸
                            backgroundDrawable = MediaCache.instance
                                .loadSizedDrawable(fileName, width - 0, height - 0)
                        } else {
                            backgroundDrawable = MediaCache.instance.loadImage(fileName)
                        }
                    } else {
                        backgroundDrawable = null
                    }
                }

                // loadIcons is a fallback that runs only when neither the config icon nor the
                // helper's normalIcon produced an image.
                if (icon == null && normalIcon == null) {
                    loadIcons(sk.styleAttribute)
                }
                backgroundColor = config.label_primaryColor
                pressedBackgroundColor = config.label_primaryColorPress
                textSize = config.label_secondaryColor
                pressedTextSize = config.label_secondaryColorPress

            }
        }

        callback?.resize(softKey.width, softKey.height)
        // This step runs even on the custom skin page. When the style defines text-color, it
        // overrides the text colours set above.
        if (imageView != null) {
            val attr: StyleAttribute? = sk.styleAttribute
            if (attr != null) {
                loadIcons(attr)
                if (attr.valuesMap.containsKey("text-color")) {
                    textColor = attr.getmTextColor()
                    pressedTextColor = attr.getmTextColorPress()
                }
            }
        }

        // bound is set only after every layer has been applied.
        bound = true
    }

    /**
     * 修复双引号图标
     */
    fun fixQuotes(s: String?): String? {
        if (s == null) {
            return s
        } else if ("“" == s) {
            return "“" + " "
        } else if ("”" == s) {
            return " ”"
        } else return s
    }

    /**
     * 绘制按键前景图片
     * @param canvas
     * @param paint
     */
    open fun drawFrontImage(canvas: Canvas, paint: Paint) {
        // draw() does not call this method. It stretches iconPressed or iconNormal, falling back
        // to keyAppearance images, over the full key rectangle with no padding. Like drawIcon, it
        // writes keyState for the Enter key.
        val checked = state.checked
        var d: Drawable? = null
        val isOnCustomPage = SettingUtils.showOnCustomSkinPage
        if (checked) {
            d = iconPressed
            if (d == null) {
                d = keyAppearance.altIcon
            }
            if (softKey.keyCode == KeyEvent.KEYCODE_ENTER) {
                softKey.keyState = 1
            }
        } else {
            if (softKey.keyCode == KeyEvent.KEYCODE_ENTER) {
                softKey.keyState = 0
            }
            if (isOnCustomPage) {
                d = iconNormal
                if (d == null) {
                    d = keyAppearance.icon
                }
                // If the colour fails to parse or no drawable exists, d becomes null and nothing
                // is drawn.
                val defaultColor: Int? = ValueParser.parseColor("#FFFFFF")

                if (d != null && defaultColor != null) {
                    // 着色副本，无法复制时保留原图
                    val result = d.constantState?.newDrawable()?.mutate()
                    if (result != null) {
                        result.setTint(defaultColor)
                        d = result
                    }
                } else {
                    d = null
                }
            } else {
                d = iconNormal
                if (d == null) {
                    d = keyAppearance.icon
                }
            }
        }
        if (d != null) {
            d.setCallback(null)
            d.setBounds(softKey.left, softKey.top, softKey.right, softKey.bottom)
            d.setAlpha(height)
            d.draw(canvas)
        }
    }

    /**
     * 按键状态绘制图标
     * @param canvas
     * return true如果绘制了图片，false则没有
     */
    open fun drawBackImage(canvas: Canvas): Boolean {
        // keyState picks the image set: 2 uses the selected pair, 1 uses the disabled pair, and
        // anything else uses icon with backgroundDrawable. When checked, the pressed image is
        // used, falling back to the unpressed one. Returning false lets draw() move on to the
        // label.
        val checked = state.checked
        val keyState = softKey.keyState
        var drawable: Drawable? = null

        if (keyState == 2) {
            if (!checked) drawable = iconSelected
            else {
                drawable = selectedBackgroundDrawable
                if (drawable == null) drawable = iconSelected
            }
        } else if (keyState == 1) {
            if (!checked) drawable = iconDisabled
            else {
                drawable = pressedBackgroundDrawable
                if (drawable == null) {
                    drawable = iconDisabled
                }
            }
        } else {
            if (!checked) {
                drawable = icon
            } else {
                drawable = backgroundDrawable
                if (drawable == null) drawable = icon
            }
        }
        if (drawable == null) {
            return false
        }
        val enabled = state.enabled
        // The alpha is written onto the drawable itself, so it stays 64 until a later draw of an
        // enabled key sets 255.
        if (softKey.enabled && enabled) {
            drawable.alpha = 255
        } else { // disabled
            drawable.alpha = 64
        }
        setDrawableBounds(drawable)
        drawable.draw(canvas)
        return true
    }

    /**
     * x is half the content width, which works with CENTER alignment. y is the baseline offset
     * that centres the glyph bounds vertically. Example: content height 80 gives 40; bounds top
     * -30 and bottom 0 give a midpoint of -15, so y = 55 and the glyph spans 25..55 around 40.
     */
    fun getTextOffset(text: String, fontSize: Int): Point {
        textPaint.textSize = fontSize.toFloat()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        var offset = (textBounds.top + textBounds.bottom) / 2
        val offx = (textBounds.left + textBounds.right) / 2
        val height = (softKey.height - padding[1] - padding[3]) / 2

        val point = Point()
        point.x = (softKey.width - padding[0] - padding[2]) / 2
        point.y = height - offset
        return point
    }

    /**
     * Each image slot loads only for a non-empty file name. The stretched scale type sizes the
     * image to the key through loadDrawableInternal or loadSizedDrawable; other types use
     * loadDrawableWithStyle or loadImage.
     */
    override fun applyConfig(config: ComponentAttribute) {
        val keyW = softKey.width
        val keyH = softKey.height

        // icon
        var fileName: String? = ""
        fileName = config.icon
        iconScaleType = config.keyIconImageScaleType
        if (!TextUtils.isEmpty(fileName)) {
            if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) {  // 图片拉伸
                icon = MediaCache.instance
                    .loadDrawableInternal(fileName, keyW, keyH, softKey.styleId)
            } else {
                icon = MediaCache.instance.loadDrawableWithStyle(fileName, softKey.styleId)
            }
        }

        var isOnCustomPage = false
        isOnCustomPage = SettingUtils.showOnCustomSkinPage

        var isBeyonCornerSkin: Boolean = false
        isBeyonCornerSkin = ((SkinModuleLocator.get() as SkinModuleImpl).loadCurrentThemeInfo() != null) && (SkinModuleLocator.get() as SkinModuleImpl).loadCurrentThemeInfo()!!.isByeondVersion

        // The icon is tinted with the config label colour only under a custom theme, off the
        // custom skin page, and when the theme info has isByeondVersion.
        if ((SkinModuleLocator.get() as SkinModuleImpl).isCustomTheme()) {
            if (icon != null) {
                if (!isOnCustomPage && isBeyonCornerSkin) {
                    icon?.setColorFilter(config.labelColor, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        // icon_press
        if (config.hasIconPress()) {
            fileName = config.iconPress
            if (!TextUtils.isEmpty(fileName)) {
                if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) {  // 图片拉伸
                    backgroundDrawable = MediaCache.instance
                        .loadSizedDrawable(fileName, keyW, keyH)
                } else {
                    backgroundDrawable = MediaCache.instance.loadImage(fileName)
                }
            } else {
                // An icon press entry with an empty name clears backgroundDrawable, and the second
                // icon press entry works the same way below. An empty third icon press name leaves
                // selectedBackgroundDrawable as it was.
                backgroundDrawable = null
            }
        }

        // second_icon
        fileName = config.second_icon
        if (!TextUtils.isEmpty(fileName)) {
            if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) {  // 图片拉伸
                iconDisabled = MediaCache.instance
                    .loadDrawableInternal(fileName, keyW, keyH, softKey.styleId)
            } else {
                iconDisabled = MediaCache.instance.loadDrawableWithStyle(fileName, softKey.styleId)
            }
        }

        if (isBeyonCornerSkin && (SkinModuleLocator.get() as SkinModuleImpl).isCustomTheme()) {
            if (iconDisabled != null) {
                if (!isOnCustomPage && softKey.keyCode != -24) {
                    iconDisabled?.setColorFilter(config.labelColor, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        // second_icon_press
        if (config.hasSecond_iconPress()) {
            fileName = config.second_iconPress
            if (!TextUtils.isEmpty(fileName)) {
                if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) {  // 图片拉伸
                    pressedBackgroundDrawable = MediaCache.instance
                        .loadSizedDrawable(fileName, keyW, keyH)
                } else {
                    pressedBackgroundDrawable = MediaCache.instance.loadImage(fileName)
                }
            } else {
                pressedBackgroundDrawable = null
            }
        }

        // third_icon
        fileName = config.getmThird_icon()
        if (!TextUtils.isEmpty(fileName)) {
            if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) {  // 图片拉伸
                iconSelected = MediaCache.instance
                    .loadDrawableInternal(fileName, keyW, keyH, softKey.styleId)
            } else {
                iconSelected = MediaCache.instance.loadDrawableWithStyle(fileName, softKey.styleId)
            }
        }

        if (isBeyonCornerSkin && (SkinModuleLocator.get() as SkinModuleImpl).isCustomTheme()) {
            if (iconSelected != null) {
                if (!isOnCustomPage) {
                    iconSelected?.setColorFilter(config.labelColor, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        // third_icon_press
        if (config.hasThird_iconPress()) {
            fileName = config.getmThird_iconPress()
            if (!TextUtils.isEmpty(fileName)) {
                if (iconScaleType == ComponentAttribute.ICON_IMAGE_SCALE_TYPE) {  // 图片拉伸
                    selectedBackgroundDrawable = MediaCache.instance
                        .loadSizedDrawable(fileName, keyW, keyH)
                } else {
                    selectedBackgroundDrawable = MediaCache.instance.loadImage(fileName)
                }
            }
        }

        // label
        if (config.hasLabel()) {
            // Each label field is replaced only when the config has that entry. An empty value
            // falls back to the matching SoftKey label.
            fileName = config.label
            label = if (TextUtils.isEmpty(fileName)) softKey.label else fileName
        }
        if (config.hasLabel_primary()) {
            fileName = config.label_primary
            fontName = if (TextUtils.isEmpty(fileName)) softKey.primaryLabel else fileName
        }
        if (config.hasLabelSecondary()) {
            fileName = config.label_secondary
            fontPath = if (TextUtils.isEmpty(fileName)) softKey.secondaryLabel else fileName
        }

        // The colour and size fields are always overwritten from the config, whatever reset() set.
        textColor = config.labelColor
        pressedTextColor = config.labelColorPress
        backgroundColor = config.label_primaryColor
        pressedBackgroundColor = config.label_primaryColorPress
        textSize = config.label_secondaryColor
        pressedTextSize = config.label_secondaryColorPress

        // The margin array is read as left, right, top, bottom, which differs from the padding
        // array's left, top, right, bottom. Values are scaled by the key's scaleWidth and
        // scaleHeight, and computeBounds() must run so the key rectangle reflects the new padding.
        if (config.valuesMap.containsKey("margin")) {
            val margin = config.getMargin()
            val left = margin[0].toFloat()
            val right = margin[1].toFloat()
            val top = margin[2].toFloat()
            val bottom = margin[3].toFloat()
            val scaleX = softKey.scaleWidth
            val scaleY = softKey.scaleHeight

            softKey.padding.left = left * scaleX
            softKey.padding.right = right * scaleX
            softKey.padding.top = top * scaleY
            softKey.padding.bottom = bottom * scaleY

            softKey.computeBounds()
        }

        // getPadding writes into the existing array, so setDrawableBounds, drawLabel and
        // getTextOffset all read these values.
        config.getPadding(padding)

    }
}
