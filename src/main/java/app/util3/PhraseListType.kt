/*
 * Gson type token that lets JSON arrays deserialize into List<WordEntry>.
 */
package app.util3

import app.data.entity.WordEntry
import com.google.gson.reflect.TypeToken

class PhraseListType : TypeToken<List<WordEntry>?>()
