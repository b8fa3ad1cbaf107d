/*
 * Binds a list of SettingItemStyle entries to quick-setting tiles in a RecyclerView. Each
 * ItemViewHolder sizes its icon, text and margins once at creation from scaled dimension
 * resources. Each bind reads the live on/off state for the item's type from settings or
 * view-manager services, picks the pressed or normal icon and text color, and wires the
 * accessibility delegate, the badge and the click listener. The badge image loads through Glide,
 * and DotImageLoadListener or setupDot then sizes it. itemClickListener must be set before the
 * first bind, and taps reach it through ItemClickListener.
 */
package app.quicksetting.items

import android.content.Context
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.badge.input.BadgeManager
import app.calendar.lunar.ImeUtils
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.ImeSettingLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import media.cache.MediaCache
import ime.view.manager.ImeViewManager
import app.ime.settings.SettingsManager
import app.ime.settings.SettingsServiceImpl
import app.skin.bootstrap.SkinModuleImpl
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.util3.AppConfig
import app.util3.SettingUtils
import com.bumptech.glide.Glide
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinTextView

/**
 * 快捷设置条目适配器，负责将 SettingItemStyle 数据渲染成 View。
 *
 * @param data 数据源
 * @param context 上下文
 * @param gaps 间距信息
 * @param itemSize 条目宽度
 */
