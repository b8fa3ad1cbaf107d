/*
 * Presents the full candidate list as an input present, built on the CandidateBar that
 * CandidateBarService binds through setCandidateBar, which must happen before onStartInput to give
 * the view a model. On input start it creates a CandidateFullView sized by margins and gaps that
 * depend on the current layout mode; config changes only relayout that view. On input finish it
 * commits the pending word, clears the bar, detaches and drops the view, and switches off
 * find-name mode in the engine.
 */
package app.candidate.bar

import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import app.composing.ComposingController
import app.core.loader.VivoCoreEngine
import app.ime.core.api.PinyinController
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.layout.ImeViewManagerLocator
import app.ime.state.ImeConfig
import app.util3.DisplayUtils
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView
import ime.view.manager.ImeViewManager

class CandidateFullPresenter : InputPresent() {
    var fullView: CandidateFullView? = null
    private var candidateBar: CandidateBar? = null

    override fun onCreate() {}

    /**
     * A new view is built on every input start; if no bar has been bound yet, its model is null.
     */
    override fun onStartInput() {
        fullView =
            CandidateFullView(context, getScaleMargins(getMargins()), getScaleGap(getGapPoint()))

        fullView?.setModel(candidateBar)
        setContentView(fullView)
    }

    override fun onFinishInput() {
        // Unless the cloud source is 1003, the composing word is committed with a null argument
        // before the bar is cleared.
        if (ComposingController.cloudSource != 1003) {
            ComposingController.commitWord(null)
        }
        candidateBar?.hideCandidates()
        candidateBar?.resetCandidates()
        fullView?.setModel(null)
        fullView = null
        // Find-name mode is switched off only when an engine exists and is already in that mode.
        val engine = PinyinController.getInstance().action
        if (engine != null && (engine as VivoCoreEngine).isFindNameMode) {
            val action = PinyinController.getInstance().action
            if (action != null) {
                (action as VivoCoreEngine).setFindNameMode(false)
            }
        }
    }

    override fun onShow(show: Boolean, state: Bundle) {
    }

    override fun onDestroy() {
    }

    fun setCandidateBar(c: CandidateBar) {
        if (candidateBar != c) {
            candidateBar = c
        }
    }

    override fun onConfigChanged(state: ImeConfig) {
        fullView?.updateLayout(getScaleMargins(getMargins()), getScaleGap(getGapPoint()))
    }

    /**
     * Gaps as x by y: 4dp by 4dp in special mode, 12dp by 11dp in landscape, otherwise 8dp by 9dp,
     * each converted to pixels.
     */
    override fun getGapPoint(): Point {
        val state = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val gapX: Int
        val gapY: Int
        if (state.isSpecialMode) {
            gapY = DisplayUtils.dpToPx(context, 4f)
            gapX = gapY
        } else if (state.isLandscape) {
            gapY = DisplayUtils.dpToPx(context, 11f)
            gapX = DisplayUtils.dpToPx(context, 12f)
        } else {
            gapY = DisplayUtils.dpToPx(context, 9f)
            gapX = DisplayUtils.dpToPx(context, 8f)
        }
        return Point(gapX, gapY)
    }

    /**
     * Only left and right margins are set: 4dp in special mode, 12dp in landscape, 8dp otherwise;
     * top and bottom stay 0.
     */
    override fun getMargins(): Rect {
        val state = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        val defaultMargins = DisplayUtils.dpToPx(context, 4f)
        if (state.isSpecialMode) {
            return Rect(defaultMargins, 0, defaultMargins, 0)
        } else if (state.isLandscape) {
            val mMargins = DisplayUtils.dpToPx(context, 12f)
            return Rect(mMargins, 0, mMargins, 0)
        }
        val mMargins = DisplayUtils.dpToPx(context, 8f)
        return Rect(mMargins, 0, mMargins, 0)
    }

    override fun getPresentType(): Int {
        return PresentType.getType22()
    }

    /**
     * Counts as inputting only while an engine exists and reports its input as not complete.
     */
    override fun isInputting(): Boolean {
        val action = PinyinController.getInstance().action
        return action != null && !(action as VivoCoreEngine).isInputComplete
    }

    override fun isTyping(state: ImeConfig): Boolean {
        return true
    }

    override fun needUpdateHeight(): Boolean {
        return false
    }

    /** The list shows under the candidate bar, which keeps the words for the rest of a part picked. */
    override fun needTopToolbar(): Boolean = true
}
