package ime.sentence.node.candidate;

import ime.sentence.base.SentenceNode;

/** A send action: the scene (editor package) is reported with no payload. */
public class EmptyNode extends SentenceNode {
}
