/*
 * Gson deserializer that turns a meme API JSON object into a MemeResponse. Header fields are
 * copied first, and the image list is read only when the code maps to SUCCESS. Each list entry
 * becomes a MemeItem whose img string goes either to url or to imageData, depending on its type.
 */
package app.sticker.lorlalio.parser

import app.sticker.meme.MemeApi.ResultCode
import app.sticker.meme.MemeApi.ResultCodeFinder
import app.sticker.meme.MemeResponse
import app.sticker.meme.MemeResponse.Companion.ItemType
import app.sticker.meme.MemeResponse.Companion.parseImageFormat
import app.sticker.meme.MemeResponse.Companion.parseItemType
import app.sticker.meme.MemeResponse.Companion.parseMatchType
import app.sticker.meme.MemeResponse.MemeItem
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LorlaLioJsonDeserializer : JsonDeserializer<MemeResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MemeResponse {
        val jo = json.asJsonObject
        val result = MemeResponse()
        // code, msg and version are read without null checks, so a JSON object missing any of them
        // throws, and Gson reports the failure instead of returning a response.
        result.code = ResultCodeFinder.fromCode(jo["code"].asInt)
        result.msg = jo["msg"].asString
        result.version = jo["version"].asInt
        // img_idx, img_total and sid are optional; when one is absent, its field keeps the
        // MemeResponse default.
        jo["img_idx"]?.let {
            result.imgIndex = it.asInt
        }
        jo["img_total"]?.let {
            result.imgTotal = it.asInt
        }
        jo["sid"]?.let {
            result.sid = it.asString
        }

        if (result.code == ResultCode.SUCCESS) {
            // On success, img_list must be present and must be a JsonArray, otherwise the cast
            // fails.
            val list = jo["img_list"] as JsonArray
            val size = list.size()
            for (i in 0 until size) {
                val item = list[i]
                val ji = item.asJsonObject
                // Entries whose type is neither URL nor IMAGE_DATA are skipped, so result can end
                // up shorter than img_list.
                val itemType = parseItemType(ji["type"].asString)
                if (itemType == ItemType.URL) {
                    // fig_uuid and source may be absent and then become null, while img and fmt
                    // are required for every kept entry.
                    result.result.add(
                        MemeItem(
                            fig_uuid = ji["fig_uuid"]?.asString,
                            url = ji["img"].asString,
                            imageData = null,
                            type = parseItemType(ji["type"].asString),
                            imgFormat = parseImageFormat(ji["fmt"].asString),
                            false,
                            source = ji["source"]?.let { parseMatchType(it.asInt) },
                            0
                        )
                    )
                } else if (itemType == ItemType.IMAGE_DATA) {
                    result.result.add(
                        MemeItem(
                            fig_uuid = ji["fig_uuid"]?.asString,
                            url = null,
                            imageData = ji["img"].asString,
                            type = parseItemType(ji["type"].asString),
                            imgFormat = parseImageFormat(ji["fmt"].asString),
                            false,
                            source = ji["source"]?.let { parseMatchType(it.asInt) },
                            0
                        )
                    )
                }
            }
        }
        return result
    }

}
