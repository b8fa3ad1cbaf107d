/*
 * Single owner of the candidate bar and the toolbar (layoutHolder) above the keyboard, switching
 * between them through the ImeShow flags of the current ImeConfig. attach must run first: it
 * creates both views, mounts them and registers CandidateConfigListener, and every other method is
 * a no-op on views that are still null. Candidate lists from any thread pass through
 * updateCandidatesDispatched, which numbers them, and applyCandidatesIfCurrent applies only the
 * newest on the main thread. An empty list falls back to refreshTopBar. The committing flag, set
 * by commitMsmWord and cleared by resetCommitState, freezes refreshTopBar in between.
 */
package app.handwriting

import android.inputmethodservice.InputMethodService
import app.ime.layout.ImeConfigHelper
import app.calendar.lunar.ImeUtils
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.core.config.ImeViewImpl
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import ime.view.manager.ImeViewManager
import ime.pinyin.data.CandidateBarData
import app.data.source.WordSource
import app.ime.ui.panel.toolbar.accessibility.ToolbarPresenter
import app.ime.base.KeyboardApp
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.ImeWrapperService
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.holder.TopBar
import app.ime.layout.ImeViewManagerLocator
import app.ime.state.ImeConfig
import app.ime.state.ImeShow
import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout
import java.util.Hashtable

object CandidatePresenter : TopBar, WordSource {
    internal var layoutHolder: ToolbarPresenter? = null
    internal var candidateBar: CandidateBar? = null
    /**
     * Passed as the first argument to every layoutHolder.updateModel call, here and in
     * CandidateConfigListener.
     */
    internal var inputActive = false
    /**
     * Incremented under this object's lock for each dispatched update. It is volatile so that the
     * main thread's comparison sees the latest number. For example, if updates 5 and 6 are posted
     * from a worker, task 5 finds the serial at 6 and is dropped.
     */
    @Volatile
    private var requestSerial = 0
    /**
     * While true, refreshTopBar returns early, so a single word shown by commitMsmWord is not
     * cleared until resetCommitState.
     */
    private var committing = false
    private var hidden = false
    private val candidateListener: CandidateConfigListener = CandidateConfigListener(this)

    override fun onWordResult(result: CandidateBarData?) {
        if (result != null) {
            // A result that is not visible is shown as prediction-only and clearable after commit.
            // visible=false gives true for both flags.
            updateCandidates(result.words, null, !result.visible, !result.visible)
        }
    }

    /**
     * Reports the bar's isBlankCommit, and false before attach.
     */
    override val isCandidateBarShowing: Boolean get() {
        return if (candidateBar == null) false else candidateBar!!.isBlankCommit()
    }

    fun isFullMode(): Boolean {
        val type: Int =
            (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType()
        return type == PresentType.getFullModeType()
    }

    override val isThreeTextEnable: Boolean get() {
        return if (candidateBar == null) false else candidateBar!!.isSmartWordFirst
    }

    override fun refreshTopBar() {
        if (committing) {
            return
        }
        // Passes the full-mode flag to updateToolbarState, although updateToolbarState forces the
        // candidate bar in full mode anyway. The bar's candidates are then hidden.
        if (isFullMode()) {
            updateToolbarState(true)
        } else {
            updateToolbarState(false)
        }
        if (candidateBar != null) {
            candidateBar!!.hideCandidates()
        }
    }

    /**
     * 候选位置
     */
    override val candidateIndex: Int get() {
        return if (candidateBar == null) {
            0
        } else {
            candidateBar!!.currentIndex
        }
    }

    override fun clearCandidates() {
        if (candidateBar != null) {
            candidateBar!!.resetState()
        }
    }

    fun attach(baseInputMethodService: InputMethodService) {
        layoutHolder = ToolbarPresenter(baseInputMethodService.baseContext)
        // Both views are built on the service's base context. attachToParent(null) then hands them
        // to the IME view rather than to a given parent.
        candidateBar = CandidateBar(baseInputMethodService.baseContext, null)
        if (candidateBar != null) {
            candidateBar!!.bindListeners()
        }
        attachToParent(null)
        (ImeViewManagerLocator.getService() as ImeViewManager).addListener(candidateListener)
    }

    /**
     * 更新候选词
     */
    override fun updateCandidates(
        words: ArrayList<WordInfo>?,
        tips: List<String>?,
        showPredictionOnly: Boolean,
        canClearAfterCommit: Boolean
    ) {
        updateCandidatesDispatched(words, tips, showPredictionOnly, canClearAfterCommit, true)
    }

    override fun updateCandidatesDispatched(
        words: ArrayList<WordInfo>?,
        tips: List<String>?,
        showPredictionOnly: Boolean,
        canClearAfterCommit: Boolean,
        shouldDerive: Boolean
    ) {
        val requestId: Int = synchronized(this) { ++requestSerial }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            applyCandidatesIfCurrent(
                words,
                tips,
                showPredictionOnly,
                canClearAfterCommit,
                shouldDerive,
                requestId
            )
        } else {
            KeyboardApp.requireInstance().post(
                CandidateUpdateTask(
                    this,
                    words,
                    tips,
                    showPredictionOnly,
                    canClearAfterCommit,
                    shouldDerive,
                    requestId
                )
            )
        }
    }

