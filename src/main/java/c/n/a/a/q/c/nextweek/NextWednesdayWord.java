/*
 * Recognises 下周三, 下星期三 or 下礼拜三 as the entire input and inserts a date candidate from
 * WeekDateUtils.formatWeekOffset(9) behind the first candidate. Otherwise the successor decides
 * the result. init compiles the pattern once and passes the call down the chain.
 */
package c.n.a.a.q.c.nextweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class NextWednesdayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(下周三|下星期三|下礼拜三)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        // matches() tests the whole string, so longer text such as 下周三下午 does not qualify and is
        // passed on.
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(9));
            info.source = 2004;
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
