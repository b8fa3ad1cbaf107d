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
            // This flag is set even when no dialog opens. Touch state resets only when the model
            // shows the delete dialog.
            scrollView.hasLongPressed = true
            if (scrollView.model
                    ?.showDeleteDialog(scrollView.pressedIndex) == true
            ) {
                scrollView.resetTouchState()
            }
        }
    }
}
