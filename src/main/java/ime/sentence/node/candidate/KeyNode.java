package ime.sentence.node.candidate;

import ime.sentence.base.SentenceNode;

/**
 * A key press. Repeated deletes are counted in flags; offset is the time since the previous key,
 * and buildResult writes the key as "(K,code,row,column,flags,offset)".
 */
public class KeyNode extends SentenceNode {
    public int keyCode;
    public short row;
    public short column;
    public int variant;
    public int flags;
    public int offset;
    public String extraInfo;
    public String selection;
    public String result;

    public KeyNode(int keyCode, short row, short column, int variant, int flags) {
        this.keyCode = keyCode;
        this.index = keyCode;
        this.row = row;
        this.column = column;
        this.variant = variant;
        this.flags = flags;
    }

    /** A key without a keyboard position, such as a cursor move in the composing editor. */
    public KeyNode(int keyCode, int position) {
        this(keyCode, (short) -1, (short) position, 0, 0);
    }

    public void buildResult() {
        result = "(K," + keyCode + "," + row + "," + column + "," + flags + "," + offset + ")";
    }
}
