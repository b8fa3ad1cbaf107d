package ime.sentence.node.candidate;

import java.util.List;

import ime.sentence.base.SentenceNode;
import ime.sentence.stats.TouchPoint;

/** A handwritten stroke path and the text it was recognised as. */
public class PathNode extends SentenceNode {
    public List<TouchPoint> points;
    public String text;

    public PathNode(List<TouchPoint> points, String text) {
        this.points = points;
        this.text = text;
    }
}
