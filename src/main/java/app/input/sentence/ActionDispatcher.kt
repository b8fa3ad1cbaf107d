package app.input.sentence

import ime.input.aie.AieDataDealer
import ime.sentence.base.SentenceNode
import ime.sentence.node.candidate.SegmentNode

/**
 * Hands every statistics node to the sentence appender, which reports it, and committed text to
 * the AIE sync as well.
 */
class ActionDispatcher {
    private val appender = InputAppender()

    @Synchronized
    fun dispatch(event: SentenceNode) {
        appender.appendInput(event)
        if (event is SegmentNode) {
            AieDataDealer.postEvent(event)
        }
    }

    companion object {
        @JvmStatic
        val instance = ActionDispatcher()
    }
}
