/*
 * After the tapped phrase is committed through the quick-setting input presenter, the container
 * builds the phrase's text, passes it to trackPhrase and finishes with sendKeyAction.
 */
package app.quicksetting.items

import app.ime.holder.InputPresent
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import ime.setting.phrase.adapter.PhrasesAdapter
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer

/**
 * 短语选中监听器：点击快捷短语条目后将其内容上屏。
 *
 * 该类负责处理 RecyclerView 的点击事件回调。
 */
class PhraseSelectListener(private val container: QuickPhrasesContainer) : PhrasesAdapter.OnItemClickListener {
    
    /**
     * 当用户点击某个短语时的回调。
     *
     * @param position 点击项索引
     */
    override fun onPhraseSelected(position: Int) {
        val currentItems = container.adapter.getPhraseWordItems()
        // A null item list gives a null phrase; an empty string is then committed and
        // getPhraseText receives null.
        val clickedPhrase = currentItems?.get(position)
        
        // 通过输入代理提交短语内容
        val present: InputPresent = (ImeSettingLocator.getService() as SettingsServiceImpl).quickSettingPresent
        present.commitText(clickedPhrase?.content ?: "")

        val phraseMessage = container.getPhraseText(clickedPhrase)
        container.trackPhrase(phraseMessage)
        container.sendKeyAction()
    }
}
