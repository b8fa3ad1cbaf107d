package c.n.a.a.q.c;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;

import app.cloud.service.DateWordService;
import host.StartRunner;
import module.api.ClientWordModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The weekday words of the date-word chain, as the candidate presenter reaches them. */
@RunWith(StartRunner.class)
public class WeekdayWordsJobTest {

    private static String dateAfterCommit(String text) {
        ArrayList<WordInfo> candidates = new ArrayList<>();
        candidates.add(new WordInfo());
        boolean found = ((DateWordService) ClientWordModule.Companion.getProvider())
                .handleCommitText(RuntimeEnvironment.getApplication(), text, candidates);
        return found ? candidates.get(1).getWord() : null;
    }

    private static String monthDay(LocalDate day) {
        return day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
    }

    @Test
    public void weekdayWordsOfferTheirDate() {
        // Weeks start on Monday; a Sunday belongs to the week before.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        assertEquals(monthDay(monday.plusDays(4)), dateAfterCommit("周五"));
        assertEquals(monthDay(monday.plusDays(4)), dateAfterCommit("本星期五"));
        assertEquals(monthDay(monday.plusDays(7)), dateAfterCommit("下周一"));
        assertEquals(monthDay(monday.minusDays(1)), dateAfterCommit("上周日"));
        assertEquals(monthDay(LocalDate.now().minusDays(2)), dateAfterCommit("前天"));
        assertEquals(null, dateAfterCommit("周八"));
    }
}
