/*
 * Contract for a handwriting engine: decode stroke data into candidates, pick and commit
 * candidates, configure the engine, and open and close it.
 */
package app.handwrite.engine;

import app.data.callback.Callback;
import app.data.callback.WordListCallback;
import app.ime.impl.base.DataManager;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public interface HwEngine extends DataManager {
    void commitCandidate(int index, Callback<WordInfo> callback);

    void selectCandidates(String word, boolean recommanded);

    void decodeHandwriting(int[] arrayList, String input, WordListCallback callback);

    ArrayList<WordInfo> getCandidateList();

    void deleteBackward();

    void closeEngine();

    void initEngine(int inputType);

    void setHwConfig();
}
