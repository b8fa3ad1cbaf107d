package ime.sentence.node.state;

import app.input.mapping.EditorInfoUtil;
import ime.sentence.base.SentenceNode;

/** Input started: the editor's package and its enter action open the sentence. */
public class ContextNode extends SentenceNode {
    public String text = EditorInfoUtil.getEditorPackageName();
    public String code = EditorInfoUtil.getImeOptionsValue();
}
