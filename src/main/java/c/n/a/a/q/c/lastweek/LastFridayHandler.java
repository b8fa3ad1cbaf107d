/*
 * Recognises 上周五, 上星期五 or 上礼拜五 as the whole term and inserts one generated word for it. Any other
 * term is passed down the WordSource successor chain.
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
 * 联想上周五
 */
public class LastFridayHandler extends WordSource {

    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (null == pattern) {
            pattern = Pattern.compile("(上周五|上星期五|上礼拜五)");
        }
        if (null != successor) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String term, ArrayList<WordInfo> wordInfos) {
        // Skipped when init has not run or the list is empty, since the insert at index 1 would
        // throw on an empty list.
        if (null != pattern && null != wordInfos && wordInfos.size() > 0) {
            Matcher lastFridayMatcher = pattern.matcher(term);
            if (lastFridayMatcher.matches()) {
                WordInfo info = new WordInfo();
                info.setWord(WeekDateUtils.formatWeekOffset(-3));
                info.source = 2004;
                // Index 1 keeps the existing first candidate in front, so this word becomes the
                // second entry.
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
