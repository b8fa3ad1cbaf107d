package app.ime.candidatebar.action

import android.os.Handler
import android.os.Message
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateScrollView

// Marks the pressed candidate as long-pressed when the delayed message arrives.
class ScrollMessageHandler(
    private val scrollView: CandidateScrollView
) : Handler() {

    override fun handleMessage(msg: Message) {
        // The sender posts the view's long-press message code.
        if (msg.what == scrollView.longPressMessage) {
            // A negative index means nothing is pressed, so nothing is marked.
            if (scrollView.pressedIndex < 0) {
                return
            }
            // This flag is set even for an index the model rejects. Touch state resets only for a
            // valid index.
            scrollView.hasLongPressed = true
            if (scrollView.model
                    ?.isCandidateIndexValid(scrollView.pressedIndex) == true
            ) {
                scrollView.resetTouchState()
            }
        }
    }
}
