package ime.sentence.stats;

import java.util.ArrayList;
import java.util.List;

import ime.sentence.base.SentenceNode;

/** The nodes of the current sentence and the lines waiting to be reported. */
public class SentenceStats {
    private static final int MAX_SIZE = 8192;
    public final List<SentenceNode> nodes = new ArrayList<>();
    public final List<SentenceNode> segments = new ArrayList<>();
    public final List<SentenceShoot> sentences = new ArrayList<>();
    public final StringBuilder codeBuffer = new StringBuilder();
    public final StringBuilder textBuffer = new StringBuilder();
    public int lastKeyCode = -1;

    public void addSentence(SentenceShoot sentence) {
        sentences.add(sentence);
        codeBuffer.append(sentence.keyCode);
        textBuffer.append(sentence.candidate);
    }

    /** Characters the batch holds. */
    public int estimateSize() {
        int size = codeBuffer.length() + textBuffer.length();
        for (SentenceShoot sentence : sentences) {
            size += sentence.pyCodeString.length() + sentence.status.length() + sentence.candidateTop5.length();
        }
        return size;
    }

    public boolean isOverLimit(int size) {
        return size > MAX_SIZE;
    }

    public void clearAll() {
        sentences.clear();
        codeBuffer.setLength(0);
        textBuffer.setLength(0);
    }
}
