package app.symbol.recent;

import com.vivo.ai.ime.emoji.symbol.dataParse.SymbolModel;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import app.ime.setting.SyncManagerLocator;
import host.StartRunner;

import static org.junit.Assert.assertEquals;

/** Recent emoji, kaomoji, memes and symbols, kept in the sync manager's store. */
@RunWith(StartRunner.class)
public class RecentStoreJobTest {

    @Test
    public void recentsPutNewestFirstKeepTheirCapsAndResetOnBadData() {
        RecentStoreKt.addRecentEmoji("1f600");
        RecentStoreKt.addRecentEmoji("1f601");
        RecentStoreKt.addRecentEmoji("1f600");
        assertEquals(Arrays.asList("1f600", "1f601"), RecentStoreKt.getRecentEmoji());
        for (int i = 0; i < 20; i++) RecentStoreKt.addRecentKaomoji("k" + i);
        assertEquals(16, RecentStoreKt.getRecentKaomoji().size());
        assertEquals("k19", RecentStoreKt.getRecentKaomoji().get(0));

        // The symbol list always holds exactly the defaults' count; a new symbol pushes out the last.
        int size = RecentStoreKt.getDefaultSymbols().size();
        RecentStoreKt.saveRecentSymbol(new SymbolModel("★", false));
        assertEquals("★", RecentStoreKt.getRecentSymbols().get(0).getSymbol());
        assertEquals(size, RecentStoreKt.getRecentSymbols().size());

        // Damaged data: a list of the wrong length, or JSON that does not parse, is dropped.
        SyncManagerLocator.SyncManagerHolder.getService().saveRecent("recent_symbol", "[{\"symbol\":\"★\",\"isEn\":false}]", 1L);
        assertEquals(RecentStoreKt.getDefaultSymbols(), RecentStoreKt.getRecentSymbols());
        SyncManagerLocator.SyncManagerHolder.getService().saveRecent("recent_emoji", "[\"1f600\"", 1L);
        assertEquals(0, RecentStoreKt.getRecentEmoji().size());
    }
}
