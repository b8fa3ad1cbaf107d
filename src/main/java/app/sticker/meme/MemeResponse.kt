package app.sticker.meme

import java.io.Serializable

/**
 * One page of real-time pictures for a query (LorlaLioJsonDeserializer reads it from the server's
 * JSON; DefaultCacheManager keeps it on disk by Java serialization).
 */
class MemeResponse : Serializable {
    var code: MemeApi.ResultCode = MemeApi.ResultCode.NETWORK_ERROR
    var msg: String = ""
    /** The server's picture-set version: a new one empties the disk cache. */
    var version: Int = 0
    /** How many pictures of the query were handed out so far (the next page starts there). */
    var imgIndex: Int = 0
    var imgTotal: Int = 0
    /** The server's session of this query, sent back with the next page. */
    var sid: String = ""
    var result: ArrayList<MemeItem> = ArrayList()

    override fun toString(): String {
        return "MemeResponse(code=$code, msg=$msg, version=$version, imgIndex=$imgIndex, imgTotal=$imgTotal, size=${result.size})"
    }

    /**
     * One picture: a URL, inline Base64 data, or (DEFAULT) a bundled picture named by its url.
     * [enable] turns true once its image has loaded (before that a tap is ignored); [position] is
     * the 1-based place it was tapped at.
     */
    class MemeItem(
        fig_uuid: String?,
        var url: String?,
        imageData: String?,
        var type: ItemType,
        var imgFormat: ImageFormat,
        var enable: Boolean,
        var source: MatchType?,
        var position: Int
    ) : Serializable {
        var uuid: String? = fig_uuid
        var data: String? = imageData
    }

    companion object {
        enum class ItemType { DEFAULT, URL, IMAGE_DATA }

        /** The picture's file format; its lower-case name is the file extension. */
        enum class ImageFormat { PNG, JPG, GIF, WEBP }

        /** How the server matched the picture to the text (reported by code). */
        enum class MatchType(val code: Int) { OTHER(0), TEXT(1), TAG(2), HOT(3) }

        fun parseItemType(type: String): ItemType {
            return when (type.lowercase()) {
                "url" -> ItemType.URL
                "data" -> ItemType.IMAGE_DATA
                else -> ItemType.DEFAULT
            }
        }

        fun parseImageFormat(format: String): ImageFormat {
            return ImageFormat.values().firstOrNull { it.name.equals(format, true) } ?: ImageFormat.PNG
        }

        fun parseMatchType(code: Int): MatchType {
            return MatchType.values().firstOrNull { it.code == code } ?: MatchType.OTHER
        }
    }
}
