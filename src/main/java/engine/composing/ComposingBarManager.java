/*
 * Marks the composing-bar data manager type and adds nothing to DataManager.
 */
package engine.composing;

import app.ime.impl.base.DataManager;

public interface ComposingBarManager extends DataManager {

}
