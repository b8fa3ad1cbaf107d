/*
 * Builds, once, the symbol lists and the grid width of each symbol. The constructor puts the
 * recent-symbols list at index 0, appends lists parsed from string-array resources, then calls
 * refreshLists, which reloads index 0 and runs adjustSpans on lists 0, 3 and 4. adjustSpans sets
 * the Paint text size that measureSpanCount measures with. It also writes spanCount into the
 * models in place, and SymbolSpanSizeLookup later reads it through getSymbolList.
 */
package app.symbol.data

import android.content.Context
import android.graphics.Paint
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.symbol.recent.getRecentSymbols
import app.util.TextUtil
import com.vivo.ai.ime.emoji.ModuleApp
import com.vivo.ai.ime.emoji.symbol.dataParse.SymbolModel
import com.vivo.ai.ime.kb.emoji.R
import ime.view.manager.ImeViewManager

/**
 * 共享的数据管理器
 * 用来解析本地数据，预处理成[SymbolModel]对象
 * 单例对象，第0个列表 [symbolLists.get(0)] 为最近使用列表
 */
class SymbolDataManager private constructor() {
    private val context: Context = ModuleApp.getApplication()
    /**
     * Order follows the constructor. refreshLists replaces index 0 with a new list, while
     * adjustSpans stores back the same list object.
     */
    val symbolLists = ArrayList<List<SymbolModel>>()
    /**
     * Its text size is set only in adjustSpans, so measureSpanCount called before any adjustSpans
     * measures at Paint's default size.
     */
    private val paint = Paint()

    /**
     * 列表里一行拥有的按键数
     */
    var columnCount = 4

    init {
        symbolLists.clear()
        //最近使用的符号放在最前面
        val recentSymbols = getRecentSymbols()
        // Must be added first, because refreshLists writes index 0 with set, which needs an
        // existing element.
        symbolLists.add(recentSymbols)

        //添加各种符号
        TextUtil.addSymbolArray(context.resources, R.array.symbol_ch,
                "mContext.resources.getSt\u2026gArray(R.array.symbol_ch)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_en,
                "mContext.resources.getSt\u2026gArray(R.array.symbol_en)", true, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_network,
                "mContext.resources.getSt\u2026y(R.array.symbol_network)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_email,
                "mContext.resources.getSt\u2026ray(R.array.symbol_email)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_math,
                "mContext.resources.getSt\u2026rray(R.array.symbol_math)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_special,
                "mContext.resources.getSt\u2026y(R.array.symbol_special)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_number,
                "mContext.resources.getSt\u2026ay(R.array.symbol_number)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_bushou,
                "mContext.resources.getSt\u2026ay(R.array.symbol_bushou)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_zhuyin,
                "mContext.resources.getSt\u2026ay(R.array.symbol_zhuyin)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_pinyin,
                "mContext.resources.getSt\u2026ay(R.array.symbol_pinyin)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_japanese,
                "mContext.resources.getSt\u2026(R.array.symbol_japanese)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_russian,
                "mContext.resources.getSt\u2026y(R.array.symbol_russian)", false, symbolLists)
        TextUtil.addSymbolArray(context.resources, R.array.symbol_greece,
                "mContext.resources.getSt\u2026ay(R.array.symbol_greece)", false, symbolLists)
        symbolLists.add(SymbolModel.createModels(context.resources.getStringArray(R.array.symbol_latin).toList(), false))
        refreshLists()
    }

    /**
     * 比较每个元素合并的可能性，然后设置[SymbolModel.spanCount]
     */
    fun adjustSpans(index: Int) {
        if (index >= symbolLists.size)
            return
        val textSize = ImeLayoutUtils.scaleComposeBar(context.resources.getDimensionPixelSize(R.dimen.common_text_size))
        paint.textSize = textSize.toFloat()
        val list = symbolLists[index]
        // Columns already taken in the current row by items whose spans are final; 0 means item i
        // starts a new row.
        var spanLeft = 0
        for (i in 0..list.size) {
            if (i >= list.size) break
            var span = measureSpanCount(list[i])
            if ((i + 1) < list.size && span < columnCount) {
                //当前按键个数并没占满，并且尝试地把后续按键合并了之后仍然没超过上限
                if (spanLeft + span + measureSpanCount(list[i + 1]) <= columnCount) {
                    val merged = spanLeft + span
                    spanLeft = if (merged > columnCount) 0 else merged
                } else {
                    //后续按键放不下时，当前按键补齐本行；若与上一个按键都不超过半行，则两者平分本行
                    if (i > 0 && span <= columnCount / 2 && spanLeft <= columnCount / 2 && list.get(i - 1).spanCount == spanLeft) {
                        list.get(i - 1).spanCount = columnCount / 2
                        span = columnCount / 2
                    } else {
                        // The item takes every remaining column, e.g. spanLeft 1 and columnCount 4
                        // give 3, and the row closes.
                        span = columnCount - spanLeft
                    }
                    spanLeft = 0
                }
            } else if (i > 1 && i == (list.size - 1) && list[i - 1].spanCount == 2 && span == 1) {
                //末尾的单宽按键跟在双宽按键后面时，也改为双宽
                spanLeft = 0
                span = 2
            } else {
                spanLeft = 0
            }
            // Written into the SymbolModel objects themselves, so any holder of these models sees
            // the new width.
            list[i].spanCount = span
        }
        symbolLists[index] = list
    }

    /**
     * 根据符号文字的宽度和键盘宽度，计算一个item占用的span数
     * @return span个数，最少1个，为3时占满整行
     */
    fun measureSpanCount(symbolModel: SymbolModel): Int {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val padding = ImeLayoutUtils.scaleKeyboardWidth(
                context.resources.getDimensionPixelSize(R.dimen.common_margin_padding))
        // Integer math: keyboardWidth 1080 and padding 20 give listWidth 880 and columns of 220.
        // Text of width 100 measures 180, so 180 / 220 + 1 gives 1 span. If listWidth is less than
        // columnCount the division is by zero.
        val listWidth = config.keyboardWidth * 5 / 6 - padding
        val widthForMeasure = symbolModel.symbol.let {
            paint.measureText(it) + padding * 4
        }
        // Floor division plus 1: with columns of 220, a measured width of 219 gives 1 span but 220
        // gives 2.
        val spanCount = Math.min(widthForMeasure.toInt() / (listWidth / columnCount) + 1, columnCount)
        val spanLevel = Math.max(spanCount, 1)
        // A result of 3 becomes the full row. With padding 20 and columns of 220, text 500 wide
        // measures 580, and 580 / 220 + 1 = 3, which is returned as 4. So columnCount 4 yields
        // only 1, 2 or 4.
        return if (spanLevel == 3) {
            columnCount
        } else {
            spanLevel
        }
    }

    fun getSymbolList(index: Int): List<SymbolModel> {
        // Indices past the end get a new empty list that is not stored.
        return if (index >= symbolLists.size)
            ArrayList()
        else
            symbolLists.get(index)
    }

    fun refreshLists() {
        // Only lists 0, 3 and 4 are measured. Other lists keep whatever spanCount they already
        // hold, and a changed columnCount reaches them only through a direct adjustSpans call.
        symbolLists[0] = getRecentSymbols()
        adjustSpans(0)
        adjustSpans(3)
        adjustSpans(4)
    }

    companion object {
        /**
         * The constructor, with all its resource parsing and measuring, runs once, on the thread
         * of the first getInstance call.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SymbolDataManager() }

        @JvmStatic
        fun getInstance(): SymbolDataManager {
            return lazyInstance.value
        }
    }
}
