package ime.symbol.keyboard

import android.os.Bundle
import android.view.View
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.state.ImeConfig
import com.vivo.ai.ime.emoji.symbol.view.SymbolKeyboardContainer

/**
 * 符号键盘面板：显示符号分类和符号列表（第0个为最近使用），点选的符号上屏
 */
class SymbolKeyboardPanel : InputPresent() {

    private var symbolKeyboardContainer: SymbolKeyboardContainer? = null

    override fun getPresentType(): Int = PresentType.getSymbolType()

    override fun onCreate() {
        symbolKeyboardContainer = SymbolKeyboardContainer(context, getScaleMargins(margins))
    }

    override fun onStartInput() {
        setContentView(symbolKeyboardContainer)
    }

    /** The face and voice panels hide this view when they show; it is shown again with this panel. */
    override fun onShow(restart: Boolean, state: Bundle) {
        contentView?.visibility = View.VISIBLE
        symbolKeyboardContainer?.updateSymbolLayoutSize()
        // Opens on the recent list, which selectPage refreshes first.
        symbolKeyboardContainer?.selectPage(0)
    }

    override fun onFinishInput() {
    }

    override fun onConfigChanged(config: ImeConfig) {
        symbolKeyboardContainer?.updateSymbolLayoutSize()
        symbolKeyboardContainer?.applySkinStyles()
    }

    override fun onDestroy() {
        symbolKeyboardContainer = null
    }

    companion object {
        private val instanceLazy = lazy { SymbolKeyboardPanel() }

        @JvmStatic
        val sharedInstance: SymbolKeyboardPanel
            get() = instanceLazy.value

        @JvmStatic
        fun getInstance(): SymbolKeyboardPanel = sharedInstance
    }
}
