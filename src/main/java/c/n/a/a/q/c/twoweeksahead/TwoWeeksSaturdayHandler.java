/*
 * Recognises 下下周六, 下下星期六 or 下下礼拜六 as the complete term and inserts one word built from
 * formatWeekOffset(19). Other terms go to the successor.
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
 * 联想下下周六
 */
public class TwoWeeksSaturdayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            pattern = Pattern.compile("(下下周六|下下星期六|下下礼拜六)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        // Matching needs init to have set the pattern and needs a non-empty list, since the insert
        // below targets index 1.
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher twoWeeksSaturdayMatcher = pattern.matcher(term);
            if (twoWeeksSaturdayMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(19));
                info.source = 2004;
                // Index 1 keeps whatever candidate is already first at the front.
                wordInfos.add(1, info);
                return true;
            }
        }
        if (null != successor) {
            return successor.lookup(term, wordInfos);
        }
        // At the chain's end with no match, false is returned and nothing has been added.
        return false;
    }
}
