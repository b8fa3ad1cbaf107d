/*
 * Recognises 下周五, 下星期五 or 下礼拜五 as the entire input and inserts one date candidate built by
 * WeekDateUtils.formatWeekOffset(11), tagged with source 2004. Any other input is passed on to the
 * successor in the chain. lookup skips this link until init has compiled pattern.
 */
package c.n.a.a.q.c.nextweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class NextFridayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(下周五|下星期五|下礼拜五)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        // The list must already hold an entry, because the candidate goes in at index 1. On an
        // empty list, add(1, ...) would throw.
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(11));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
