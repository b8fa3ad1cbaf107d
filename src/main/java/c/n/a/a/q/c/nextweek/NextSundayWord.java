/*
 * Recognises any of six spellings of next Sunday as the entire input and inserts a candidate from
 * WeekDateUtils.formatWeekOffset(13) at index 1. Otherwise it defers to the successor. pattern
 * stays null until init runs, and while it is null lookup only forwards.
 */
package c.n.a.a.q.c.nextweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class NextSundayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            // Both the 日 and 天 endings are accepted, each after 下周, 下星期 or 下礼拜, so six
            // alternatives in all.
            pattern = Pattern.compile("(下周日|下星期日|下礼拜日|下周天|下星期天|下礼拜天)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(13));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
