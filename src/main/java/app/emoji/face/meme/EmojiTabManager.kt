/*
 * Holds the emoji panel's nine tabs: a recent tab followed by eight category tabs, each with a
 * drawable icon. Category contents come from the m60 string arrays when Build.VERSION.RELEASE is
 * "6.0" and from the l70 arrays otherwise. Construction first computes the layout, then creates
 * the tabs, then fills each one through fillTab. updateLayout recomputes cell height and column
 * count only when the keyboard width changes. loadRecentEmoji refills tab 0 from the stored recent
 * list.
 */
package app.emoji.face.meme

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.emoji.meme.model.FaceItem
import app.emoji.meme.model.MemeTab
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager
import app.symbol.recent.clearRecentEmoji
import app.symbol.recent.getRecentEmoji
import app.symbol.recent.loadRecentList
import app.util3.DisplayUtils
import app.util3.EmojiUtils
import com.vivo.ai.ime.emoji.ModuleApp
import com.vivo.ai.ime.kb.emoji.R

class EmojiTabManager {

    companion object {
        /**
         * EmojiTabManagerFactory is the lazy initializer, so the first read builds the tabs.
         */
        val instance: EmojiTabManager by lazy(EmojiTabManagerFactory)
    }

    /**
     * Starts at 0, so the first updateLayout computes the sizes unless the keyboard width is also
     * 0.
     */
    var lastWidth = 0
    var columnCount = 0
    var cellHeight = 0
    val context: Context = ModuleApp.getApplication()
    val tabs = mutableListOf<MemeTab>()

    init {
        // Reads the current ImeViewManager config, so that service must be reachable when the
        // instance is built.
        updateLayout()
        tabs.clear()
        for (resId in arrayOf(
            R.drawable.ic_emoji_tab_recent,
            R.drawable.ic_emoji_tab_people,
            R.drawable.ic_emoji_tab_animal,
            R.drawable.ic_emoji_tab_fruit,
            R.drawable.ic_emoji_tab_sports,
            R.drawable.ic_emoji_tab_traffic,
            R.drawable.ic_emoji_tab_electronic,
            R.drawable.ic_emoji_tab_symbol,
            R.drawable.ic_emoji_tab_flag
        )) {
            tabs.add(MemeTab(null, drawable = context.resources.getDrawable(resId, null)))
        }

        // Entry order matches the drawable order: index 0 is the recent list and 1 to 8 are the
        // categories. fillTab writes each entry into the tab of the same index.
        val array = mutableListOf<Any>()
        array.add(getRecentEmoji())
        if (Build.VERSION.RELEASE == "6.0") {
            array.add(context.resources.getStringArray(R.array.emoji_m60_character).toList())
            array.add(context.resources.getStringArray(R.array.emoji_m60_animal).toList())
            array.add(context.resources.getStringArray(R.array.emoji_m60_gardenstuff).toList())
            array.add(context.resources.getStringArray(R.array.emoji_m60_sports).toList())
            array.add(context.resources.getStringArray(R.array.emoji_m60_communications).toList())
            array.add(context.resources.getStringArray(R.array.emoji_m60_electron).toList())
            array.add(context.resources.getStringArray(R.array.emoji_m60_sundry).toList())
            array.add(context.resources.getStringArray(R.array.emoji_m60_flag).toList())
        } else {
            array.add(context.resources.getStringArray(R.array.emoji_l70_character).toList())
            array.add(context.resources.getStringArray(R.array.emoji_l70_animal).toList())
            array.add(context.resources.getStringArray(R.array.emoji_l70_gardenstuff).toList())
            array.add(context.resources.getStringArray(R.array.emoji_l70_sports).toList())
            array.add(context.resources.getStringArray(R.array.emoji_l70_communications).toList())
            array.add(context.resources.getStringArray(R.array.emoji_l70_electron).toList())
            array.add(context.resources.getStringArray(R.array.emoji_l70_sundry).toList())
            array.add(context.resources.getStringArray(R.array.emoji_l70_flag).toList())
        }

        for (index in array.indices) {
            fillTab(index, array[index] as List<String>)
        }
    }

    fun getEdgePadding(): Int {
        // Normal mode uses 7dp on each side and any other mode uses 4dp.
        return if ((ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isNormalMode) {
            DisplayUtils.dpToPx(context, 7f)
        } else {
            DisplayUtils.dpToPx(context, 4f)
        }
    }

    fun calcCellHeight(): Int {
        val size = context.resources.getDimensionPixelSize(R.dimen.kb_face_emoji_item_height)
        // For example, a padding of 21px and a scaled item height of 90px give 21*2+90 = 132px.
        return getEdgePadding() * 2 + ImeLayoutUtils.scaleCandidateHeight(size)
    }

    fun updateLayout() {
        val imeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        if (lastWidth != imeConfig.keyboardWidth) {
            lastWidth = imeConfig.keyboardWidth
            cellHeight = calcCellHeight()
            // Columns are the width divided by cellHeight, at least 1, capped at 16 in landscape
            // and 10 otherwise. For example, 1080/132 = 8 stays 8, while 2340/132 = 17 in
            // landscape becomes 16.
            columnCount = maxOf(1, lastWidth / cellHeight)
            columnCount = minOf(if ((ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isLandscape) 16 else 10, columnCount)
        }
    }

    fun fillTab(index: Int, list: List<String>) {
        val faceList = ArrayList<FaceItem>()
        if (list.isNotEmpty()) {
            for (item in list) {
                // 最近使用中有无法显示的表情时，清空最近使用
                if (index == 0 && EmojiUtils.loadEmojiDrawable(context, item) == null) {
                    // Items added before the failing one stay in faceList and the rest are
                    // skipped.
                    clearRecentEmoji()
                    break
                }
                if (!TextUtils.isEmpty(item)) {
                    faceList.add(FaceItem(type = 1, text = item))
                }
            }
        } else {
            // An empty list, for any index, gives a single item of type 10 with the
            // recent_used_tip text.
            faceList.add(FaceItem(10, context.resources.getString(R.string.recent_used_tip), 0))
        }
        if (index > 0) {
            // Every category tab, but not the recent tab, ends with an item of type 11 holding
            // emoji_tip.
            faceList.add(FaceItem(11, context.resources.getString(R.string.emoji_tip), 0))
        }
        // Replaces the tab's list as a whole rather than changing the old one.
        tabs[index].faceList = faceList
    }

    fun loadRecentEmoji() {
        // Construction uses getRecentEmoji, while refreshes read the "recent_emoji" list through
        // loadRecentList.
        fillTab(0, loadRecentList("recent_emoji"))
    }
}
