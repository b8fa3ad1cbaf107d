/*
 * Base class for input presents that handle candidate bar events and react to cursor and text
 * changes. While shown, it registers itself as the shared candidate bar's listener, and when input
 * finishes it unregisters. Text snapshots from postExtractedText go through a private Handler and
 * come back as onChangeSource(FROM_CURSOR_MOVE), which calls the onCursorMove hook. immediateSend
 * is shared by the posting side and the handler: the first snapshot goes out at once, and later
 * ones wait delayMillis and replace each other until one is delivered. Subclasses override
 * onInputRestart and onCursorMove to act on these changes.
 */
package app.handwriting

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.core.config.ImeViewImpl
import app.ime.core.api.model.KeyInfo
import app.ime.holder.CandidateBarListener
import app.ime.holder.ImeWrapperService
import app.ime.holder.InputPresent
import app.ime.holder.SurroundingTextSnapshot
import app.util3.ImeLog
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.ui.panel.common.PreviewPlacerView
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import java.lang.ref.WeakReference

abstract class BasicPresent internal constructor() :
    InputPresent(),
    CandidateBarListener {
    enum class ChangeSource {
        FROM_CANDIDTAE, FROM_ELVOVEL, FROM_SPACE, FROM_CURSOR_MOVE
    }

    val messageWhat = 1000
    val delayMillis: Long = 100
    private var immediateSend = true
    private val handler: Handler = PresentHandler(this)
    /**
     * A candidate pick asks for a full restart, while FROM_ELVOVEL and FROM_SPACE ask for a
     * partial one (false). A cursor move is forwarded with needSimilar true, and only when a
     * snapshot is given, so a null snapshot does nothing.
     */
    fun onChangeSource(type: ChangeSource, extractedText: SurroundingTextSnapshot?) {
        when (type) {
            ChangeSource.FROM_CANDIDTAE -> onInputRestart(true)
            ChangeSource.FROM_ELVOVEL, ChangeSource.FROM_SPACE -> onInputRestart(false)
            ChangeSource.FROM_CURSOR_MOVE -> {
                if (extractedText != null) {
                    onCursorMove(true, extractedText)
                }
            }
            else -> {}
        }
    }

    fun getCandidatePresenter(): CandidatePresenter? {
        // Casts the inherited topBar. The result is null when topBar is null, and a topBar of any
        // other type throws ClassCastException.
        return topBar as CandidatePresenter?
    }

    override fun onCreate() {}
    override fun onDestroy() {
        // Drops every queued snapshot, so no delayed message reaches onChangeSource after the
        // present is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onFinishInput() {
        if (listensToCandidateBar()) {
            val candidatePresenter: CandidatePresenter? = getCandidatePresenter()
            // Clears the listener only if this present still holds it, so it does not undo a
            // registration that another present made in onShow.
            if (candidatePresenter?.candidateBar?.candidateBarListener == this) {
                getCandidatePresenter()?.candidateBar?.candidateBarListener = null
            }
        }
        (topBar as CandidatePresenter?)?.refreshTopBar()
        val imeWrapper: ImeWrapperService? = ImeWrapperService.imeWrapper
        if (imeWrapper != null) {
            val parentView: ViewGroup? = (imeWrapper as ImeViewImpl).getPanelViewParent()
            val contentView: View? = parentView?.rootView?.findViewById(android.R.id.content)
            val group: FrameLayout? = contentView as FrameLayout?
            if (group != null) {
                val childCount: Int = group.childCount
                // Walks the content FrameLayout from the last child to the first, so that removing
                // a popup PreviewPlacerView does not shift the indices of children not yet
                // visited.
                for (i in childCount - 1 downTo 0) {
                    val viewYes: View? = group.getChildAt(i)
                    if (viewYes is PreviewPlacerView) {
                        if ((viewYes as PreviewPlacerView?)?.isPopupContainer == true) {
                            group.removeView(viewYes)
                        }
                    }
                }
            }
        }
    }

    override fun onStartInput() {}
    override fun onPause() {}
    override fun onHandleBack(): Boolean {
        return false
    }
    open fun postExtractedText(extractedText: SurroundingTextSnapshot) {
        val message: Message = Message()
        message.what = messageWhat
        message.obj = extractedText
        // Only the newest snapshot matters, so a pending one is removed first. For example, the
        // first call sends at once and sets immediateSend to false. A second call made before that
        // message is handled removes it and queues itself for 100 ms. A third call within those
        // 100 ms replaces the second. The handler then resets immediateSend.
        if (handler.hasMessages(message.what)) {
            handler.removeMessages(message.what)
        }
        if (immediateSend) {
            handler.sendMessage(message)
            immediateSend = false
        } else {
            handler.sendMessageDelayed(message, delayMillis)
        }
    }

    override fun onShow(restarting: Boolean, state: Bundle) {
        if (ImeLog.isLogEnabled()) {
            ImeLog.d("BasicPresent", " onShow restart = $restarting")
        }
        // Registration is paired with the check in onFinishInput, so the bar's picks reach
        // whichever present was shown last.
        if (listensToCandidateBar()) {
            val candidatePresenter: CandidatePresenter? = getCandidatePresenter()
            if (candidatePresenter != null) {
                val candidateBar: CandidateBar? = candidatePresenter.candidateBar
                if (candidateBar != null) {
                    candidateBar.candidateBarListener = this
                }
            }
        }
    }

    /** Not handled here: the keyboards' overrides go on to commit the pick when this is false. */
    override fun onCandidateWordChecked(index: Int, word: WordInfo): Boolean {
        return false
    }

    override fun onCandidateStateChanged(index: Int, state: KeyInfo) {}
    override fun onCandidateBarClosed() {}
    override fun onCandidateIndexChanged(from: Int, to: Int) {}
    open fun onInputRestart(fullRestart: Boolean) {}
    open fun onCursorMove(needSimilar: Boolean, extractedText: SurroundingTextSnapshot) {}
    override fun isInputting(): Boolean {
        return false
    }

    /**
     * Whether this present registers itself as the candidate bar listener while shown: every
     * typing present does (none overrides this), so the bar's picks reach the present that shows.
     */
    open fun listensToCandidateBar(): Boolean {
        return true
    }

    open val type11: Boolean
        get() = false

    /**
     * Keeps only a weak reference, so a queued message does not keep a finished present alive.
     * Messages that arrive after the present is collected are ignored. The no-argument Handler
     * constructor binds to the looper of the thread that constructs the present.
     */
    private class PresentHandler constructor(basicPresent: BasicPresent) : Handler() {
        var present: WeakReference<BasicPresent>

        init {
            present = WeakReference<BasicPresent>(basicPresent)
        }

        override fun handleMessage(msg: Message) {
            val presentYes: BasicPresent? = present.get()
            // Only messages with what equal to messageWhat (1000) are handled, and msg.obj is
            // expected to be the snapshot queued by postExtractedText.
            if (presentYes != null && msg.what == presentYes.messageWhat) {
                presentYes.onChangeSource(
                    ChangeSource.FROM_CURSOR_MOVE,
                    msg.obj as SurroundingTextSnapshot
                )
                // Re-arms immediate sending, so the next snapshot after a delivered one goes out
                // without the 100 ms delay.
                presentYes.immediateSend = true
            }
        }
    }
}
