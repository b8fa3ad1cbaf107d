/*
 * Matches the full term 下下周五, 下下星期五 or 下下礼拜五 and adds one candidate from
 * WeekDateUtils.formatWeekOffset(18). Any other term is passed to the successor.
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
 * 联想下下周五
 */
public class TwoWeeksFridayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            pattern = Pattern.compile("(下下周五|下下星期五|下下礼拜五)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        // A null or empty list skips matching, because add(1, …) needs at least one element
        // already present.
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher twoWeeksFridayMatcher = pattern.matcher(term);
            if (twoWeeksFridayMatcher.matches()) {
                WordInfo info = new WordInfo();
                // The twoweeksahead handlers pass values from 14 for 下下周一 up to 20 for 下下周日, and
                // Friday takes 18.
                info.setWord(WeekDateUtils.formatWeekOffset(18));
                info.source = 2004;
                wordInfos.add(1, info);
                return true;
            }
        }
        if (null != successor) {
            return successor.lookup(term, wordInfos);
        }
        return false;
    }
}
