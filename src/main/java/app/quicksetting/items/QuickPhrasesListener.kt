package app.quicksetting.items

import com.vivo.ai.ime.setting.view.QuickPhrasesContainer
import app.data.entity.PhraseCategory
import ime.setting.phrase.adapter.TabAdapter
import kotlin.jvm.internal.Ref

/**
 * @describe 分组点击事件
 */
class QuickPhrasesListener(val container: QuickPhrasesContainer,
                           val target: Ref.ObjectRef<MutableList<PhraseCategory>>) : TabAdapter.OnTabClickListener {
}
