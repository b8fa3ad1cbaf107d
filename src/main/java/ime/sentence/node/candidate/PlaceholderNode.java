package ime.sentence.node.candidate;

import ime.sentence.base.SentenceNode;

/** A pinyin segment fixed at a position of the composing text. */
public class PlaceholderNode extends SentenceNode {
    public int index2;
    public String value;

    public PlaceholderNode(int index2, String value) {
        this.index2 = index2;
        this.value = value;
    }
}
