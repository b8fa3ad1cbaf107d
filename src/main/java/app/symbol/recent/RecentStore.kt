/*
 * Keeps recently used symbols, emojis, kaomoji and memes as JSON strings in the sync manager's
 * recent store, one key per group. Symbols form a fixed-length list seeded from the defaults,
 * while the string groups grow up to a cap. Every save loads the current list, moves the chosen
 * entry to the front and writes the whole list back with the current time; a null value with time
 * 0 clears a group.
 */
package app.symbol.recent

import android.text.TextUtils
import app.ime.setting.SyncManagerLocator
import com.google.gson.Gson
import com.vivo.ai.ime.emoji.symbol.dataParse.SymbolModel

/**
 * 最近使用的符号以JSON保存在 recent_symbol 中：
 * [{"symbol":"，","isEn":false},{"symbol":".","isEn":true}...]
 * 保存时先取出列表，在头部插入新符号后整体保存
 */
private const val RECENT_EMOJI = "recent_emoji"
private const val RECENT_SYMBOL = "recent_symbol"
private const val RECENT_MEME = "recent_meme"
private const val RECENT_KAOMOJI = "recent_kaomoji"

/**
 * 保存符号
 *
 * @param symbol 符号
 */
fun saveRecentSymbol(symbol: SymbolModel) {
    if (TextUtils.isEmpty(symbol.symbol)) {
        return
    }
    val symbols = ArrayList<SymbolModel>()
    // Copying into a new list leaves the shared default list untouched when that is what
    // getRecentSymbols returned.
    symbols.addAll(getRecentSymbols())
    var isExist = false
    if (symbols.size > 0) {
        for (i in symbols.indices) {
            val oldSymbol = symbols[i]
            if (oldSymbol.symbol == symbol.symbol && oldSymbol.isEn == symbol.isEn) {
                symbols.remove(oldSymbol)
                isExist = true
                break
            }
        }
        // Either a matching entry (same text and isEn) was removed or the last one is dropped, so
        // the size stays fixed: 36 entries are still 36 after the insert below.
        if (!isExist) symbols.removeAt(symbols.size - 1)
    }
    symbols.add(0, symbol)
    val symbolJson: String = Gson().toJson(symbols)

    SyncManagerLocator.getService().saveRecent(RECENT_SYMBOL, symbolJson, System.currentTimeMillis())
}

/**
 * 保存常用颜文字
 *
 * @param kaomojiName 颜文字名字
 */
fun addRecentKaomoji(kaomojiName: String) {
    saveRecent(RECENT_KAOMOJI, kaomojiName)
}

/**
 * 保存 表情
 * @param emojiName 表情名字
 */
fun addRecentEmoji(emojiName: String) {
    saveRecent(RECENT_EMOJI, emojiName)
}

/**
 * 添加常用  梗
 * @param memeName 梗的文本
 */
fun addRecentMeme(memeName: String) {
    saveRecent(RECENT_MEME, memeName)
}

/**
 * 获取最近使用的颜文字
 */
fun getRecentKaomoji(): List<String> {
    return loadRecentList(RECENT_KAOMOJI)
}

/**
 * 获取最近使用的表情
 * @return 表情key列表
 */
fun getRecentEmoji(): List<String> {
    return loadRecentList(RECENT_EMOJI)
}


/**
 * 获取符号列表
 */
fun getRecentSymbols(): List<SymbolModel> {
    val storeSymbols = SyncManagerLocator.getService().loadRecent(RECENT_SYMBOL)
    var symbols: List<SymbolModel> = ArrayList()
    if (!TextUtils.isEmpty(storeSymbols)) {
        try {
            val listToken = SymbolListToken()
            symbols = Gson().fromJson<List<SymbolModel>>(storeSymbols, listToken.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // A missing, unparsable or wrong-length stored list is cleared and replaced by the defaults;
    // for example, a stored list of 35 symbols falls back to the 36 defaults.
    if (symbols.size != defaultSymbols.size) {
        SyncManagerLocator.getService().saveRecent(RECENT_SYMBOL, null, 0L)
        symbols = defaultSymbols
    } else {
        var hasEmptySymbol = false
        for (symbolModel in symbols) {
            if (TextUtils.isEmpty(symbolModel.symbol)) {
                hasEmptySymbol = true
                break
            }
        }
        // An empty symbol text anywhere also resets the group.
        if (hasEmptySymbol) {
            SyncManagerLocator.getService().saveRecent(RECENT_SYMBOL, null, 0L)
            symbols = defaultSymbols
        }
    }
    return symbols
}

private val defaultSymbolsLazy: Lazy<ArrayList<SymbolModel>> =
    kotlin.lazy(DefaultSymbolsProvider)

val defaultSymbols: ArrayList<SymbolModel>
    get() = defaultSymbolsLazy.value


/**
 * 清空最近使用的表情
 */
fun clearRecentEmoji() {
    SyncManagerLocator.getService().saveRecent(RECENT_EMOJI, null, 0L)
}

/**
 * @param type        颜文字、表情的分组
 * @param chooseName  新值---点击item的名字
 */
private fun saveRecent(type: String, chooseName: String) {
    // Kaomoji keep up to 16 entries, other groups 48. Trimming one from the tail is enough since
    // each save adds at most one: 48 plus a new name gives 49, cut back to 48; a repeated name is
    // removed first, so the size does not change.
    val maxMore = if (type == RECENT_KAOMOJI) 16 else 48
    val recentList = loadRecentList(type)
    recentList.remove(chooseName)
    recentList.add(0, chooseName)
    if (recentList.size > maxMore) {
        recentList.removeAt(recentList.size - 1)
    }
    val nameListStr: String = Gson().toJson(recentList)
    SyncManagerLocator.getService().saveRecent(type, nameListStr, System.currentTimeMillis())
}


/**
 * @param type 常用的分组，表情  颜文字  梗
 * @return 分组对应的数据集合
 */
internal fun loadRecentList(type: String): MutableList<String> {
    val sp = SyncManagerLocator.getService()
    val nameListStr: String? = sp.loadRecent(type)
    val nameList: MutableList<String> = ArrayList()
    // Bad JSON clears the group and yields an empty list.
    if (!TextUtils.isEmpty(nameListStr)) {
        try {
            val listToken = StringListToken()
            nameList.addAll(Gson().fromJson<List<String>>(nameListStr, listToken.type))
        } catch (e: Exception) {
            //防止数据保存的时候，由于其他原因导致的数据残缺和错误JSON数据格式
            sp.saveRecent(type, null, 0L)
        }
    }
    return nameList
}
