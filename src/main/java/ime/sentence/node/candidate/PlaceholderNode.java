package ime.sentence.node.candidate;

import ime.sentence.base.SentenceNode;

/** A pinyin segment fixed at a position of the composing text. */
public class PlaceholderNode extends SentenceNode {
    public int position;
    public String value;

    public PlaceholderNode(int position, String value) {
        this.position = position;
        this.value = value;
    }
}
