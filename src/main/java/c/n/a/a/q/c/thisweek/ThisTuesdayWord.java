/*
 * Recognises this week's Tuesday, written 周二, 星期二 or 礼拜二 with an optional 这 or 本 prefix, as the
 * entire input. On a match it adds a candidate from WeekDateUtils.formatWeekOffset(1) behind the
 * first one and stops. Otherwise it delegates down the chain.
 */
package c.n.a.a.q.c.thisweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class ThisTuesdayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(周二|星期二|礼拜二|这周二|这星期二|这礼拜二|本周二|本星期二|本礼拜二)");
        }
        // Forwarding here means one init call on the first source initialises every later link in
        // order.
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(1));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
