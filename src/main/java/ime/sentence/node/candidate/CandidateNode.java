package ime.sentence.node.candidate;

import ime.sentence.base.SentenceNode;

/** A picked candidate word, with the code and alignment it was picked for. */
public class CandidateNode extends SentenceNode {
    public String label;
    public String code;
    public String alignInfo;
    public int source;

    public CandidateNode(String label, String code, String alignInfo, int source) {
        this.label = label;
        this.code = code;
        this.alignInfo = alignInfo;
        this.source = source;
    }
}
