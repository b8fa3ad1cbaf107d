/*
 * Adds a candidate from WeekDateUtils.formatWeekOffset(20) when the term is one of six
 * 下下周日/下下周天-style phrases. Otherwise it passes the term down the successor chain.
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
 * 联想下下周日
 */
public class TwoWeeksSundayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            // Both 日 and 天 spellings are listed, which gives six alternatives instead of the three
            // the other weekday handlers use.
            pattern = Pattern.compile("(下下周日|下下星期日|下下礼拜日|下下周天|下下星期天|下下礼拜天)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher twoWeeksSundayMatcher = pattern.matcher(term);
            if (twoWeeksSundayMatcher.matches()) {
                WordInfo info = new WordInfo();
                // At 20, this is the highest value among the twoweeksahead handlers, which start
                // at 14 for 下下周一.
                info.setWord(WeekDateUtils.formatWeekOffset(20));
                info.source = 2004;
                wordInfos.add(1, info);
                return true;
            }
        }
        // This is reached on no match, and also when the pattern is null or the list is empty.
        if (null != successor) {
            return successor.lookup(term, wordInfos);
        }
        return false;
    }
}
