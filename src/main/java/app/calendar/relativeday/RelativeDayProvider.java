/*
 * Answers four relative-day words (three days back, two back, two ahead and three ahead) with the
 * matching month and day text, and passes every other word down the chain.
 */
package app.calendar.relativeday;

import android.content.Context;

import app.calendar.base.WordSource;
import app.calendar.lunar.WeekDateUtils;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class RelativeDayProvider extends WordSource {

    @Override
    public void init(Context context) {
        if(successor != null) {
            successor.init(context);
        }
    }

    @Override
    public boolean lookup(String word, ArrayList<WordInfo> wordInfos) {
        String compute = null;
        if("大前天".equals(word)) {
            compute = WeekDateUtils.formatDayOffset(-3);
        } else if("前天".equals(word)) {
            compute = WeekDateUtils.formatDayOffset(-2);
        } else if("后天".equals(word)) {
            compute = WeekDateUtils.formatDayOffset(2);
        } else if("大后天".equals(word)) {
            compute = WeekDateUtils.formatDayOffset(3);
        }

        // The list must already hold an entry, since the result is inserted at index 1, after the
        // first candidate.
        if(compute != null) {
            WordInfo wordInfo = new WordInfo();
            wordInfo.setWord(compute);
            wordInfo.source = 2004;
            wordInfos.add(1, wordInfo);
            return true;
        }
        if(successor != null) {
            return successor.lookup(word, wordInfos);
        }
        return false;
    }
}
