/*
 * Turns an exact 下下周二, 下下星期二 or 下下礼拜二 term into one added word from
 * WeekDateUtils.formatWeekOffset(15). Otherwise lookup is handed along the chain.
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
 * 联想下下周二
 */
public class TwoWeeksTuesdayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            pattern = Pattern.compile("(下下周二|下下星期二|下下礼拜二)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        // Without a prior init the pattern stays null, and the handler only forwards to its
        // successor.
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher twoWeeksTuesdayMatcher = pattern.matcher(term);
            if (twoWeeksTuesdayMatcher.matches()) {
                WordInfo info = new WordInfo();
                // In the sibling handlers, 15 sits between 14 for 下下周一 and 16 for 下下周三.
                info.setWord(WeekDateUtils.formatWeekOffset(15));
                info.source = 2004;
                wordInfos.add(1, info);
                // Matching here stops the chain, so no later handler inspects the term.
                return true;
            }
        }
        if (null != successor) {
            return successor.lookup(term, wordInfos);
        }
        return false;
    }
}
