package app.ime.candidatebar.action

import android.os.Handler
import android.os.Message
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateScrollView

// Marks the pressed candidate as long-pressed when the delayed message arrives.
class ScrollMessageHandler(
    private val scrollView: CandidateScrollView
) : Handler() {

    override fun handleMessage(msg: Message) {
        // The sender must use the view's touch slop value as the message code.
        if (msg.what == CandidateScrollView.touchSlopOf(scrollView)) {
            // A negative index means nothing is pressed, so nothing is marked.
            if (CandidateScrollView.pressedIndexOf(scrollView) < 0) {
                return
            }
            // This flag is set even for an index the model rejects. Touch state resets only for a
            // valid index.
            CandidateScrollView.setLongPressedOf(scrollView, true)
            if (CandidateScrollView.modelOf(scrollView)
                    ?.isCandidateIndexValid(CandidateScrollView.pressedIndexOf(scrollView)) == true
            ) {
                CandidateScrollView.resetTouchStateOf(scrollView)
            }
        }
    }
}
