/*
 * Quick-phrase panel for the game keyboard: onCreate builds a GameQuickPhrasesContainer and
 * onStartInput shows it, with the top toolbar and a fixed height.
 */
package app.ime.settings

import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.input.mapping.CommonUtils
import com.vivo.ai.ime.setting.view.GameQuickPhrasesContainer

/**
 * 游戏键盘 快捷短语面板
 */
class GameQuickPhrasesPanel : InputPresent() {
    companion object {
        private val instanceLazy = CommonUtils.appContext {
            GameQuickPhrasesPanel()
        }
        /**
         * Shares instanceLazy, whereas SettingsServiceImpl.createQuickPhrasesPanel constructs new
         * panels instead of calling this.
         */
        fun getInstance(): GameQuickPhrasesPanel {
            return instanceLazy.value
        }
    }

    /**
     * Must run before onStartInput, which otherwise passes a null container to setContentView.
     */
    override fun onCreate() {
        phrasesContainer = GameQuickPhrasesContainer(context)
    }

    override fun getPresentType(): Int =
        PresentType.getType29()

    override fun onStartInput() {
        setContentView(phrasesContainer)
    }

    override fun needTopToolbar(): Boolean {
        return true
    }

    override fun needUpdateHeight(): Boolean {
        return false
    }

    var phrasesContainer: GameQuickPhrasesContainer? = null

    override fun onFinishInput() {

    }

    override fun onDestroy() {

    }
}
