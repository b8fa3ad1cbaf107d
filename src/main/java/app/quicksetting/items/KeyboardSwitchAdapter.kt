/*
 * Builds the list of input schemes shown in the quick-setting switch panel and turns a tap on a
 * row into a keyboard present change. The constructor fixes the rows and the highlighted type
 * once. onBindViewHolder styles each row, marks the row whose type equals selectedId, and attaches
 * a click listener and an accessibility delegate that both point back to this adapter. A click
 * reaches selectItem, which picks how the chosen present type is shown. SwitchItem holds each
 * row's colors, icons and typeface, and SwitchItemHolder sizes each row from the gaps and itemSize
 * given to the adapter.
 */
package app.quicksetting.items

import android.content.Context
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.calendar.lunar.ImeUtils
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl
import app.ime.skin.StyleBindable
import app.ime.skin.StyleLoader
import app.ime.skin.ViewStyleFactory
import app.skin.style.StyleRequest
import app.ime.skin.SkinModuleLocator
import app.util3.AppConfig
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import ime.view.manager.ImeViewManager
import media.cache.DefaultFont
import media.cache.MediaCache
import java.util.ArrayList

/**
 * 输入方案切换面板
 */
class KeyboardSwitchAdapter(var context: Context, private var gaps: PointF, var itemSize: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<SwitchItem>()
    /**
     * Present type whose row is drawn as selected. It is set only in init, so it reflects the mode
     * at the time the adapter was built.
     */
    private var selectedId: Int

    init {
        items.clear()
        selectedId = KeyboardSettingLocator.getService().getInputMode()
        // Number presents mostly map to the English 26 row. A saved input mode that is a number
        // present becomes SCENE_FULL_NUMBER_26_ENGLISH_PRESENT. So does a non-number mode while
        // the base present is a number present. Otherwise the saved mode is kept as it is.
        if (!ImeNavService.imeNav.isNumberPresent(selectedId)) {
            if (ImeNavService.imeNav.isNumberPresent(ImeNavService.imeNav.basePresent.presentType)) {
                selectedId = PresentType.SCENE_FULL_NUMBER_26_ENGLISH_PRESENT
            }
        } else {
            selectedId = PresentType.SCENE_FULL_NUMBER_26_ENGLISH_PRESENT
        }

        // These six rows are always added, and their order here is their display order, since
        // adapter positions index straight into items.
        items.add(SwitchItem().apply {
            icon = context.getDrawable(R.drawable.ic_keyboard_pinyin9)
            text = context.getString(R.string.keyboard_switch_pinyin_9)
            type = PresentType.SCENE_NINE_PLUS_ENGLISH_PRESENT
            bind("Keyboard_Switch_Pinyin9")
        })

        items.add(SwitchItem().apply {
            icon = context.getDrawable(R.drawable.ic_keyboard_pinyin26)
            text = context.getString(R.string.keyboard_switch_pinyin_26)
            type = PresentType.SCENE_FULL_26_PINYIN_PRESENT
            bind("Keyboard_Switch_Pinyin26")
        })

        items.add(SwitchItem().apply {
            icon = context.getDrawable(R.drawable.ic_keyboard_eng26)
            text = context.getString(R.string.keyboard_switch_english26)
            type = PresentType.SCENE_FULL_NUMBER_26_ENGLISH_PRESENT
            bind("Keyboard_Switch_En26")
        })

        items.add(SwitchItem().apply {
            icon = context.getDrawable(R.drawable.ic_keyboard_hw_harf)
            text = context.getString(R.string.keyboard_switch_hw_half)
            type = PresentType.SCENE_FULL_HW_PRESENT_10
            bind("Keyboard_Switch_HwHalf")
        })
        items.add(SwitchItem().apply {
            icon = context.getDrawable(R.drawable.ic_keyboard_hw_full)
            text = context.getString(R.string.keyboard_switch_hw_full)
            type = PresentType.SCENE_FULL_HW_PRESENT
            bind("Keyboard_Switch_HwFull")
        })

        items.add(SwitchItem().apply {
            icon = context.getDrawable(R.drawable.ic_keyboard_bihua)
            text = context.getString(R.string.keyboard_switch_bihua)
            type = PresentType.SCENE_FULL_STROKE_PRESENT
            bind("Keyboard_Switch_BiHua")
        })

        // The number row is offered only while the current input present is
        // SCENE_FULL_NUMBER_10_PRESENT. It takes the selection only when the base present is that
        // type too, overriding the choice made above.
        val inputType = ImeNavService.imeNav.inputPresentType
        if (inputType != null && inputType == PresentType.SCENE_FULL_NUMBER_10_PRESENT) {
            items.add(SwitchItem().apply {
                icon = context.getDrawable(R.drawable.ic_keyboard_number)
                text = context.getString(R.string.keyboard_switch_number)
                type = PresentType.SCENE_FULL_NUMBER_10_PRESENT
                bind("Keyboard_Switch_Number")
            })

            if (ImeNavService.imeNav.basePresent.presentType == PresentType.SCENE_FULL_NUMBER_10_PRESENT) {
                selectedId = PresentType.SCENE_FULL_NUMBER_10_PRESENT
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SwitchItemHolder(context, LayoutInflater.from(context).inflate(R.layout.keyboard_switch_item, parent, false), gaps, itemSize)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SwitchItemHolder
        val item = items[position]
        val selected = selectedId

        // The row layout is restyled on each bind, so a recycled holder gets the current
        // Keyboard_Switch_Item style. If no loader is returned, the layout keeps its previous
        // look.
        val factory = ViewStyleFactory.getFactory().createStyleForContext(holder.context)
        factory.createLoader("Keyboard_Switch_Item")?.applyStyle(holder.layout)

        // For example, with selectedId equal to SCENE_FULL_26_PINYIN_PRESENT, only the row at
        // position 1 gets true.
        item.selected = item.type == selected

        holder.title.text = item.text
        // The two handwriting rows are recognized by their label text and get the
        // disenable_function string appended to what screen readers speak for the title.
        if (item.text == holder.context.getString(R.string.keyboard_switch_hw_half) ||
                item.text == holder.context.getString(R.string.keyboard_switch_hw_full)) {
            holder.title.contentDescription = item.text + holder.context.getString(R.string.disenable_function)
        }

        holder.title.typeface = item.typeface
        // A layout that is pressed at bind time is also drawn with the pressed icon and color.
        if (item.selected || holder.layout.isPressed) {
            holder.icon.setImageDrawable(item.pressedIcon)
            holder.title.setTextColor(item.pressedTextColor)
        } else {
            holder.icon.setImageDrawable(item.icon)
            holder.title.setTextColor(item.textColor)
        }

        holder.itemView.setOnClickListener(SwitchItemClickListener(this, item))
        ViewCompat.setAccessibilityDelegate(holder.itemView, SwitchItemAccessibilityDelegate(this, item, holder))
    }

    /**
     * The checks run in order and the first match wins. Number 10 is shown directly, without
     * applyPresentType. Handwriting on first use outside split mode records the type through
     * setRecoveryHwKeyboard and shows SCENE_FULL_BIG_HW_PRESENT instead. Other number presents are
     * applied and shown through showExtraPresent. Anything else is applied, then shown. selectedId
     * is left unchanged.
     */
    fun selectItem(type: Int) {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        when {
            type == PresentType.SCENE_FULL_NUMBER_10_PRESENT ->
                ImeNavService.imeNav.postShowPresent(type)
            KeyboardSettingLocator.getService().isFirstUseHwKeyboard() && (type == PresentType.SCENE_FULL_HW_PRESENT_10 ||
                        type == PresentType.SCENE_FULL_HW_PRESENT) &&
                        !config.isSplitMode ->{
                // The cast requires the settings service to be KeyboardModeSettingImpl; any other
                // implementation throws ClassCastException here.
                val setting = KeyboardSettingLocator.getService() as KeyboardModeSettingImpl
                setting.setRecoveryHwKeyboard(type)
                ImeNavService.imeNav.postShowPresent(PresentType.SCENE_FULL_BIG_HW_PRESENT)
            }
            ImeNavService.imeNav.isNumberPresent(type) -> {
                ImeNavService.imeNav.applyPresentType(type)
                ImeNavService.imeNav.showExtraPresent()
            }
            else -> {
                ImeNavService.imeNav.applyPresentType(type)
                ImeNavService.imeNav.postShowPresent(type)
            }
        }
    }

    class SwitchItem : StyleBindable.StyleBinder() {
        var text: String? = null
        var icon: Drawable? = null
        var pressedIcon: Drawable? = null
        var typeface: Typeface = DefaultFont.getTypeface()
        var textColor = MediaCache.getInstance().getColor(R.color.setting_item_text_color)
        var pressedTextColor = MediaCache.getInstance().getColor(R.color.color_theme)
        var selected = false
        var type: Int? = null

        /**
         * Copies colors, icons and typeface from the loaded style. When the request has no style
         * attribute, every field keeps its current value. Under a custom theme, the pressed color
         * stays the theme color instead of the skin's pressed text color.
         */
        override fun onBind(component: String, loader: StyleLoader) {
            (loader as StyleRequest).run {
                styleAttribute?.let { item ->
                    textColor = item.getmTextColor()
                    pressedTextColor = if (SkinModuleLocator.module.isCustomTheme()) {
                        MediaCache.getInstance().getColor(R.color.color_theme)
                    } else {
                        item.getmTextColorPress()
                    }
                    val icon = MediaCache.getInstance().loadDrawableWithStyle(item.backgroundImagePath, component)
                    val pressedIcon = MediaCache.getInstance().loadDrawableWithStyle(item.backgroundImagePress, component)
                    // Skin images are used only as a pair. If either one fails to load, both icons
                    // fall back to tinting.
                    if (icon != null && pressedIcon != null) {
                        this@SwitchItem.icon = icon
                        this@SwitchItem.pressedIcon = pressedIcon
                    } else {
                        // No skin images: tint copies of the current icon with the text colors
                        this@SwitchItem.icon = this@SwitchItem.icon?.let { drawable ->
                            val tinted = drawable.constantState?.newDrawable()?.mutate() ?: return@let drawable
                            // newDrawable().mutate() gives a copy whose tint does not reach other
                            // drawables that share its constant state. A drawable with no constant
                            // state is kept untinted.
                            tinted.setTint(textColor)
                            tinted
                        }
                        // The pressed icon is copied from the freshly tinted normal icon and its
                        // tint is replaced with pressedTextColor, so both icons come from the same
                        // image.
                        this@SwitchItem.pressedIcon = this@SwitchItem.icon?.let { drawable ->
                            val tinted = drawable.constantState?.newDrawable()?.mutate() ?: return@let drawable
                            tinted.setTint(pressedTextColor)
                            tinted
                        }
                    }
                    // A font path that does not load gives Typeface.DEFAULT, not the DefaultFont
                    // typeface set at construction.
                    typeface = MediaCache.getInstance().loadTypeface(item.fontFamilyPath) ?: Typeface.DEFAULT
                }
            }
        }
    }

    class SwitchItemHolder(var context: Context, view: View, var gaps: PointF, var itemSize: Int)
        : RecyclerView.ViewHolder(view) {
        val layout: SkinLinearLayout = view.requireViewById(R.id.keyboard_setting_item_layout)
        val icon: SkinImageView = view.requireViewById(R.id.keyboard_setting_item_icon)
        val title: SkinTextView = view.requireViewById(R.id.keyboard_setting_item_title)
        init {
            // On phones, each row is itemSize wide and gets half the vertical gap above and below,
            // so stacked rows end up gaps.y apart. For example, gaps.y of 25 gives 12 and 12,
            // because toInt truncates. Pads keep the sizes from the layout.
            if (!AppConfig.isPad) {
                ImeUtils.setViewWidth(layout, itemSize)
                ImeUtils.setBottomMargin(layout, (gaps.y / 2f).toInt())
                ImeUtils.setTopMargin(layout, (gaps.y / 2f).toInt())
            }

            var iconSize = context.resources.getDimensionPixelSize(R.dimen.keyboard_switch_icon_size).let {
                ImeLayoutUtils.scaleCandidateHeight(it)
            }
            ImeUtils.setViewHeight(icon, iconSize)
            ImeUtils.setViewWidth(icon, iconSize)

            val textSize = context.resources.getDimensionPixelSize(R.dimen.quick_setting_text_size).let {
                ImeLayoutUtils.scaleKeyboardHeight(it)
            }
            // A scaled size that is not positive leaves the text size from the layout in place.
            if (textSize > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
        }
    }
}
