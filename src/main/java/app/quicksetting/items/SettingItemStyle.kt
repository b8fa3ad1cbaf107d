/*
 * Resolves the colors, typeface and normal and pressed backgrounds for one quick-setting item from
 * a skin style when onBind runs. The style comes from the StyleRequest; if it has none, a fixed
 * fallback style is loaded instead, or nothing changes at all. Text colors and typeface are read
 * first. The backgrounds are then chosen one of three ways: tinted copies for a custom theme, a
 * table keyed by the stored CP theme for the fallback style, or images loaded from the style's
 * paths. Every tint path uses whatever Drawable is already in normalBackground as its template.
 */
package app.quicksetting.items

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import app.ime.base.KeyboardApp
import app.ime.skin.StyleBindable
import app.ime.skin.StyleLoader
import app.ime.skin.ValueParser
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import app.ime.skin.SkinModuleLocator
import app.storage.KeyValueStore
import com.vivo.ai.ime.setting.R
import media.cache.DefaultFont
import media.cache.MediaCache

/**
 * 设置项UI样式的数据载体。
 * onBind 从皮肤样式加载背景 Drawable、文字颜色和字体。
 */
class SettingItemStyle : StyleBindable.StyleBinder() {

    // --- 数据字段 ---
    var label : String? = null
    /**
     * onBind never reads or writes label, summary, bundle or checked. Only the color, typeface and
     * background fields below are changed when a style is bound.
     */
    var summary: String? = null
    /**
     * Serves both as input and output: every tint path in onBind copies the Drawable already
     * stored here, so it must be set before binding for those paths to produce anything.
     */
    var normalBackground: Drawable? = null
    /**
     * In each tint path this is rebuilt from the freshly tinted normalBackground, not from its own
     * old value. Any earlier pressed Drawable is therefore dropped whenever a tint path runs.
     */
    var pressedBackground: Drawable? = null
    var textColor: Int = MediaCache.instance.getColor(R.color.setting_item_text_color)
    var textColorPress : Int = MediaCache.instance.getColor(R.color.color_theme)
    var bundle: QuickSettingItemType? = null
    var checked = false
    /**
     * DefaultFont is only the initial value. When onBind cannot load the style's font, it falls
     * back to Typeface.DEFAULT instead.
     */
    var typeface: Typeface = DefaultFont.getTypeface()

