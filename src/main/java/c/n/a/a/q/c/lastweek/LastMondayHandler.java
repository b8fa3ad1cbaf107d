/*
 * Matches 上周一, 上星期一 or 上礼拜一 as the entire term and adds a word built by
 * WeekDateUtils.formatWeekOffset(-7). Unmatched terms go to the successor.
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
 * 联想上周一
 */
public class LastMondayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        // The pattern is compiled lazily, so a repeated init keeps it. Init is still forwarded, so
        // every handler in the chain gets its own pattern compiled.
        if (null == pattern) {
            pattern = Pattern.compile("(上周一|上星期一|上礼拜一)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher lastMondayMatcher = pattern.matcher(term);
            if (lastMondayMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(-7));
                info.source = 2004;
                wordInfos.add(1, info);
                // Returning true ends the chain here, and no later handler sees this term.
                return true;
            }
        }
        if (null != successor) {
            return successor.lookup(term, wordInfos);
        }
        return false;
    }
}
