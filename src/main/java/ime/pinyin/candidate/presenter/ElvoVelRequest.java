/*
 * Adds no members and only names a DataManager type.
 */
package ime.pinyin.candidate.presenter;

import app.ime.impl.base.DataManager;

public interface ElvoVelRequest extends DataManager {



}
