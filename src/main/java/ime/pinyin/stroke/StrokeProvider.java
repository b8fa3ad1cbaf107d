/*
 * Adds no members; it is the DataManager type that StrokeDataManager implements.
 */
package ime.pinyin.stroke;

import app.ime.impl.base.DataManager;

public interface StrokeProvider extends DataManager {


}
