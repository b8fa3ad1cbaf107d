package ime.sentence.node.candidate;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import ime.sentence.base.SentenceNode;

/** The top candidates shown, as "w1|w2|...". */
public class WordInfoNode extends SentenceNode {
    public String wordsText;
    public boolean recommend;

    public WordInfoNode(WordInfo[] words, boolean recommend) {
        StringBuilder text = new StringBuilder();
        for (WordInfo word : words) {
            if (text.length() > 0) {
                text.append('|');
            }
            text.append(word == null ? "" : word.getWord());
        }
        this.wordsText = text.toString();
        this.recommend = recommend;
    }
}
