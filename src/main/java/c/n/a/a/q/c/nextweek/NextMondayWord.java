/*
 * Recognises 下周一, 下星期一 or 下礼拜一 as the entire input and adds a candidate formatted by
 * WeekDateUtils.formatWeekOffset(7), tagged with source 2004. Any other input goes down the
 * successor chain. init compiles the pattern once and then initialises the successor, so calling
 * it on the head readies the whole chain.
 */
package c.n.a.a.q.c.nextweek;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

public class NextMondayWord extends WordSource {
    public Pattern pattern;

    @Override
    public void init(Context context) {
        if (pattern == null) {
            pattern = Pattern.compile("(下周一|下星期一|下礼拜一)");
        }
        if (successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String pinyin, ArrayList<WordInfo> candidates) {
        if (pattern != null && candidates != null && candidates.size() > 0 && pattern.matcher(pinyin).matches()) {
            WordInfo info = new WordInfo();
            info.setWord(WeekDateUtils.formatWeekOffset(7));
            info.source = 2004;
            // Inserting at index 1 leaves the entry that was already first in first place.
            candidates.add(1, info);
            return true;
        } else if (successor != null) {
            return successor.lookup(pinyin, candidates);
        }
        return false;
    }
}
