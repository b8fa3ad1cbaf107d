/*
 * Callback interface that receives a whole list of WordInfo objects in one call.
 */
package app.data.callback;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public interface WordListCallback {
    void onWordList(ArrayList<WordInfo> wordInfos);
}
