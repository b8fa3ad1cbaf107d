/*
 * Loads phrase lists from the database, falling back to JSON assets, and hands them directly to a
 * PhraseListener. Game phrases are type 1 rows titled with the current package. Quick phrases are
 * type 0 rows, seeded once from assets. appContext must be set first, since every query and asset
 * read uses it.
 */
package app.util3

import android.content.Context
import com.google.gson.Gson
import com.vivo.ai.ime.greendao.PhraseDao
import app.data.entity.WordEntry
import app.data.helper.DaoHelper
import app.storage.KeyValueStore
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.ArrayList

object PhraseLoader {
    var appContext: Context? = null

    fun loadGamePhrases(resultListener: PhraseListener) {
        val gamePhrases = DaoHelper.getInstance(appContext)
            .queryListOrdered(
                WordEntry::class.java,
                PhraseDao.Properties.Time,
                PhraseDao.Properties.Type.eq(1),
                PhraseDao.Properties.Title.eq(
                    SettingUtils.currentPkg
                )
            )
        // Built-in game phrases are not stored, so each empty query parses the asset again.
        if (null == gamePhrases || gamePhrases.isEmpty()) {
            resultListener.onPhrasesLoaded(
                parseAssetPhrases("phrase/built_in_game_phrase.json")
            )
        } else {
            resultListener.onPhrasesLoaded(gamePhrases)
        }
    }

    fun loadQuickPhrases(resultListener: PhraseListener) {
        val quickPhrases = DaoHelper.getInstance(appContext)
            .queryListOrdered(
                WordEntry::class.java, PhraseDao.Properties.Time, PhraseDao.Properties.Type.eq(0)
            )
        // Seeding runs only while quick_phrase_is_first_query is unset or true. After that the
        // flag is false, so a table emptied later stays empty.
        if ((null == quickPhrases || quickPhrases.isEmpty())
            && KeyValueStore.defaultStore!!.store.getBoolean("quick_phrase_is_first_query", true)
        ) {
            val builtsInQuickRes = parseAssetPhrases("phrase/built_in_phrase.json")
            var builtsInQuickActual = ArrayList(builtsInQuickRes)
            // Entries are saved reversed and stamped with now plus their index. Assets A, B, C
            // become C, B, A with times about t, t+1, t+2, so A gets the latest time.
            if (builtsInQuickRes.size > 1) {
                builtsInQuickActual = builtsInQuickRes.reversed() as ArrayList<WordEntry>
            }
            for (quickPhrase in builtsInQuickActual) {
                quickPhrase.setTime(System.currentTimeMillis() + builtsInQuickActual.indexOf(quickPhrase))
            }
            DaoHelper.getInstance(appContext).insertOrUpdateAll(
                DaoHelper.getInstance(appContext).daoSession.phraseDao, builtsInQuickActual
            )
            KeyValueStore.defaultStore!!.store.setBoolean("quick_phrase_is_first_query", false)
            // The listener gets the original asset order, not the reversed copy.
            resultListener.onPhrasesLoaded(builtsInQuickRes)
        } else {
            resultListener.onPhrasesLoaded(quickPhrases)
        }
    }

    /**
     * Joins the asset's lines without separators, reads the phraseList array and converts it with
     * Gson. Any failure, including a null appContext or a missing asset, is printed and yields an
     * empty list.
     */
    fun parseAssetPhrases(path: String): List<WordEntry> {
        val phraseStringBuilder = StringBuilder()
        try {
            BufferedReader(
                InputStreamReader(appContext?.assets?.open(path))
            ).use { bufferedReader ->
                var temp: String? = null
                while (bufferedReader.readLine().also { temp = it } != null) {
                    phraseStringBuilder.append(temp)
                }
            }
            val jsonObject = JSONObject(phraseStringBuilder.toString())
            val jsonArray = jsonObject.getJSONArray("phraseList")
            val type: Type = PhraseListType().type
            return Gson().fromJson(jsonArray.toString(), type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    interface PhraseListener {
        fun onPhrasesLoaded(phrases: List<WordEntry>)
    }
}
