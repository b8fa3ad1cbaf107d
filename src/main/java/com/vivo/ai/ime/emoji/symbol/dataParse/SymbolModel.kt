/*
 * Pairs a symbol string with an isEn flag; createModels wraps each string, in list order, into a
 * new model sharing one flag.
 */
package com.vivo.ai.ime.emoji.symbol.dataParse

class SymbolModel(var symbol: String, var isEn: Boolean) {
    companion object {
        fun createModels(strings: List<String>, isEn: Boolean): ArrayList<SymbolModel> {
            val symbolModels = ArrayList<SymbolModel>()
            for (i in strings.indices) {
                val entity = strings[i]
                symbolModels.add(SymbolModel(entity, isEn))
            }
            return symbolModels
        }
    }

    /**
     * Transient, so Java serialization skips it.
     */
    @Transient
    var spanCount = 1
    constructor() : this("", false)
}
