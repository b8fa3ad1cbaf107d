/*
 * Recognises 下周六, 下星期六 or 下礼拜六 as the entire input and inserts a date candidate from
 * WeekDateUtils.formatWeekOffset(12) behind the current first candidate. On no match, or with an
 * empty or null candidate list, it returns whatever the successor returns, or false without one.
 */
package c.n.a.a.q.c.nextweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class NextSaturdayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(下周六|下星期六|下礼拜六)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            // The shown week classes pass 7 to 13 in weekday order for next week, and 0 to 6 for
            // this week. Saturday here uses 12.
            info.setWord(WeekDateUtils.formatWeekOffset(12));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
