/*
 * Recognises this week's Saturday, written 周六, 星期六 or 礼拜六, optionally after 这 or 本, as the entire
 * input. On a match it inserts a date candidate from WeekDateUtils.formatWeekOffset(5) behind the
 * first candidate. Otherwise the successor in the chain handles the input.
 */
package c.n.a.a.q.c.thisweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class ThisSaturdayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(周六|星期六|礼拜六|这周六|这星期六|这礼拜六|本周六|本星期六|本礼拜六)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(5));
            info.source = 2004;
            // The size check above guarantees index 1 is valid. With one existing candidate, the
            // new one is appended after it.
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
