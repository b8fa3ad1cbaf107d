package ime.sentence.node.state;

import ime.sentence.base.SentenceNode;

/** Input finished: the sentence is closed. */
public class CommitNode extends SentenceNode {
}
