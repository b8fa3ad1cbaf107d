/*
 * Provides a slash-splitting helper for strings. The object's init block reads nine string-array
 * resources, in a fixed order, into an ArrayList.
 */
package ime.module.bootstrap.rx

import app.ime.base.KeyboardApp
import app.input.mapping.CommonUtils
import com.vivo.ai.ime.sticker.R

object YanStickerList {
    /**
     * Runs once, on the first access to the object, such as the first getFirstSegment call.
     * KeyboardApp.requireInstance must succeed at that moment, or the object's initialization
     * fails.
     */
    init{
        val context = KeyboardApp.requireInstance()
        val yanStickerList = ArrayList<String>()
        // The order of these calls sets the list order: classic, smile, love, embrace, muscle,
        // animal, surprised, dance, then smugshrug.
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_classic)))
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_smile)))
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_love)))
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_embrace)))
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_muscle)))
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_animal)))
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_surprised)))
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_dance)))
        yanStickerList.addAll(CommonUtils.stringArrayToList(context.resources.getStringArray(R.array.yan_smugshrug)))


    }


    /**
     * Returns the text before the first slash. For example, "smile/x/y" gives "smile", and a
     * string with no slash is returned whole.
     */
    @JvmStatic
    fun getFirstSegment(string: String): String {
        return string.split("/").first()
    }

}
