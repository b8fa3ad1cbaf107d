package app.cloud.service;

import android.app.Application;
import android.icu.util.ChineseCalendar;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;

import host.Keyboard;
import host.StartRunner;
import host.Wait;
import module.api.ClientWordModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Date words and the quick-phrase candidate, through the registered ClientWordModule. */
@RunWith(StartRunner.class)
public class DateAndPhraseWordJobTest {

    private static ArrayList<WordInfo> candidates() {
        ArrayList<WordInfo> list = new ArrayList<>();
        list.add(new WordInfo());
        return list;
    }

    private static String monthDay(LocalDate date) {
        return date.getMonthValue() + "月" + date.getDayOfMonth() + "日";
    }

    /** The date "M月d日" names, in the year the keyboard's calendar shows from this month on. */
    private static LocalDate ahead(String word) {
        LocalDate day = LocalDate.of(LocalDate.now().getYear(), Integer.parseInt(word.substring(0, word.indexOf('月'))),
                Integer.parseInt(word.substring(word.indexOf('月') + 1, word.indexOf('日'))));
        return day.isBefore(LocalDate.now().withDayOfMonth(1).minusWeeks(1)) ? day.plusYears(1) : day;
    }

    @Test
    public void dateWordsInsertRelativeDayWeekdayAndFestivalAfterFirstCandidate() {
        Application app = RuntimeEnvironment.getApplication();
        DateWordService service = (DateWordService) ClientWordModule.Companion.getProvider();

        ArrayList<WordInfo> list = candidates();
        assertTrue(service.handleCommitText(app, "前天", list));
        assertEquals(monthDay(LocalDate.now().minusDays(2)), list.get(1).getWord());
        assertEquals(2004, list.get(1).source);

        list = candidates();
        assertTrue(service.handleCommitText(app, "圣诞节", list));
        assertEquals("12月25日", list.get(1).getWord());

        list = candidates();
        assertTrue(service.handleCommitText(app, "下周一", list));
        LocalDate monday = ahead(list.get(1).getWord());
        assertEquals(DayOfWeek.MONDAY, monday.getDayOfWeek());
        assertTrue(monday.isAfter(LocalDate.now()) && monday.isBefore(LocalDate.now().plusDays(14)));

        // The Mid-Autumn festival is the 15th of the 8th lunar month.
        list = candidates();
        assertTrue(service.handleCommitText(app, "中秋", list));
        ChineseCalendar lunar = new ChineseCalendar(java.sql.Date.valueOf(ahead(list.get(1).getWord())));
        assertEquals(7, lunar.get(ChineseCalendar.MONTH));
        assertEquals(15, lunar.get(ChineseCalendar.DAY_OF_MONTH));

        // An empty candidate list has no place after the first entry.
        assertFalse(service.handleCommitText(app, "后天", new ArrayList<>()));
    }

    @Test
    public void savedPhraseTitleBecomesFirstCandidateShortened() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAndEditPhrasesActivity.class)
                .putExtra("edit_type", "add_phrases");
        AddAndEditPhrasesActivity activity = Robolectric.buildActivity(AddAndEditPhrasesActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(com.vivo.ai.ime.setting.R.id.edit_phrases_title)).setText("地址");
        ((EditText) activity.findViewById(com.vivo.ai.ime.setting.R.id.edit_phrases_content)).setText("上海市浦东新区");
        View save = activity.findViewById(com.vivo.ai.ime.setting.R.id.btn_save);
        Wait.await(save::isEnabled); // the title and content checks run off the main thread
        Keyboard.tap(save);
        for (int i = 0; i < 50 && ((DateWordService) ClientWordModule.Companion.getProvider()).getProcessor().phrases.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }

        ArrayList<WordInfo> list = candidates();
        ((DateWordService) ClientWordModule.Companion.getProvider()).recordText("地址", list);
        assertEquals("上海市浦...", list.get(0).getWord());
        assertEquals("上海市浦东新区", list.get(0).getPracticalContent());
        assertEquals(2003, list.get(0).source);
    }
}
