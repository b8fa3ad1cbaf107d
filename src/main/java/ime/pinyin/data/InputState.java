/*
 * A plain input state holder; isVisible reports the active flag, which starts as true.
 */
package ime.pinyin.data;

import app.ime.core.api.model.ComposingInfo;

public class InputState {

    public String text = null;
    public boolean active = true;
    public String hint = "";
    public ComposingInfo composing = null;

    public boolean isVisible() {
        return active;
    }
}
