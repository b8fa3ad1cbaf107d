/*
 * Matches 下下周三, 下下星期三 or 下下礼拜三 as the whole term and adds one word from
 * WeekDateUtils.formatWeekOffset(16). Any other term goes to the successor WordSource.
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
 * 联想下下周三
 */
public class TwoWeeksWednesdayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            pattern = Pattern.compile("(下下周三|下下星期三|下下礼拜三)");
        }
        if (null != successor) {
            // Forwarding init lets each handler down the chain compile its own pattern before
            // lookups arrive.
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher twoWeeksWednesdayMatcher = pattern.matcher(term);
            // Because matching is anchored, a longer term such as 下下周三前 fails here and is passed
            // on.
            if (twoWeeksWednesdayMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(16));
                info.source = 2004;
                // Index 1 requires the one existing entry guaranteed by the size check, and that
                // entry stays first.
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
