/*
 * Stand-in for libeng_wrapper behind com.vivo.ai.ime.englishengine.core.EngCore: a Robolectric
 * shadow (listed in robolectric.properties). It answers the typed letters first, then words from
 * Debian's word list (/usr/share/dict/words, package wamerican) that start with them, shortest
 * first, in the case typed.
 */
package natives;

import com.vivo.ai.ime.common_engine.Point;
import com.vivo.ai.ime.common_engine.Result;
import com.vivo.ai.ime.englishengine.core.EngCore;
import com.vivo.ai.ime.module.api.core.model.WordInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Implements(EngCore.class)
public class ShadowEngCore {
    private static List<String> words;

    @Implementation
    public static void __staticInitializer__() {
    }

    private static synchronized List<String> words() {
        if (words == null) {
            words = new ArrayList<>();
            try {
                for (String w : Files.readAllLines(Paths.get("/usr/share/dict/words"))) {
                    if (w.matches("[a-z]+")) {
                        words.add(w);
                    }
                }
            } catch (Exception ignored) {
            }
            words.sort(Comparator.comparingInt(String::length));
        }
        return words;
    }

    @Implementation
    protected static Result<WordInfo> engine_english_query(int coreid, Object[] code, int cacheCount,
            Object[] reserver, int splitPower) {
        StringBuilder typed = new StringBuilder();
        if (code != null) {
            for (Object p : code) {
                typed.append(((Point) p).code);
            }
        }
        List<WordInfo> out = new ArrayList<>();
        String prefix = typed.toString();
        if (!prefix.isEmpty()) {
            out.add(word(prefix, prefix));
            String lower = prefix.toLowerCase();
            for (String w : words()) {
                if (out.size() >= cacheCount) {
                    break;
                }
                if (w.startsWith(lower) && !w.equals(lower)) {
                    out.add(word(asTyped(prefix, w), prefix));
                }
            }
        }
        return new Result<>(out.toArray(new WordInfo[0]));
    }

    private static String asTyped(String typed, String word) {
        if (typed.length() > 1 && typed.equals(typed.toUpperCase())) {
            return word.toUpperCase();
        }
        return Character.isUpperCase(typed.charAt(0)) ? Character.toUpperCase(word.charAt(0)) + word.substring(1) : word;
    }

    private static WordInfo word(String text, String typed) {
        WordInfo info = new WordInfo();
        info.word = text;
        info.traditionalWord = text;
        info.alignInfo = typed;
        info.source = WordInfo.WordSource.ENGLISH.ordinal();
        return info;
    }
}
