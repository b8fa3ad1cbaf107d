/*
 * Matches 上周二, 上星期二 or 上礼拜二 as the full term and inserts a word from
 * WeekDateUtils.formatWeekOffset(-6). Otherwise the term goes down the successor chain.
 */
package c.n.a.a.q.c.lastweek;

import android.content.Context;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联想上周二
 */
public class LastTuesdayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            pattern = Pattern.compile("(上周二|上星期二|上礼拜二)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        // A null pattern means init was never called, and the handler then acts only as a
        // pass-through to its successor.
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher monthWithDateMatcher = pattern.matcher(term);
            if (monthWithDateMatcher.matches()) {
                WordInfo info = new WordInfo();
                // In the sibling handlers, -6 sits between -7 for 上周一 and -5 for 上周三.
                info.setWord(WeekDateUtils.formatWeekOffset(-6));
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
