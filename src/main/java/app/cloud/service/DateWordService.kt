/*
 * Offers date and repeated-word candidates for committed text, plus a phrase hook through
 * recordText. The first handleCommitText call builds a chain of word sources linked through
 * successor: a RelativeDayProvider head, then seven weekday sources each for this week, last week,
 * next week and two weeks ahead, one festival source and six repeated-word sources. It then
 * initialises the chain from the first weekday source. Four day words are answered inline by
 * inserting a formatted date. Any other text goes down the chain from the first link after the
 * head, which serves only as an anchor.
 */
package app.cloud.service

import android.content.Context
import android.text.TextUtils
import app.calendar.base.WordSource
import app.calendar.lunar.WeekDateUtils
import app.calendar.festival.FestivalProvider
import app.calendar.relativeday.RelativeDayProvider
import app.candidate.repeat.RepeatedAProvider
import app.candidate.repeat.RepeatedEnProvider
import app.candidate.repeat.RepeatedHaProvider
import app.candidate.repeat.RepeatedHeProvider
import app.candidate.repeat.RepeatedWaProvider
import app.candidate.repeat.RepeatedOProvider
import c.n.a.a.q.c.thisweek.ThisFridayWord
import c.n.a.a.q.c.thisweek.ThisMondayWord
import c.n.a.a.q.c.thisweek.ThisSaturdayWord
import c.n.a.a.q.c.thisweek.ThisSundayWord
import c.n.a.a.q.c.thisweek.ThisThursdayWord
import c.n.a.a.q.c.thisweek.ThisTuesdayWord
import c.n.a.a.q.c.thisweek.ThisWednesdayWord
import c.n.a.a.q.c.lastweek.LastFridayHandler
import c.n.a.a.q.c.lastweek.LastMondayHandler
import c.n.a.a.q.c.lastweek.LastSaturdayHandler
import c.n.a.a.q.c.lastweek.LastSundayHandler
import c.n.a.a.q.c.lastweek.LastThursdayHandler
import c.n.a.a.q.c.lastweek.LastTuesdayHandler
import c.n.a.a.q.c.lastweek.LastWednesdayHandler
import c.n.a.a.q.c.twoweeksahead.TwoWeeksFridayHandler
import c.n.a.a.q.c.twoweeksahead.TwoWeeksMondayHandler
import c.n.a.a.q.c.twoweeksahead.TwoWeeksSaturdayHandler
import c.n.a.a.q.c.twoweeksahead.TwoWeeksSundayHandler
import c.n.a.a.q.c.twoweeksahead.TwoWeeksThursdayHandler
import c.n.a.a.q.c.twoweeksahead.TwoWeeksTuesdayHandler
import c.n.a.a.q.c.twoweeksahead.TwoWeeksWednesdayHandler
import c.n.a.a.q.c.nextweek.NextFridayWord
import c.n.a.a.q.c.nextweek.NextMondayWord
import c.n.a.a.q.c.nextweek.NextSaturdayWord
import c.n.a.a.q.c.nextweek.NextSundayWord
import c.n.a.a.q.c.nextweek.NextThursdayWord
import c.n.a.a.q.c.nextweek.NextTuesdayWord
import c.n.a.a.q.c.nextweek.NextWednesdayWord
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.xiaojinzi.component.anno.ServiceAnno
import module.api.ClientWordModule

@ServiceAnno(ClientWordModule::class, singleTon = true)
class DateWordService : ClientWordModule {
    var wordInfo: WordInfo? = null

    /**
     * Head of the source chain; it is null until the first handleCommitText call and never reset,
     * so the chain is built once per service instance.
     */
    private var chain: RelativeDayProvider? = null

    /**
     * Used only by recordText and independent of the date chain.
     */
    val processor = c.n.a.a.q.c.phrase.PhraseWordProvider()
    /**
     * Passes the text and the caller's candidate list straight to the phrase provider and returns
     * nothing.
     */
    fun recordText(text: String, cslist: ArrayList<WordInfo>) {
        processor.fillCandidates(text, cslist)
    }

