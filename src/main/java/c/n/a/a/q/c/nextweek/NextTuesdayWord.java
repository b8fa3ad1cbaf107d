/*
 * Recognises 下周二, 下星期二 or 下礼拜二 as the entire input and adds a date candidate from
 * WeekDateUtils.formatWeekOffset(8) at index 1. Otherwise it hands the input to the successor.
 * init must have run first; it compiles pattern and forwards to the successor.
 */
package c.n.a.a.q.c.nextweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class NextTuesdayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        // The null check lets init be called again without recompiling the pattern.
        if (pattern == null) {
            pattern = Pattern.compile("(下周二|下星期二|下礼拜二)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(8));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
