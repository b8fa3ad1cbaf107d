/*
 * Base of a chain of word lookups: each source answers a word itself or passes it to its
 * successor.
 */
package app.calendar.base;

import android.content.Context;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public abstract class WordSource {

    public WordSource successor;

    public abstract void init(Context context);

    public abstract boolean lookup(String word, ArrayList<WordInfo> wordInfos);
}