    // 着色方式：从 constantState 复制一份 Drawable 再着色；无法复制时沿用原 Drawable，颜色为空时结果为 null
    override fun onBind(styleId: String, styleLoader: StyleLoader) {
        // The loader is cast to StyleRequest without a check. A null styleAttribute is the signal
        // that drives the fallback path and sets isFromDefaultTheme.
        var style = (styleLoader as StyleRequest).styleAttribute
        var isFromDefaultTheme = false
        if (style == null) {
            isFromDefaultTheme = true
            // If the fallback style also fails to load, the method returns before any field is
            // touched, so every value from construction or an earlier bind survives.
            style = (SkinModuleLocator.get() as SkinModuleImpl).loadStyle("Quick_Setting_More") ?: return
        }

        // Both colors are stored before any branch below runs. Branches that tint with
        // this.textColor or this.textColorPress therefore use the style's colors, not the resource
        // defaults.
        this.textColor = style.getmTextColor()
        this.textColorPress = style.getmTextColorPress()
        // A font path that MediaCache cannot turn into a Typeface yields Typeface.DEFAULT, not the
        // DefaultFont value the field started with.
        this.typeface = MediaCache.instance.loadTypeface(style.fontFamilyPath) ?: Typeface.DEFAULT
        // The custom-theme check wins over everything else. In that case the style's image paths
        // and the CP theme table are both ignored, even when the style came from the fallback.
        if((SkinModuleLocator.get() as SkinModuleImpl).isCustomTheme()){
            // The color is copied into a local so the tint below uses the value just read from the
            // style.
            val textColor = textColor
            // A null template stays null here, and pressedBackground then also becomes null,
            // because it is derived from this result.
            this.normalBackground = this.normalBackground?.let { background ->
                background.constantState?.newDrawable()?.apply {
                    // On API levels below LOLLIPOP, setTint is skipped and the copy is kept
                    // untinted. The same guard repeats in every branch below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setTint(textColor)
                    }
                } ?: background
            }
            // The pressed tint here is the color_theme resource, not textColorPress from the
            // style. A custom theme's own pressed color is therefore not used for the background.
            val pressedTintColor = MediaCache.instance.getColor(R.color.color_theme)
            // The pressed copy is made from the tinted normal Drawable and mutated before it is
            // tinted. This keeps its tint state separate from the normal copy's.
            this.pressedBackground = this.normalBackground?.let { background ->
                background.constantState?.newDrawable()?.mutate()?.apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setTint(pressedTintColor)
                    }
                } ?: background
            }
        }else{
            // This flag is true only when the StyleRequest had no style and the fallback style was
            // loaded.
            if (isFromDefaultTheme) {
                // 默认主题下按当前 CP 主题选择背景的着色颜色
                val cpTheme=  KeyValueStore.defaultStore.store.getString("CP_THEME_INFO", "")
                // Each arm below indexes this array directly. Reaching arm n therefore requires
                // the array to hold more than n entries.
                val cpThemeArray = KeyboardApp.requireInstance().resources.getStringArray(R.array.cp_theme)
                // A null or empty stored value skips the table entirely and falls through to the
                // plain style colors in the outer else.
                if (!cpTheme.isNullOrEmpty()) {
                    // Arms are tried in order and the first match wins. The test is whether an
                    // array entry starts with the stored value. For example, a stored "ab" matches
                    // an entry "abc", so a short stored value can match an earlier entry than
                    // intended.
                    when {
                        cpThemeArray[0].startsWith(cpTheme) -> {
                            // The !! requires normalBackground to be set before binding whenever a
                            // CP theme is stored. The parsed literal, not the style's textColor,
                            // becomes the normal tint.
                            this.normalBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#CCE8FF")?.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            // The pressed copy starts from the already tinted normal result and is
                            // re-tinted with the white color resource, so the normal tint does not
                            // carry over on API 21 and above.
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                KeyboardApp.requireInstance().getColor(R.color.white).let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        // Same shape as the first arm. Only the literal used for the normal tint
                        // differs; the pressed copy again gets the white resource.
                        cpThemeArray[1].startsWith(cpTheme) -> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#386F97")?.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                KeyboardApp.requireInstance().getColor(R.color.white).let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        // Both copies take the white resource here, so the normal and pressed
                        // backgrounds end up with the same tint.
                        cpThemeArray[2].startsWith(cpTheme) -> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                KeyboardApp.requireInstance().getColor(R.color.white).let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                KeyboardApp.requireInstance().getColor(R.color.white).let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        // This arm has a fixed normal literal and a white pressed tint, just like
                        // the first two arms.
                        cpThemeArray[3].startsWith(cpTheme) -> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#9BCDDE")?.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                KeyboardApp.requireInstance().getColor(R.color.white).let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        cpThemeArray[4].startsWith(cpTheme) -> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#E0C6B5")?.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                this.textColorPress.let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        // This is the reverse of the previous pattern: the normal tint is the
                        // style's textColor, while the pressed tint is a fixed literal.
                        cpThemeArray[5].startsWith(cpTheme) -> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                this.textColor.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#BCBDBD")?.let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        // Both tints in this arm are fixed literals, so neither style color has
                        // any effect on the backgrounds.
                        cpThemeArray[6].startsWith(cpTheme)-> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#BF6042")?.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#7A2A07")?.let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        cpThemeArray[7].startsWith(cpTheme) -> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#FFFFFE")?.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                this.textColorPress.let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        // Again a fixed normal literal paired with the style's textColorPress for
                        // the pressed tint.
                        cpThemeArray[8].startsWith(cpTheme) -> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#BCA9BC")?.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                this.textColorPress.let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        cpThemeArray[9].startsWith(cpTheme) -> {
                            this.normalBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#97311D")?.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                ValueParser.parseColor("#FFFFFE")?.let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                        else -> {
                            // A stored value that matches no entry is handled exactly like an
                            // empty one: the style's textColor and textColorPress.
                            this.normalBackground = this.normalBackground!!.let { background ->
                                this.textColor.let { textColor->
                                    background.constantState?.newDrawable()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(textColor)
                                        }
                                    } ?: background
                                }
                            }
                            this.pressedBackground = this.normalBackground!!.let { background ->
                                this.textColorPress.let { pressedTintColor->
                                    background.constantState?.newDrawable()?.mutate()?.apply {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            setTint(pressedTintColor)
                                        }
                                    } ?: background
                                }
                            }
                        }
                    }
                } else {
                    // This is the same computation as the else arm above. It still dereferences
                    // normalBackground with !!, so the template must be present here too.
                    this.normalBackground = this.normalBackground!!.let { background ->
                        this.textColor.let { textColor->
                            background.constantState?.newDrawable()?.apply {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    setTint(textColor)
                                }
                            } ?: background
                        }
                    }
                    this.pressedBackground = this.normalBackground!!.let { background ->
                        this.textColorPress.let { pressedTintColor->
                            background.constantState?.newDrawable()?.mutate()?.apply {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    setTint(pressedTintColor)
                                }
                            } ?: background
                        }
                    }
                }
            } else
            {
                // Both images are resolved through MediaCache with the styleId, from the style's
                // normal and pressed image paths.
                val normalBackground = MediaCache.instance.loadDrawableWithStyle(style.backgroundImagePath, styleId)
                val pressedBackground = MediaCache.instance.loadDrawableWithStyle(style.backgroundImagePress, styleId)

                // Both images must load for either to be used. If only one succeeds, it is
                // discarded and both backgrounds are tinted from the existing template instead.
                if (normalBackground == null || pressedBackground == null) {
                    // Unlike the custom-theme path, the pressed tint here is the style's
                    // textColorPress, not the color_theme resource.
                    val textColor = this.textColor
                    this.normalBackground = this.normalBackground?.let { background ->
                        background.constantState?.newDrawable()?.apply {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                setTint(textColor)
                            }
                        } ?: background
                    }
                    val pressedTintColor = this.textColorPress
                    // A null template leaves both backgrounds null, since the pressed copy is
                    // derived from the normal result.
                    this.pressedBackground = this.normalBackground?.let { background ->
                        background.constantState?.newDrawable()?.mutate()?.apply {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                setTint(pressedTintColor)
                            }
                        } ?: background
                    }
                } else
                {
                    // The loaded images are assigned as they are, without tinting, and the earlier
                    // normalBackground template is replaced.
                    this.normalBackground = normalBackground
                    this.pressedBackground = pressedBackground
                }
            }
        }
    }
}
