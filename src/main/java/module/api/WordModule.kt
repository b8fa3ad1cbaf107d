/*
 * Declares word loading, package and observer hooks, and phrase lookup by tab and category, with
 * the implementation resolved lazily through ServiceManager.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import android.content.Context
import app.data.entity.PhraseCategory
import app.data.entity.WordEntry

interface WordModule {
    fun loadApplicationWords(forceLoad: Boolean)

    fun onPackageUpdated(targetPkg: String)

    fun loadSystemWords()

    fun startMonitor()

    fun registerObservers(context: Context)

    fun loadContactWords(forceLoad: Boolean)

    fun unregisterObservers(context: Context)

    fun getTabPhrases(): MutableList<PhraseCategory>

    /**
     * categoryId is nullable, so every implementation must accept a null category.
     */
    fun getPhrasesByCategory(categoryId: String?): MutableList<WordEntry>

    fun getTabName(phrase: WordEntry): String

    companion object {
        val provider by lazy { ServiceManager.get(WordModule::class.java)!! }
    }

}
