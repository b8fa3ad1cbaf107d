/*
 * Holds the composing bar state. setComposing swaps a null ComposingInfo for a fresh one, so that
 * call never leaves composing null.
 */
package ime.pinyin.data;

import app.ime.core.api.model.ComposingInfo;

public class ComposingState {
    public ComposingInfo composing = new ComposingInfo();
    public boolean updated = false;
    public boolean locked = false;

    public ComposingState setComposing(ComposingInfo info) {
        if (info != null) {
            composing = info;
        } else {
            composing = new ComposingInfo();
        }
        return this;
    }
}
