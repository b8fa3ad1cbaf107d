/*
 * Inserts a ten-character 哈 candidate for a key of three to five 哈; any other key is forwarded to
 * the successor WordSource. init must compile the pattern first, or lookup always forwards.
 */
package app.candidate.repeat;

import android.content.Context;

import app.calendar.base.WordSource;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class RepeatedHaProvider extends WordSource {
    public Pattern pattern = null;

    public RepeatedHaProvider() {

    }


    @Override
    public void init(Context context) {
        // The first init compiles the pattern; later calls keep it, and every call is forwarded to
        // the successor.
        if (pattern == null) {
            pattern = Pattern.compile("哈{3,5}");//匹配重复汉字
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(final String key, final ArrayList<WordInfo> candidates) {

        // Adding at index 1 needs a candidate already in the list and places the entry second. For
        // example, 哈哈哈哈哈 turns [X, Y] into [X, 哈x10, Y] and returns true; 哈哈 or six 哈 fall through
        // to the successor.
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(key).matches()) {
            WordInfo wordInfo = new WordInfo();
            wordInfo.setWord("哈x10");

            StringBuilder practicalContent = new StringBuilder();
            int size = 10;
            for (int i = 0; i < size; i++) {
                practicalContent.append("哈");
            }
            wordInfo.setPracticalContent(practicalContent.toString());
            wordInfo.source = 2005;
            candidates.add(1, wordInfo);
            return true;
        } else {
            if (successor != null) {
                return successor.lookup(key, candidates);
            }
        }
        return false;
    }
}
