package ime.feature.marker

/**
 * The translate bar as the keyboard drives it (TranslatePresenter).
 */
interface TranslatePresentApi : TranslateModule {
    fun showTranslateView()
    fun resetTranslateView()
    fun showTranslateText(text: CharSequence, start: Int, end: Int)
    fun hideTranslateView()
    fun setHwModeLastCommit(hwModeLastCommit: Boolean)
}
