/*
 * Recognises this week's Friday as the entire input, written with 周, 星期 or 礼拜 and with or without
 * 这 or 本. On a match it inserts a candidate from WeekDateUtils.formatWeekOffset(4) at index 1 and
 * returns true. Otherwise it returns the successor's result.
 */
package c.n.a.a.q.c.thisweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class ThisFridayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            // Nine alternatives. 下周五 does not match, because matches() needs the whole input, so
            // it falls through to the successor.
            pattern = Pattern.compile("(周五|星期五|礼拜五|这周五|这星期五|这礼拜五|本周五|本星期五|本礼拜五)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(4));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
