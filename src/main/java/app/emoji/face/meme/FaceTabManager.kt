/*
 * Lays out kaomoji tabs as grids, giving each item a span size so rows fit a 4- or 8-column
 * keyboard width. The init block sets metrics, fills tabList with a recent tab plus
 * resource-defined tabs, and gives the first ten tabs their string lists. It then computes each of
 * those tabs' faceList through buildFaceList, which calls measureSpan per item. refresh recomputes
 * metrics and rebuilds every faceList when the wrapper's config height differs from faceWidth.
 * updateMetrics must run before any span is measured, since measureSpan divides by faceWidth /
 * columnCount.
 */
package app.emoji.face.meme

import android.graphics.Paint
import app.emoji.meme.model.FaceItem
import app.emoji.meme.model.MemeTab
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import ime.view.manager.ImeViewManager
import app.symbol.recent.getRecentKaomoji
import app.util3.AppConfig
import com.vivo.ai.ime.emoji.ModuleApp
import com.vivo.ai.ime.kb.emoji.R

class FaceTabManager constructor() {
    private val context = ModuleApp.getApplication()
    val tabList = ArrayList<MemeTab>()
    /**
     * Keyboard width in pixels, set by updateMetrics; one row of items is split across this width.
     */
    private var faceWidth = 0
    private var facePadding = 0
    /**
     * Columns per row: 8 on a phone in landscape, otherwise 4.
     */
    var columnCount = 4
    private val textPaint = Paint()

    init {
        updateMetrics()
        tabList.clear()
        tabList.add(
            MemeTab(
                null, context.resources.getDrawable(
                    R.drawable.ic_emoji_tab_recent, null
                )
            )
        )
        context.resources.getStringArray(R.array.yanwenzi_tab)
            .forEach { tabList.add(MemeTab(it, null)) }
        val kaomojiLists = arrayListOf<List<String>>().apply {
            add(getRecentKaomoji())
            add(context.resources.getStringArray(R.array.yan_classic).toList())
            add(context.resources.getStringArray(R.array.yan_smile).toList())
            add(context.resources.getStringArray(R.array.yan_love).toList())
            add(context.resources.getStringArray(R.array.yan_embrace).toList())
            add(context.resources.getStringArray(R.array.yan_muscle).toList())
            add(context.resources.getStringArray(R.array.yan_animal).toList())
            add(context.resources.getStringArray(R.array.yan_surprised).toList())
            add(context.resources.getStringArray(R.array.yan_dance).toList())
            add(
                context.resources.getStringArray(R.array.yan_smugshrug).toList()
            )
        }
        // Index 0 pairs the recent tab with getRecentKaomoji(). Indexes 1 to 9 need yanwenzi_tab
        // to supply at least nine titles, or tabList[i] is out of range.
        for (i in 0 until kaomojiLists.size) {
            tabList[i].stringList = kaomojiLists[i]
            tabList[i].faceList = buildFaceList(i)
        }
    }

    /**
     * Example with faceWidth 1080 and 4 columns (cell 270): a text 200 wide plus padding 20 on
     * each side gives 240, and 240 / 270 + 1 = 1. A width of 600 gives 3, which is widened to the
     * full row of 4. Items of other types get 0.
     */
    private fun measureSpan(it: FaceItem): Int {
        return if (it.type == ViewType.STRING) {
            val width = (textPaint.measureText(it.text) + 2 * facePadding).toInt()
            var span = Math.max(Math.min(width / (faceWidth / columnCount) + 1, columnCount), 1)
            if (columnCount == 4 && span == 3) {
                span = 4
            }
            span
        } else {
            0
        }
    }

    private fun updateMetrics() {
        columnCount =
            if (!AppConfig.isPad && (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isLandscape) 8 else 4
        faceWidth = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.keyboardWidth
        textPaint.textSize = ImeLayoutUtils.scaleKeyboardHeight(
            context.resources.getDimensionPixelSize(R.dimen.common_text_size)
        ).toFloat()
        facePadding =
            ImeLayoutUtils.scaleCandidateHeight(context.resources.getDimensionPixelSize(R.dimen.kb_face_main_layout_padding))
    }

    /**
     * Does nothing while ImeWrapperService.imeWrapper is null; the string lists are kept and only
     * faceList is rebuilt.
     */
    fun refresh() {
        ImeWrapperService.imeWrapper?.let {
            if (it.getConfigHeight() != faceWidth) {
                updateMetrics()
                for (i in 0 until tabList.size) {
                    tabList[i].faceList = buildFaceList(i)
                }
            }
        }
    }

    /**
     * Turns the tab's strings into items, then assigns each a spanSize by walking the list with
     * lineSpan as the columns already used in the current row. An empty string list yields a
     * single RECENT_USED_TIP item, which gets span 0 because it is not a STRING.
     */
    fun buildFaceList(faceTab: Int): java.util.ArrayList<FaceItem> {
        return ArrayList<FaceItem>().apply {
            if (tabList[faceTab].stringList.isEmpty()) {
                add(
                    FaceItem(
                        ViewType.RECENT_USED_TIP,
                        context.resources.getString(R.string.recent_used_tip),
                        0
                    )
                )
            } else {
                tabList[faceTab].stringList.forEach {
                    val resultItem = FaceItem(ViewType.STRING, it)
                    resultItem.isMarked = true
                    resultItem.isFlagged = true
                    add(resultItem)
                }
            }
            val lastPosition = size - 1
            var lineSpan = 0
            var span: Int
            var markFlag: Boolean
            // Trace with 4 columns and measured spans 1, 1, 4. Item 0 fits alongside item 1, so
            // lineSpan becomes 1. Item 1 plus the next 4 overflows, so it stretches to 3 and
            // closes the row, and the block below turns that 1 + 3 row into 2 + 2. Item 2 is last
            // and fills a row alone.
            for (i in 0..lastPosition) {
                span = measureSpan(get(i))
                markFlag = true
                // A row closes at the last item or at a full-width item; isFlagged is cleared only
                // when that row is exactly full.
                lineSpan = if (i + 1 >= size || span >= columnCount) {
                    if (lineSpan + span == columnCount) {
                        markFlag = false
                    }
                    0
                } else {
                    val nextSpan = measureSpan(get(i + 1))
                    // An item stays open on the row only if the following item also fits.
                    // Otherwise it is stretched over the remaining columns, so the row ends
                    // without a gap.
                    if (lineSpan + span + nextSpan <= columnCount) {
                        if (lineSpan + span <= columnCount) {
                            lineSpan + span
                        } else {
                            0
                        }
                    } else {
                        span = columnCount - lineSpan
                        markFlag = false
                        0
                    }
                }
                get(i).apply {
                    spanSize = span
                    if (!markFlag) {
                        isFlagged = false
                    }
                }
                // With 4 columns a span of 3 only comes from stretching with lineSpan 1, so i - 1
                // is the row's one-column item, and both are reset to half the row.
                if (columnCount == 4 && span == 3 && lineSpan == 0) {
                    get(i - 1).spanSize = 2
                    get(i).spanSize = 2
                }
            }
        }
    }

    companion object {
        /**
         * Built on the first getInstance call; Kotlin's default lazy is synchronized, so all
         * callers share one instance.
         */
        private val sharedInstance by lazy { FaceTabManager() }

        fun getInstance(): FaceTabManager {
            return sharedInstance
        }
    }
}
