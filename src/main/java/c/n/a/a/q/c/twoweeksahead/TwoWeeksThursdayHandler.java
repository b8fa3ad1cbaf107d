/*
 * Matches 下下周四, 下下星期四 or 下下礼拜四 as the entire term and inserts a WordInfo from
 * formatWeekOffset(17). Unmatched terms go to the successor.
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
 * 联想下下周四
 */
public class TwoWeeksThursdayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            // The pattern is created only while still null, so lookup reuses one compiled Pattern
            // across calls.
            pattern = Pattern.compile("(下下周四|下下星期四|下下礼拜四)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher twoWeeksThursdayMatcher = pattern.matcher(term);
            if (twoWeeksThursdayMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(17));
                info.source = 2004;
                // The new word lands second, after the candidate already at index 0, and the
                // remaining entries shift down.
                wordInfos.add(1, info);
                return true;
            }
        }
        if (null != successor) {
            // The successor's answer is returned as is, so true can come from a handler further
            // down.
            return successor.lookup(term, wordInfos);
        }
        return false;
    }
}
