package com.vivo.ai.ime.setting.view

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.lunar.ImeUtils
import app.ime.base.KeyboardApp
import app.ime.holder.ImeNavService
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.skin.ViewStyleFactory
import app.quicksetting.items.QuickSettingAdapter
import app.quicksetting.items.QuickSettingActionHandler
import app.quicksetting.items.QuickSettingItemType
import app.quicksetting.items.SettingItemStyle
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.vcodeless.PluginAgent
import kotlin.math.min

/**
 * The quick settings panel: a grid of SettingItemStyle items, bound by QuickSettingAdapter and acted on
 * by QuickSettingActionHandler. Sub-panels (clipboard, phrases, key feedback) are added over it.
 */
class QuickSettingView(context: Context?) : SkinFrameLayout(context) {
    var recyclerView: RecyclerView? = null
    private var adapter: QuickSettingAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var margins = Rect()
    private var gaps = PointF()
    private var spanCount = 4
    private var itemSize = 0
    private var lastTimestamp = 0L

    fun initLayout(margins: Rect, gaps: PointF) {
        this.margins = margins
        this.gaps = gaps
        calculateLayout()
        val list = RecyclerView(context)
        addView(list)
        ImeUtils.setMargins(list, margins.left, margins.top, margins.right, margins.bottom)
        layoutManager = GridLayoutManager(context, spanCount)
        list.layoutManager = layoutManager
        adapter = QuickSettingAdapter(createItems(), context, gaps, itemSize).also {
            it.itemClickListener = QuickSettingActionHandler(this)
        }
        list.adapter = adapter
        recyclerView = list
        ViewStyleFactory.getFactory().createStyleForContext(context)
            .createLoader("Quick_Setting_MainLayout")?.applyStyle(this)
    }

    /** The items in panel order; the skin item only where the theme store can open. */
    private fun createItems(): MutableList<SettingItemStyle> {
        val items = ArrayList<SettingItemStyle>()
        fun add(type: QuickSettingItemType, label: Int, styleId: String) {
            if (type == QuickSettingItemType.SKIN && !isSkinSupported()) {
                return
            }
            items.add(SettingItemStyle().apply {
                this.label = context.getString(label)
                summary = this.label
                bundle = type
                normalBackground = context.getDrawable(R.drawable.ic_quick_setting_item)
                bind(styleId)
            })
        }
        add(QuickSettingItemType.ONEHAND_MODE, R.string.quick_setting_one_hand, "Quick_Setting_OneHand")
        add(QuickSettingItemType.GAME_KEYBOARD, R.string.quick_setting_game_keyboard, "Quick_Setting_GameKeyboard")
        add(QuickSettingItemType.RAISE_MODE, R.string.quick_setting_raise, "Quick_Setting_Raise")
        add(QuickSettingItemType.PURE_MODE, R.string.quick_setting_pure, "Quick_Setting_Pure")
        add(QuickSettingItemType.TRADITIONAL_INPUT, R.string.quick_setting_traditional, "Quick_Setting_Traditional")
        add(QuickSettingItemType.KEYBOARD_WRITE, R.string.quick_setting_keyboard_write, "Quick_Setting_KeyboardWrite")
        add(QuickSettingItemType.SKIN, R.string.quick_setting_skin, "Quick_Setting_Skin")
        add(QuickSettingItemType.CLIPBOARD, R.string.clipboard, "Quick_Setting_Clipboard")
        add(QuickSettingItemType.QUICK_PHRASES, R.string.quick_setting_phrases, "Quick_Setting_Phrases")
        add(QuickSettingItemType.KEY_FEEDBACK, R.string.quick_setting_key_feedback, "Quick_Setting_KeyFeedback")
        add(QuickSettingItemType.KEYBOARD_ADJUST, R.string.quick_setting_adjust, "Quick_Setting_Adjust")
        add(QuickSettingItemType.FLOAT_KEYBOARD, R.string.quick_setting_float, "Quick_Setting_Float")
        add(QuickSettingItemType.MORE_SETTING, R.string.quick_setting_more, "Quick_Setting_More")
        add(QuickSettingItemType.ACCOUNT_SYN, R.string.quick_setting_account, "Quick_Setting_Account")
        add(QuickSettingItemType.REAL_TIME_PICTURE, R.string.quick_setting_rt_picture, "Quick_Setting_RtPicture")
        add(QuickSettingItemType.QUICK_TRANSLATE, R.string.quick_setting_translate, "Quick_Setting_Translate")
        add(QuickSettingItemType.QUESTION_FEEDBACK, R.string.quick_setting_feedback, "Quick_Setting_Feedback")
        return items
    }

    /** Fits as many items into the available width as possible, using 4 to 6 columns. */
    private fun calculateLayout() {
        val width = resources.displayMetrics.widthPixels - (margins.left + margins.right)
        val preferredSize = ImeLayoutUtils.scaleCandidateHeight(
            context.resources.getDimensionPixelSize(R.dimen.keyboard_switch_item_size)
        )
        val calculatedSpan = (width / (preferredSize + 2 * gaps.x)).toInt()
        if (calculatedSpan >= 4) {
            spanCount = min(calculatedSpan, 6)
            itemSize = preferredSize
        } else {
            spanCount = 4
            itemSize = (width / spanCount - 2 * gaps.x).toInt()
        }
    }

    /** Recomputes the columns and rebinds the items, which re-read their switch states. */
    fun refreshGridLayout() {
        calculateLayout()
        layoutManager?.spanCount = spanCount
        adapter?.itemSize = itemSize
        adapter?.notifyDataSetChanged()
    }

    fun getLastTimestamp(): Long = lastTimestamp

    fun setLastTimestamp(timestamp: Long) {
        lastTimestamp = timestamp
    }

    fun setFloatKeyboardModeBridge(floating: Boolean) {
        (ImeViewManagerLocator.getService() as ImeViewManager).setFloating(null, floating)
    }

    /** Whether the keyboard under the panel can be resized. */
    fun isHeightUpdateNeededBridge(): Boolean = ImeNavService.imeNav.basePresent.needUpdateHeight()

    /** The panel's margins before scaling, as the present gives them. */
    fun getQuickSettingsMargins(): Rect =
        (ImeSettingLocator.getService() as SettingsServiceImpl).quickSettingPresent.margins

    fun invokeOnHelpClick() = track("onHelpClick")
    fun invokeOnAccountClick() = track("onAccountClick")
    fun invokeOnKeyboardWriteClick() = track("onKeyboardWriteClick")
    fun invokeOnSettingsClick() = track("onSettingsClick")
    fun invokeOnTranslateClick() = track("onTranslateClick")

    private fun track(event: String) {
        PluginAgent.aop("QuickSettingView", event, null, this, arrayOf())
    }

    companion object {
        /** Whether the theme store that the skin item opens is installed. */
        @JvmStatic
        fun isSkinSupported(): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("thememain://themehost?pkg=com.vivo.ai.ime&restype=12"))
            return KeyboardApp.requireInstance().packageManager.resolveActivity(intent, 0) != null
        }
    }
}
