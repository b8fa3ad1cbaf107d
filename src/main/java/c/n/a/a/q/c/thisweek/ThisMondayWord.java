/*
 * Recognises this week's Monday in nine spellings as the entire input and adds a candidate
 * formatted by WeekDateUtils.formatWeekOffset(0), tagged with source 2004. Other input is
 * delegated down the chain. lookup only forwards until init has compiled pattern.
 */
package c.n.a.a.q.c.thisweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class ThisMondayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(周一|星期一|礼拜一|这周一|这星期一|这礼拜一|本周一|本星期一|本礼拜一)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            // Across the shown week classes, this week's Monday to Sunday pass 0 to 6 and next
            // week's pass 7 to 13. Monday here uses 0.
            info.setWord(WeekDateUtils.formatWeekOffset(0));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
