/*
 * A candidate bar snapshot. setWords copies into its own list and returns this, so later changes
 * to the source list leave the snapshot unchanged.
 */
package ime.pinyin.data;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class CandidateBarData {

    public ArrayList<WordInfo> words = new ArrayList<>();
    public boolean visible = true;

    public CandidateBarData setWords(ArrayList<WordInfo> words) {
        this.words.clear();
        this.words.addAll(words);
        return this;
    }
}
