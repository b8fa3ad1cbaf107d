package app.quicksetting.items

import com.vivo.ai.ime.setting.view.QuickPhrasesContainer
import ime.setting.phrase.adapter.TabAdapter

/**
 * @describe 分组点击事件
 */
class QuickPhrasesListener(private var mContainer: QuickPhrasesContainer,
                           private var mTarget: e.c.b.o) : TabAdapter.OnTabClickListener {
}
