/*
 * Turns an exact 上周六, 上星期六 or 上礼拜六 term into one extra candidate from
 * WeekDateUtils.formatWeekOffset(-2). Otherwise lookup is delegated along the chain.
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
 * 联想上周六
 */
public class LastSaturdayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            pattern = Pattern.compile("(上周六|上星期六|上礼拜六)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            // matches() needs the whole term to equal one alternative, so 上周六吧 or a term with
            // extra spaces falls through to the successor.
            Matcher lastSaturdayMatcher = pattern.matcher(term);
            if (lastSaturdayMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(-2));
                info.source = 2004;
                wordInfos.add(1, info);
                return true;
            }
        }
        if (null != successor) {
            return successor.lookup(term, wordInfos);
        }
        // Reached only at the end of the chain when nothing here matched, and this handler leaves
        // the list unchanged.
        return false;
    }
}
