/*
 * Loads emoji PNGs from the assets folder as Drawables, and converts between emoji text and
 * lowercase hex code point strings.
 */
package app.util3

import android.content.Context
import android.graphics.drawable.Drawable

object EmojiUtils {

    fun loadEmojiDrawable(ctx: Context, name: String?): Drawable? {
        if (name.isNullOrEmpty()) return null
        return try {
            val fileName = "emoji_png/$name.png"
            // A null or empty name, or a missing or unreadable asset, yields null.
            ctx.resources.assets.open(fileName).use { Drawable.createFromStream(it, null) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //将以"_"分隔的十六进制码点转换为字符串，遇到无效部分即停止
    fun unicodeToString(unicode: String): String {
        val builder = StringBuilder()
        val hex = unicode.split("_").toTypedArray()
        for (index in hex.indices) {
            try {
                // "1f600_fe0f" yields two code points; a value above 10FFFF makes appendCodePoint
                // throw IllegalArgumentException, which is not caught here.
                val data = hex[index].toInt(16)
                builder.appendCodePoint(data)
            } catch (e: NumberFormatException) {
                break
            }
        }
        return builder.toString()
    }

    //将emoji类型的字符串转换为十六进制unicode编码
    fun getEmojiUnicode(content: String): String {
        if (content.isEmpty()) return ""
        // Only the first code point is converted, in lowercase hex without padding: U+1F600 gives
        // "1f600" and "A" gives "41".
        val result = content.codePointAt(0).toString(16)
        ImeLog.debug("EmojiUtils", "getEmojiUnicode  $content    $result")
        return result
    }
}
