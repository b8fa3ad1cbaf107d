package ime.sentence.node.candidate;

import app.ime.holder.CompositionState;
import ime.sentence.base.SentenceNode;

/** Committed text: it ends the sentence's segment. */
public class SegmentNode extends SentenceNode {
    public String description;
    public boolean composing;

    public SegmentNode(CompositionState state) {
        description = String.valueOf(state.getComposingText());
        composing = state.getComposing();
    }
}
