/*
 * Turns an exact 下下周一, 下下星期一 or 下下礼拜一 term into one extra word from
 * WeekDateUtils.formatWeekOffset(14). Otherwise it delegates along the WordSource chain.
 */
package c.n.a.a.q.c.twoweeksahead;

import android.content.Context;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联想下下周一
 */
public class TwoWeeksMondayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            // Compiled once, and later init calls keep it and only forward to the successor.
            pattern = Pattern.compile("(下下周一|下下星期一|下下礼拜一)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher twoWeeksMondayMatcher = pattern.matcher(term);
            // matches() is anchored to the whole term, so 下下周一见 does not match and falls through.
            if (twoWeeksMondayMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(14));
                info.source = 2004;
                wordInfos.add(1, info);
                // Returning true prevents any later handler from adding its own word for this
                // term.
                return true;
            }
        }
        if (null != successor) {
            return successor.lookup(term, wordInfos);
        }
        return false;
    }
}
