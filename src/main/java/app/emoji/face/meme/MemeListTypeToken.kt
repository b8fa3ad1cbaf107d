/*
 * Captures the generic type List<MemeCacheModel.Item> so that Gson builds Item elements when
 * parsing the tab list.
 */
package app.emoji.face.meme

import com.google.gson.reflect.TypeToken
import com.vivo.ai.ime.emoji.face.model.MemeCacheModel

class MemeListTypeToken : TypeToken<List<MemeCacheModel.Item>>() {}
