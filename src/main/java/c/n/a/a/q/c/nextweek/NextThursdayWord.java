/*
 * Recognises 下周四, 下星期四 or 下礼拜四 as the entire input and inserts a date candidate from
 * WeekDateUtils.formatWeekOffset(10) as the second entry. A hit returns true and ends the chain;
 * anything else is delegated to the successor.
 */
package c.n.a.a.q.c.nextweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class NextThursdayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(下周四|下星期四|下礼拜四)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(10));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            // Non-matching text and an empty candidate list both end up here. Without a successor,
            // the result is false.
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
