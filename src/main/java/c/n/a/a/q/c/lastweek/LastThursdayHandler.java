/*
 * Recognises 上周四, 上星期四 or 上礼拜四 as a complete term, inserts a WordInfo built from
 * formatWeekOffset(-4), and stops there. Other terms go to the successor.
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
 * 联想上周四
 */
public class LastThursdayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        // The pattern is compiled only while it is still null, so every later lookup reuses the
        // same Pattern.
        if (null == pattern) {
            pattern = Pattern.compile("(上周四|上星期四|上礼拜四)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher lastThursdayMatcher = pattern.matcher(term);
            if (lastThursdayMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(-4));
                info.source = 2004;
                wordInfos.add(1, info);
                return true;
            }
        }
        if (null != successor) {
            // The successor's result is returned unchanged, so the outcome reflects the rest of
            // the chain.
            return successor.lookup(term, wordInfos);
        }
        return false;
    }
}
