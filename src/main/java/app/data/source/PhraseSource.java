package app.data.source;

import ime.pinyin.data.ComposingState;

/**
 * Source typed to composing state: it receives each composing update.
 */
public interface PhraseSource extends Source<ComposingState> {
    void onComposingMessage(ComposingState composingMsg);
}