    /**
     * Returns true when a day word matched or the chain reports a match. It returns false for a
     * null or empty list or for empty text.
     */
    fun handleCommitText(context: Context, commitText: String,
                                  list: java.util.ArrayList<WordInfo>?): Boolean {
        val wordInfo: WordInfo
        // The chain is built before the input checks, so even a first call with an empty list or
        // blank text builds it.
        if (null == this.chain) {
            this.chain = RelativeDayProvider()
            // Providers are linked one after another, each handing on what it can't answer
            var parent: WordSource = this.chain!!
            var p: WordSource = ThisMondayWord()
            parent.successor = p
            parent = p
            p = ThisTuesdayWord()
            parent.successor = p
            parent = p
            p = ThisWednesdayWord()
            parent.successor = p
            parent = p
            p = ThisThursdayWord()
            parent.successor = p
            parent = p
            p = ThisFridayWord()
            parent.successor = p
            parent = p
            p = ThisSaturdayWord()
            parent.successor = p
            parent = p
            p = ThisSundayWord()
            parent.successor = p
            parent = p

            // Seven last-week sources follow the seven this-week ones, again in Monday-to-Sunday
            // order.
            p = LastMondayHandler()
            parent.successor = p
            parent = p
            p = LastTuesdayHandler()
            parent.successor = p
            parent = p
            p = LastWednesdayHandler()
            parent.successor = p
            parent = p
            p = LastThursdayHandler()
            parent.successor = p
            parent = p
            p = LastFridayHandler()
            parent.successor = p
            parent = p
            p = LastSaturdayHandler()
            parent.successor = p
            parent = p
            p = LastSundayHandler()
            parent.successor = p
            parent = p


            p = NextMondayWord()
            parent.successor = p
            parent = p
            p = NextTuesdayWord()
            parent.successor = p
            parent = p
            p = NextWednesdayWord()
            parent.successor = p
            parent = p
            p = NextThursdayWord()
            parent.successor = p
            parent = p
            p = NextFridayWord()
            parent.successor = p
            parent = p
            p = NextSaturdayWord()
            parent.successor = p
            parent = p
            p = NextSundayWord()
            parent.successor = p
            parent = p

            p = TwoWeeksMondayHandler()
            parent.successor = p
            parent = p
            p = TwoWeeksTuesdayHandler()
            parent.successor = p
            parent = p
            p = TwoWeeksWednesdayHandler()
            parent.successor = p
            parent = p
            p = TwoWeeksThursdayHandler()
            parent.successor = p
            parent = p
            p = TwoWeeksFridayHandler()
            parent.successor = p
            parent = p
            p = TwoWeeksSaturdayHandler()
            parent.successor = p
            parent = p
            p = TwoWeeksSundayHandler()
            parent.successor = p
            parent = p

            // The festival and repeated-word sources sit behind all 28 weekday sources, so a
            // weekday source that answers a text gets it before them.
            p = FestivalProvider()
            parent.successor = p
            parent = p
            p = RepeatedAProvider()
            parent.successor = p
            parent = p
            p = RepeatedEnProvider()
            parent.successor = p
            parent = p
            p = RepeatedHaProvider()
            parent.successor = p
            parent = p
            p = RepeatedHeProvider()
            parent.successor = p
            parent = p
            p = RepeatedWaProvider()
            parent.successor = p
            parent = p
            // No successor is assigned to this last link.
            p = RepeatedOProvider()
            parent.successor = p
            // Initialisation is called on the first weekday source, not on the head.
            chain!!.successor?.init(context)
        }
        // Requiring at least one entry keeps add(1, ...) below in range. With one entry the date
        // is appended; with three it becomes the second.
        if (list == null || list.size == 0 || TextUtils.isEmpty(commitText) ||
                chain == null) {
            return false
        }
        when {
            "大前天" == (commitText) -> {
                // The four day words pass offsets -3, -2, 2 and 3 to formatDayOffset. Each result
                // is tagged with source 2004 and inserted right after the first candidate.
                wordInfo = WordInfo()
                wordInfo.word = WeekDateUtils.formatDayOffset(-3)
                wordInfo.source = 2004
                list.add(1, wordInfo)
                return true
            }
            "前天" == (commitText) -> {
                wordInfo = WordInfo()
                wordInfo.word = WeekDateUtils.formatDayOffset(-2)
                wordInfo.source = 2004
                list.add(1, wordInfo)
                return true
            }
            "后天" == (commitText) -> {
                wordInfo = WordInfo()
                wordInfo.word = WeekDateUtils.formatDayOffset(2)
                wordInfo.source = 2004
                list.add(1, wordInfo)
                return true
            }
            "大后天" == (commitText) -> {
                wordInfo = WordInfo()
                wordInfo.word = WeekDateUtils.formatDayOffset(3)
                wordInfo.source = 2004
                list.add(1, wordInfo)
                return true
            }
            else -> return chain!!.successor?.lookup(commitText, list) ?: false
        }
    }
}
