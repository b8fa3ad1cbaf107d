/*
 * Keeps recent-use entries and the sync date history as JSON strings in the default key-value
 * store, with one shared Gson instance to write and read them.
 */
package lexicon.sync

import app.storage.KeyValueStore
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date

object RecentHistory {

    val store = KeyValueStore.defaultStore
    val gson = Gson()

    /** 保存最近使用 */
    fun saveRecent(key: String, text: String?, time: Long) {
        // A null text clears the key, even a key outside the four recent keys that are otherwise
        // accepted.
        if (text == null) {
            store.store.remove(key)
            return
        }
        val item = RecentItem(text, time)
        // Only the four recent keys are written and other keys are ignored; Gson writes just the
        // text property, so the time is not saved.
        when (key) {
            "recent_emoji", "recent_symbol", "recent_kaomoji", "recent_meme" -> {}
            else -> return
        }
        val json = gson.toJson(item)
        store.store.putString(key, json)
    }

    /** 读取最近使用 */
    fun loadRecent(key: String): String? {
        val json = readRaw(key) ?: return null
        return try {
            // A missing key and unparsable JSON both yield null.
            gson.fromJson(json, RecentItem::class.java)?.text
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** 读取原始 JSON */
    fun readRaw(key: String): String? {
        return store.store.getString(key, null)
    }

    /** 记录同步日期 */
    fun recordSyncDate(time: Long) {
        val dateList = mutableListOf<String>()
        val stored = store.store.getString("syn_date_list", null)
        if (stored != null) {
            try {
                // Unparsable stored history is dropped, and the list starts empty.
                val parsed = gson.fromJson(stored, MutableList::class.java) as? List<String>
                if (parsed != null) dateList.addAll(parsed)
            } catch (_: Exception) {}
        }
        // Dates have minute precision, so syncs at 10:05:10 and 10:05:50 give the same string, and
        // the second one is not recorded.
        val dateStr = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(time))
        if (dateStr != null) {
            if (dateStr in dateList) return
            // The newest date goes first; once there are more than 100 entries, the oldest (last)
            // one is removed.
            dateList.add(0, dateStr)
            if (dateList.size > 100) {
                dateList.removeAt(dateList.size - 1)
            }
            store.store.putString("syn_date_list", gson.toJson(dateList))
        }
    }

    class RecentItem(value: String, time: Long) {
        var text: String = value
    }
}
