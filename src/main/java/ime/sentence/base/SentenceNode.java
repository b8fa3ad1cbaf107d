package ime.sentence.base;

import java.util.List;

import app.core.config.InputPresentManager;
import app.ime.holder.ImeNavService;

/**
 * One input event of a sentence: the present it happened on, when, and the key (or cursor) index
 * it concerns.
 */
public abstract class SentenceNode {
    public int type;
    public long time = System.currentTimeMillis();
    public int index = -1;

    protected SentenceNode() {
        type = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getCurrentPresentType();
    }

    public void appendTo(List<SentenceNode> nodes) {
        nodes.add(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", time=" + time + ", index=" + index + "}";
    }
}
