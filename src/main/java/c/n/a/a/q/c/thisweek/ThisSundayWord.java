/*
 * Recognises this week's Sunday as the entire input and inserts a candidate from
 * WeekDateUtils.formatWeekOffset(6) as the second entry. Otherwise it returns the successor's
 * result, or false if there is none. init must run first, because it compiles pattern and readies
 * the successor.
 */
package c.n.a.a.q.c.thisweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class ThisSundayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            // Eighteen alternatives: the 日 and 天 endings, each after 周, 星期 or 礼拜, and each bare or
            // after 这 or 本.
            pattern = Pattern.compile("(周日|星期日|礼拜日|这周日|这星期日|这礼拜日|本周日|本星期日|本礼拜日|周天|星期天|礼拜天|这周天|这星期天|这礼拜天|本周天|本星期天|本礼拜天)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(6));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
