/*
 * Keeps an in-memory map from typed key to phrase text, filled from the phrase table. On an exact
 * key hit, fillCandidates puts that phrase in front of all other candidates. reload clears the map
 * and refills it through loadPhrases. Every access to the map locks the class object, so all
 * instances share one lock.
 */
package c.n.a.a.q.c.phrase;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.data.entity.WordEntry;
import app.data.helper.DaoHelper;
import app.ime.engine.core.util.AppLog;

import com.vivo.ai.ime.greendao.PhraseDao;
import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhraseWordProvider {
    /**
     * Later entries with the same key overwrite earlier ones.
     */
    public Map<String,String> phrases;
    /**
     * Set only on a hit and never reset on a miss, so it keeps the length from the last successful
     * lookup.
     */
    public int matchLength = 0;

    public PhraseWordProvider() {
        phrases = new ArrayMap<>(20);
    }

    public void reload(Context context) {
        synchronized (PhraseWordProvider.class) {
            phrases.clear();
        }
        loadPhrases(context);
    }

    public final void loadPhrases(Context context) {
        if (context == null) {
            AppLog.error("PhrasesWord", "context cannot be null");
            return;
        }
        // The query already filters on type 0, and the loop checks the type again per entry.
        List<WordEntry> entries = DaoHelper.getInstance(context).queryList(WordEntry.class, PhraseDao.Properties.Type.eq(0));
        if (entries == null) return;
        synchronized (PhraseWordProvider.class) {
            for(WordEntry entry : entries) {
                // Entries with an empty title or empty content are skipped.
                if (TextUtils.isEmpty(entry.getTitle()) || TextUtils.isEmpty(entry.getContent()) || entry.getType() != 0) continue;
                // Entries whose isBuiltIn is null or not 1 use their whole title as a single key.
                if (entry.getIsBuiltIn() == null || entry.getIsBuiltIn() != 1) {
                    phrases.put(entry.getTitle(), entry.getContent());
                } else {
                    // Built-in phrases are only used once modified; their title lists several keys
                    if (entry.getIsModify() != null && entry.getIsModify() == 1) {
                        // For example, a title of "a、b" yields two keys, "a" and "b", both mapping
                        // to the same content.
                        String[] keys = entry.getTitle().split("、");
                        for (String key : keys) {
                            phrases.put(key, entry.getContent());
                        }
                    }
                }
            }
        }
    }

    public void fillCandidates(String pinyin, ArrayList<WordInfo> candidates) {
        String phrase = null;
        synchronized (PhraseWordProvider.class) {
            // Lookup is by exact key only. A null candidate list leaves phrase null, so nothing is
            // added.
            if (phrases != null && !TextUtils.isEmpty(phrases.get(pinyin)) && candidates != null) {
                phrase = phrases.get(pinyin);
            }
        }
        if (!TextUtils.isEmpty(phrase)) {
            matchLength = pinyin.length();
            WordInfo info = new WordInfo();
            // Long phrases are shown shortened; the full text is kept as the practical content
            if (phrase.length() > 4) {
                // A 6-character phrase is shown as its first 4 characters plus "...". A phrase of
                // exactly 4 characters is shown whole.
                info.setWord(phrase.substring(0, 4) + "...");
            } else {
                info.setWord(phrase);
            }
            info.setPracticalContent(phrase);
            info.source = 2003;
            info.alignInfo = "";
            // Index 0 puts the phrase ahead of every other candidate, which unlike index 1 works
            // on an empty list too.
            candidates.add(0, info);
            // This call happens only when a phrase candidate was actually added.
            PluginAgent.aop(null, "10136", null, this, new Object[0]);
        }
    }
}
