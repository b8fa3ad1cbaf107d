package ime.sentence.node.candidate;

import ime.sentence.base.SentenceNode;

/** A cloud word shown (count 0) or picked (count 1). */
public class CountNode extends SentenceNode {
    public int count;
    public String label;
}