class QuickSettingAdapter(
    var data: MutableList<SettingItemStyle>,
    var context: Context,
    var gaps: PointF,
    var itemSize: Int
) : RecyclerView.Adapter<QuickSettingAdapter.ItemViewHolder>() {

    /**
     * All rows share this listener. Replacing it affects only rows bound afterwards, because each
     * bind captures the current value in a new ItemClickListener.
     */
    var itemClickListener: ItemActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // 加载单个 Item 布局
        val itemView = LayoutInflater.from(context).inflate(R.layout.quick_setting_item, parent, false)
        // A holder copies gaps and itemSize when it is created, so later changes to these
        // properties reach only newly created holders.
        return ItemViewHolder(context, itemView, gaps, itemSize)
    }

    /**
     * 将数据绑定到视图持有者。
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = this.data.get(position)
        // Binding throws NullPointerException if itemClickListener was never assigned.
        val listener = itemClickListener!!

        // 应用通用样式
        val factory = ViewStyleFactory.ViewStyleFactoryHolder.getFactory()
        ((factory.createStyleForContext(holder.context) as ComponentFactory)
            .createLoader("Quick_Setting_MiddleItem") as StyleRequest)
            .applyStyle(holder.itemLayout)

        // 根据数据类型判断开关状态
        var checked = false
        // data.bundle!! throws if an item has no type. Each listed type reads its state from its
        // own source; PURE_MODE, for example, is on only when KBStyle equals 1. Unlisted types
        // such as SKIN or CLIPBOARD bind as off.
        when (data.bundle!!) {
            QuickSettingItemType.GAME_KEYBOARD -> checked =
                (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("game_keyboard_status")
            QuickSettingItemType.FLOAT_KEYBOARD -> checked =
                (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isFloating()
            QuickSettingItemType.ONEHAND_MODE -> checked =
                (ImeSettingLocator.getService() as SettingsServiceImpl).isOneHandMode()
            QuickSettingItemType.PURE_MODE -> checked =
                SettingsManager.getInt("KBStyle") == 1
            QuickSettingItemType.RAISE_MODE -> checked =
                (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isRaiseMode()
            QuickSettingItemType.REAL_TIME_PICTURE -> checked =
                SettingsManager.getInt("real_time_picture") == 1
            QuickSettingItemType.QUICK_TRANSLATE -> checked =
                SettingUtils.fastTranslateSwitch
            QuickSettingItemType.KEYBOARD_WRITE -> checked =
                (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("handwritingKeyboardSwitch")
            QuickSettingItemType.TRADITIONAL_INPUT -> checked =
                (ImeSettingLocator.getService() as SettingsServiceImpl).getBooleanSetting("traditionalInput")
            else -> checked = false
        }
        // The state is written back onto the item object, so the data list holds the state as of
        // the last bind.
        data.checked = checked

        // 绑定文字与文本样式
        holder.titleView.text = data.label
        holder.titleView.contentDescription = data.summary
        holder.titleView.setTypeface(data.typeface)

        // In a custom theme, the item's pressed text color is replaced with the theme color before
        // the checked branch below uses it.
        if ((SkinModuleLocator.get() as SkinModuleImpl).isCustomTheme()) {
            data.textColorPress = MediaCache.instance.getColor(R.color.color_theme)
        }
        if (data.checked) {
            holder.iconView.setImageDrawable(data.pressedBackground)
            holder.titleView.setTextColor(data.textColorPress)
        } else {
            holder.iconView.setImageDrawable(data.normalBackground)
            holder.titleView.setTextColor(data.textColor)
        }

        // 无障碍代理
        ViewCompat.setAccessibilityDelegate(holder.itemView, ItemAccessibilityDelegate(holder, data))

        // 红点显示
        if ((data.bundle === QuickSettingItemType.SKIN)
            && BadgeManager.shouldShowSkinBadge(2)
        ) {
            holder.dotView.visibility = View.VISIBLE
            val url = BadgeManager.getSkinUrl(2)
            if (url != null) {
                // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image loads at its own size
                // and the listener then sizes the view.
                Glide.with(holder.context)
                    .load(url)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .listener(DotImageLoadListener(holder))
                    .into(holder.dotView)
            } else {
                // Without a URL, setupDot shows the default red dot as a square.
                holder.setupDot()
            }
        } else {
            // Holders are recycled, so a holder that last showed the SKIN badge would keep it
            // unless the dot is hidden here.
            holder.dotView.visibility = View.GONE
        }

        // 绑定点击
        holder.itemView.setOnClickListener(ItemClickListener(holder, data, listener))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 单个条目的视图持有者，缓存常用控件引用并初始化样式。
     */
    class ItemViewHolder(
        context: Context,
        itemView: View,
        gaps: PointF,
        itemSize: Int
    ) : RecyclerView.ViewHolder(itemView) {
        @kotlin.jvm.JvmField
        val itemLayout: SkinLinearLayout = itemView.requireViewById(R.id.item_layout)
        val iconView: SkinImageView = itemView.requireViewById(R.id.quick_setting_item_icon)
        val titleView: SkinTextView = itemView.requireViewById(R.id.quick_setting_item_title)
        val dotView: ImageView = itemView.requireViewById(R.id.view_red_dot)
        val context: Context = context
        /**
         * The item width in pixels.
         */
        val itemSize: Int = itemSize
        val gaps: PointF = gaps

        init {
            // 非固定布局时设置条目宽度与上下间距
            if (!AppConfig.useFixedLayout) {
                ImeUtils.setViewWidth(itemLayout, itemSize)
                // Half the vertical gap goes above and half below, so two stacked rows are apart
                // by the full gap; a gaps.y of 15 gives 7 on each side after truncation.
                ImeUtils.setBottomMargin(itemLayout, (gaps.y / 2.0f).toInt())
                ImeUtils.setTopMargin(itemLayout, (gaps.y / 2.0f).toInt())
            }

            // 根据配置设置图标与文字尺寸
            val iconSize = ImeLayoutUtils.scaleCandidateHeight(
                context.resources.getDimensionPixelSize(R.dimen.quick_setting_icon_size)
            )
            // The icon is square at the scaled icon size, the same size DotImageLoadListener
            // halves for its badge offset.
            ImeUtils.setViewHeight(iconView, iconSize)
            ImeUtils.setViewWidth(iconView, iconSize)

            val marginBottom = ImeLayoutUtils.scaleWidthByRatio(
                context.resources.getDimensionPixelSize(R.dimen.common_margin_padding)
            )
            ImeUtils.setBottomMargin(iconView, marginBottom)

            val dynamicTextSize = ImeLayoutUtils.scaleKeyboardHeight(
                context.resources.getDimensionPixelSize(R.dimen.quick_setting_text_size)
            )
            // The text size is overridden only when scaling yields a positive value.
            if (dynamicTextSize > 0) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled value is applied as raw
                // pixels.
                titleView.setTextSize(0, dynamicTextSize.toFloat())
            }
        }

        /**
         * 使用默认红点图标并设置其尺寸。
         */
        fun setupDot() {
            // Used when a skin badge has no URL and when Glide fails to load it.
            val badgeSize = ImeLayoutUtils.scaleCandidateHeight(
                context.resources.getDimensionPixelSize(R.dimen.badge_size)
            )
            ImeUtils.setViewHeight(dotView, badgeSize)
            ImeUtils.setViewWidth(dotView, badgeSize)
            // This shifts the dot left by half its size; for a 25-pixel badge, integer division
            // gives an offset of -12.
            ImeUtils.setLeftMargin(dotView, -badgeSize / 2)
            dotView.setImageResource(R.drawable.ic_red_dot)
        }
    }
}
