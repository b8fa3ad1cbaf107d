/*
 * Builds the default list of 36 recent symbols, each paired with the isEn flag that, together with
 * the text, identifies an entry. RecentStore wraps this in a lazy value, so the list is built
 * once, and its size is the length every stored recent symbol list must keep.
 */
package app.symbol.recent

import com.vivo.ai.ime.emoji.symbol.dataParse.SymbolModel

/**
 * Order is display order: saveRecentSymbol pushes new symbols onto the front and drops the last,
 * so these entries fill the tail until replaced.
 */
val DefaultSymbolsProvider: () -> ArrayList<SymbolModel> = {
    val models = ArrayList<SymbolModel>()
    models.add(SymbolModel("，", false))
    models.add(SymbolModel("。", false))
    models.add(SymbolModel("、", false))
    models.add(SymbolModel("：", false))
    models.add(SymbolModel("“", false))
    models.add(SymbolModel("”", false))
    models.add(SymbolModel(".", true))
    models.add(SymbolModel("！", false))
    models.add(SymbolModel("-", true))
    models.add(SymbolModel("？", false))
    models.add(SymbolModel("@", true))
    models.add(SymbolModel(":", true))
    models.add(SymbolModel("《", false))
    models.add(SymbolModel("》", false))
    models.add(SymbolModel("<", true))
    models.add(SymbolModel(">", true))
    models.add(SymbolModel("（", false))
    models.add(SymbolModel("）", false))
    models.add(SymbolModel("；", false))
    models.add(SymbolModel("%", true))
    models.add(SymbolModel("…", true))
    models.add(SymbolModel("\\", true))
    models.add(SymbolModel("!", true))
    models.add(SymbolModel("+", true))
    models.add(SymbolModel("(", true))
    models.add(SymbolModel(")", true))
    models.add(SymbolModel("{", true))
    models.add(SymbolModel("}", true))
    models.add(SymbolModel("【", false))
    models.add(SymbolModel("】", false))
    models.add(SymbolModel("~", false))
    models.add(SymbolModel(";", true))
    models.add(SymbolModel("?", true))
    models.add(SymbolModel("=", true))
    models.add(SymbolModel("‘", false))
    models.add(SymbolModel("’", false))
    models
}
