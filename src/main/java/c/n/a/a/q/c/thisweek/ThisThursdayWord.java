/*
 * Recognises this week's Thursday in nine spellings as the entire input and inserts a date
 * candidate from WeekDateUtils.formatWeekOffset(3) at index 1. A hit returns true; everything else
 * goes to the successor. init compiles the pattern once and initialises the successor in turn.
 */
package c.n.a.a.q.c.thisweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class ThisThursdayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(周四|星期四|礼拜四|这周四|这星期四|这礼拜四|本周四|本星期四|本礼拜四)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(3));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            // Non-matching text, a null or empty candidate list, or a pattern not yet compiled all
            // lead here.
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
