/*
 * Adds a word from WeekDateUtils.formatWeekOffset(-5) when the term is exactly 上周三, 上星期三 or 上礼拜三.
 * Any other term is handed to the successor WordSource.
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
 * 联想上周三
 */
public class LastWednesdayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            pattern = Pattern.compile("(上周三|上星期三|上礼拜三)");
        }
        // Init is forwarded here so that successors have their patterns before any lookup reaches
        // them.
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher monthWithDateMatcher = pattern.matcher(term);
            if (monthWithDateMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(-5));
                info.source = 2004;
                // The list must already hold at least one entry. The new word goes right after it,
                // and later entries shift down by one.
                wordInfos.add(1, info);
                return true;
            }
        }
        // This runs both when nothing matched and when the pattern or list check failed.
        if (null != successor) {
            return successor.lookup(term, wordInfos);
        }
        return false;
    }
}