    override fun attachToParent(parent: ViewGroup?) {
        if (layoutHolder != null && candidateBar != null) {
            // With an explicit parent, each view is moved only if it is not already a child there.
            // It is detached from its old parent first, because Android rejects adding a view that
            // already has a parent. Its height is then pinned.
            if (parent != null) {
                if (candidateBar?.getParent() != parent) {
                    ImeUtils.removeViewSelf(candidateBar)
                    parent.addView(candidateBar)
                    fixViewHeight(candidateBar!!)
                }
                val toolView: RelativeLayout =
                    layoutHolder!!.rootView
                if (toolView.getParent() != parent) {
                    ImeUtils.removeViewSelf(toolView)
                    parent.addView(toolView)
                    fixViewHeight(toolView)
                }
            } else if ((ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
                val imeViewImpl: ImeViewImpl?
                val imeWrapper: ImeWrapperService? =
                    ImeWrapperService.imeWrapper
                if (imeWrapper == null) {
                    imeViewImpl = null
                } else {
                    imeViewImpl = imeWrapper as ImeViewImpl?
                }
                if (imeViewImpl == null) {
                    return
                }
                val toolbarWrapper: SkinRelativeLayout = layoutHolder!!.rootView
                imeViewImpl.initViews()
                ImeUtils.addViewToGroupWithWidth(
                    toolbarWrapper,
                    imeViewImpl.topBarView,
                    ImeConfigHelper.topToolbarHeight
                )
                imeViewImpl.popupView = toolbarWrapper
                imeViewImpl.initViews()
                ImeUtils.addViewToGroupWithWidth(
                    candidateBar,
                    imeViewImpl.topBarView,
                    ImeConfigHelper.topToolbarHeight
                )
                imeViewImpl.navigationView = candidateBar
            }
            if (candidateBar != null) {
                candidateBar!!.updateLayoutMargins()
            }
            layoutHolder?.updateModel(inputActive, false)
        }
    }

    private fun fixViewHeight(view: View) {
        // Height is pinned only while the service runs. When the view has no params yet, they are
        // created with width -1 (MATCH_PARENT) and the toolbar height.
        if ((ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            val height: Int = ImeConfigHelper.topToolbarHeight
            var lp: ViewGroup.LayoutParams? = view.getLayoutParams()
            if (lp == null) {
                lp = ViewGroup.LayoutParams(-1, height)
            }
            if (lp.height != height) {
                lp.height = height
            }
            view.layoutParams = lp
        }
    }

    /**
     * Edits the ImeShow of the current config in place, then notifyCurrentConfig pushes it to
     * listeners. Precedence: full mode always shows the candidate bar, and otherwise a present
     * without needTopToolbar hides both. Only when neither applies does showCandidate choose one.
     * For example, showCandidate=false in full mode still shows the candidate bar.
     */
    override fun updateToolbarState(showCandidate: Boolean) {
        val viewConfig: ImeConfig =
            (ImeViewManagerLocator.getService() as ImeViewManager).getCurrentConfig()
        val present: InputPresent =
            (ImeNavService.imeNav as InputPresentManager).getCurrentPresent()
        val show: ImeShow = viewConfig.imeShow
        if (showCandidate) {
            show.topToolbar = false
            show.candidateBar = true
        } else {
            show.topToolbar = true
            show.candidateBar = false
        }
        if (isFullMode()) {
            show.topToolbar = false
            show.candidateBar = true
        } else if (!present.needTopToolbar()) {
            show.topToolbar = false
            show.candidateBar = false
        }
        (ImeViewManagerLocator.getService() as ImeViewManager).notifyCurrentConfig()
    }

    /**
     * Runs on the main thread, called directly or from CandidateUpdateTask. It is skipped when the
     * service is not running or when requestId is no longer the latest serial. A null or empty
     * list reverts to the toolbar through refreshTopBar.
     */
    fun applyCandidatesIfCurrent(
        words: ArrayList<WordInfo>?,
        tips: List<String>?,
        showPredictionOnly: Boolean,
        canClearAfterCommit: Boolean,
        shouldDerive: Boolean,
        requestId: Int
    ) {
        if ((ImePanelService.imePanel as InputPanelImpl).isServiceRunning()
            && requestSerial == requestId
        ) {
            if (words == null || words.size == 0) {
                refreshTopBar()
                return
            }
            updateToolbarState(true)
            if (layoutHolder != null) {
                layoutHolder!!.updateModel(inputActive, false)
            }
            if (candidateBar != null) {
                candidateBar!!.showCandidates(
                    words,
                    tips,
                    showPredictionOnly,
                    canClearAfterCommit,
                    shouldDerive
                )
            }
        }
    }

    override fun setRecommendations(
        words: List<ElvoVelInfo?>?,
        recommendTable: Hashtable<ElvoVelInfo?, ArrayList<ElvoVelInfo?>?>,
        queryCode: String
    ) {
        if (candidateBar != null) {
            // The casts only drop nullability from the element types, and the table is handed to
            // addCloudWords as it is.
            @Suppress("UNCHECKED_CAST")
            candidateBar!!.addCloudWords(
                words as List<ElvoVelInfo>?,
                recommendTable as Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>>,
                queryCode
            )
        }
    }

    override fun setCommitText(commitText: CharSequence) {
        if (candidateBar != null) {
            candidateBar!!.setCurrentCommit(commitText)
        }
    }

    override fun commitWord(word: String, alignInfo: String, source: Int) {
        // Commits with id -1 and an empty body.
        commitMsmWord(-1, "", word, alignInfo, source)
    }

    override fun commitMsmWord(id: Long, body: String, word: String, alignInfo: String, source: Int) {
        // Refreshes the panel's candidates first when a present is inputting. It then shows the
        // word as a one-item list that can be cleared after commit and is not derived, and sets
        // committing so refreshTopBar leaves that list in place.
        if ((ImeNavService.imeNav as InputPresentManager).isInputting()) {
            (ImePanelService.imePanel as InputPanelImpl).refreshCandidates()
        }
        val wordInfos: ArrayList<WordInfo> = ArrayList()
        val wordInfo: WordInfo = WordInfo()
        wordInfo.word = word
        wordInfo.alignInfo = alignInfo
        wordInfo.source = source
        wordInfo.msmId = id
        wordInfo.msmBody = body
        wordInfos.add(wordInfo)
        updateCandidatesDispatched(wordInfos, null, false, true, false)
        committing = true
    }

    override fun resetCommitState() {
        committing = false
        // Once the freeze is lifted, candidates are refreshed only when the bar reports
        // isSmartWordFirst.
        if (isThreeTextEnable) {
            (ImePanelService.imePanel as InputPanelImpl).refreshCandidates()
        }
    }

    override fun setBarVisibility(visible: Boolean, animate: Boolean) {
        if (candidateBar != null) {
            // Forwards only the visible flag to the bar, and does nothing before attach.
            candidateBar!!.setCandidateVisible(visible)
        }
    }
}
