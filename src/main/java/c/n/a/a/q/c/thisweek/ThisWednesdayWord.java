/*
 * Recognises this week's Wednesday in nine spellings as the entire input and inserts a date
 * candidate from WeekDateUtils.formatWeekOffset(2) at index 1. A miss is passed to the successor.
 * lookup does nothing but forward while pattern is null, so init must come first.
 */
package c.n.a.a.q.c.thisweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class ThisWednesdayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(周三|星期三|礼拜三|这周三|这星期三|这礼拜三|本周三|本星期三|本礼拜三)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(2));
            info.source = 2004;
            candidates.add(1, info);
            // Returning true tells the caller this link handled the input, and no later source is
            // asked.
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
