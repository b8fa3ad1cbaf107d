/*
 * Gives Gson the List<SymbolModel> type for parsing the stored recent symbols.
 */
package app.symbol.recent

import com.google.gson.reflect.TypeToken
import com.vivo.ai.ime.emoji.symbol.dataParse.SymbolModel

internal class SymbolListToken : TypeToken<List<SymbolModel>>()
