/*
 * Adds a generated candidate when the term is exactly one of six 上周日/上周天-style phrases, and
 * otherwise forwards the term to the successor WordSource.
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
 * 联想上周日
 */
public class LastSundayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            // Sunday has both 日 and 天 spellings, which gives six alternatives where the other
            // weekday handlers have three.
            pattern = Pattern.compile("(上周日|上星期日|上礼拜日|上周天|上星期天|上礼拜天)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher lastSundayMatcher = pattern.matcher(term);
            if (lastSundayMatcher.matches()) {
                WordInfo info = new WordInfo();
                // The lastweek handlers pass values from -7 for 上周一 up to -1 here.
                info.setWord(WeekDateUtils.formatWeekOffset(-1));
                info.source = 2004;
                // Index 1 stays in bounds because the size check above guarantees at least one
                // existing entry.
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
